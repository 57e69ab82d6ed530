package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns the touch stream into drags and flings of the active pointer and pinch scaling for a
 * GestureCallback, and feeds a ScaleDetector whose listener follows the two-finger twist. When the
 * active pointer lifts, the other of the first two pointers takes over, so the drag does not jump.
 */
public final class ScaleDragDetector {

    private final GestureCallback callback;

    private final ScaleGestureDetector scaleGestureDetector;

    private final ScaleDetector rotationDetector;

    private final float touchSlop;

    private final float minimumVelocity;

    private VelocityTracker velocityTracker;

    private boolean dragging;

    private float lastTouchX;

    private float lastTouchY;

    /**
     * -1 means no pointer is down; index lookup then falls back to pointer id 0.
     */
    private int activePointerId = -1;

    private int activePointerIndex;

    private MotionEvent currentEvent;

    public ScaleDragDetector(Context context, GestureCallback callback,
            ScaleDetector.Listener listener) {
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        rotationDetector = new ScaleDetector(listener);
        scaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        ScaleDragDetector.this.callback.onScale(currentEvent,
                                detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
    }

    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception ignore) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception ignore) {
            return ev.getY();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        currentEvent = ev;
        scaleGestureDetector.onTouchEvent(ev);
        rotationDetector.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }
            default:
                break;
        }
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getActiveX(ev);
                float y = getActiveY(ev);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!dragging) {
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    callback.onScroll(ev, dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minimumVelocity) {
                        callback.onFling(ev, lastTouchX, lastTouchY, -velocityX, -velocityY);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
