package unnamed;

import android.view.MotionEvent;

/**
 * Receives the drag, fling and pinch-scale gestures that a ScaleDragDetector recognises.
 */
public interface GestureCallback {

    /**
     * distanceX and distanceY are the pointer's movement since the previous event, in the
     * direction it moved.
     */
    void onScroll(MotionEvent ev, float distanceX, float distanceY);

    void onFling(MotionEvent ev, float startX, float startY, float velocityX, float velocityY);

    /**
     * scaleFactor is the span ratio since the previous scale event, around (focusX, focusY).
     */
    void onScale(MotionEvent ev, float scaleFactor, float focusX, float focusY);
}
