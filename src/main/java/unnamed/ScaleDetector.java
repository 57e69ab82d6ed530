package unnamed;

import android.view.MotionEvent;

/**
 * Follows the line through the first two pointers. Its value, getScaleFactor(), is the change of
 * that line's angle since the previous event, in degrees, counted counter-clockwise on screen
 * (so a clockwise twist of the fingers gives a negative value).
 */
public final class ScaleDetector {

    private final Listener listener;

    private boolean inProgress;

    private float previousAngle;

    private float scaleFactor;

    public ScaleDetector(Listener listener) {
        this.listener = listener;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer pair may have changed, so the next move starts from a new angle.
                inProgress = ev.getPointerCount() - (ev.getActionMasked()
                        == MotionEvent.ACTION_POINTER_UP ? 1 : 0) >= 2;
                if (inProgress) {
                    previousAngle = angleOf(ev, ev.getActionMasked()
                            == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && ev.getPointerCount() >= 2) {
                    float angle = angleOf(ev, -1);
                    float delta = angle - previousAngle;
                    // The short way round: 170 to -175 is 15, not -345.
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    scaleFactor = delta;
                    previousAngle = angle;
                    listener.onScale(this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                scaleFactor = 0f;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Angle of the line from the first to the second pointer, leaving out the pointer at
     * skipIndex (-1 skips none). Screen y grows downward, so it is negated.
     */
    private static float angleOf(MotionEvent ev, int skipIndex) {
        int first = skipIndex == 0 ? 1 : 0;
        int second = first + 1;
        if (second == skipIndex) {
            second++;
        }
        double dx = ev.getX(second) - ev.getX(first);
        double dy = ev.getY(second) - ev.getY(first);
        return (float) Math.toDegrees(Math.atan2(-dy, dx));
    }

    public abstract static class Listener {

        public boolean onScale(ScaleDetector detector) {
            return false;
        }
    }
}
