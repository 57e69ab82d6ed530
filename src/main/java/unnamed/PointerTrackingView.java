/*
 * Tracks which finger drives a touch gesture so the inherited touch handling reads coordinates
 * from that finger alone. onTouchEvent updates the active pointer id on down, up, cancel and
 * pointer-up, recomputes its index, then passes the event to the superclass. getTouchX and
 * getTouchY read from that index and fall back to the primary pointer if it is invalid.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class PointerTrackingView extends BaseTouchView {
    /**
     * -1 means no gesture is in progress; activePointerIndex is recomputed from this id on every
     * event.
     */
    private int activePointerId = -1;
    private int activePointerIndex;

    public PointerTrackingView(Context context) {
        super(context);
        Preconditions.checkNotNullParameter(context, "context");
    }

    @Override
    public float getTouchX(MotionEvent event) {
        Preconditions.checkNotNullParameter(event, "ev");
        try {
            return event.getX(activePointerIndex);
        } catch (Exception ignore) {
            return event.getX();
        }
    }

    @Override
    public float getTouchY(MotionEvent event) {
        Preconditions.checkNotNullParameter(event, "ev");
        try {
            return event.getY(activePointerIndex);
        } catch (Exception ignore) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Preconditions.checkNotNullParameter(event, "ev");

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts which pointer index lifted, e.g. the second finger lifting gives index
                // 1.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Hands tracking to another finger: index 1 if index 0 lifted, otherwise index
                    // 0. E.g. fingers with ids 0 and 1, active id 0, index 0 lifts: the active id
                    // becomes getPointerId(1) and the last touch resets to that finger, so the
                    // next move is measured from its position.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    this.setLastTouchX(event.getX(newPointerIndex));
                    this.setLastTouchY(event.getY(newPointerIndex));
                }
                break;
            }
        }
        // With no active pointer the id 0 is used; findPointerIndex returns -1 if that id is
        // absent, and getX or getY then throw, which the catch in getTouchX/getTouchY turns into
        // the primary pointer's coordinate.
        int actualActivePointerId = (activePointerId != -1) ? activePointerId : 0;
        activePointerIndex = event.findPointerIndex(actualActivePointerId);
        super.onTouchEvent(event);
        // Returns true for every action, including ACTION_DOWN, so the rest of the gesture keeps
        // arriving here.
        return true;
    }
}
