/*
 * Forwards pinch gestures to the gesture callback. Each touch event is copied into
 * lastMotionEvent, fed to a platform ScaleGestureDetector and then passed to the superclass. The
 * detector's onScale reads that stored copy and reports the scale factor and focus point only when
 * the event has more than one pointer.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)
public final class ScaleDragDetector extends PointerTrackingView {
    private MotionEvent lastMotionEvent;
    private final ScaleGestureDetector scaleDetector;

    public ScaleDragDetector(Context context) {
        super(context);
        // A placeholder event, so the first onTouchEvent has something to recycle and onScale
        // never reads null.
        lastMotionEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
        Preconditions.checkParameterNotNull(context, "context");
        ScaleGestureDetector.OnScaleGestureListener listener = new ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
                Preconditions.checkParameterNotNull(detector, "detector");
                MotionEvent event = lastMotionEvent;
                Preconditions.checkExpressionNotNull(event, "mMotionEvent");
                if (event.getPointerCount() != 1) {
                    GestureCallback callback = getGestureCallback();
                    if (callback != null)  {
                        MotionEvent event1 = lastMotionEvent;
                        Preconditions.checkExpressionNotNull(event1, "mMotionEvent");
                        callback.onScale(event1, detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY() );
                    }
                }

                // Returning true makes the detector start its next factor from this event, so each
                // reported factor is relative to the previous call.
                return true;
            }

            public boolean onScaleBegin(ScaleGestureDetector detector) {
                Preconditions.checkParameterNotNull(detector, "detector");
                // Returning false here would stop the detector from calling onScale for this
                // gesture.
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
                Preconditions.checkParameterNotNull(detector, "detector");
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        Preconditions.checkParameterNotNull(event, "ev");
        // The copy is stored before the detector runs, so onScale sees the current event, and the
        // older copy is recycled only after it has been replaced.
        MotionEvent previousMotionEvent = this.lastMotionEvent;
        this.lastMotionEvent = MotionEvent.obtain(event);
        previousMotionEvent.recycle();
        this.scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
