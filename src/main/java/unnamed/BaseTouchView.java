package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns the touch stream into drags and flings of the tracked pointer for a GestureCallback, and
 * feeds the rotation detector whose listener follows the two-finger twist. Subclasses say which
 * pointer is tracked through getTouchX and getTouchY.
 */
public class BaseTouchView {
    private final float touchSlop;
    private final float minimumVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastTouchX;
    private float lastTouchY;
    private GestureCallback gestureCallback;
    private ScaleDetector rotationDetector;

    public BaseTouchView(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public GestureCallback getGestureCallback() {
        return gestureCallback;
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public void setRotationDetector(ScaleDetector rotationDetector) {
        this.rotationDetector = rotationDetector;
    }

    public void setLastTouchX(float lastTouchX) {
        this.lastTouchX = lastTouchX;
    }

    public void setLastTouchY(float lastTouchY) {
        this.lastTouchY = lastTouchY;
    }

    public float getTouchX(MotionEvent event) {
        return event.getX();
    }

    public float getTouchY(MotionEvent event) {
        return event.getY();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (rotationDetector != null) {
            rotationDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                lastTouchX = getTouchX(event);
                lastTouchY = getTouchY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getTouchX(event);
                float y = getTouchY(event);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!dragging) {
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    if (gestureCallback != null) {
                        gestureCallback.onScroll(event, dx, dy);
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null && gestureCallback != null) {
                    lastTouchX = getTouchX(event);
                    lastTouchY = getTouchY(event);
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minimumVelocity) {
                        gestureCallback.onFling(event, lastTouchX, lastTouchY, -velocityX, -velocityY);
                    }
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
