/*
 * On a double tap, stores the tap's X and Y on the target ScaleDetector, sets its tapState to 1
 * and consumes the event.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final ScaleDetector target;

    GestureListener(ScaleDetector target) {
        super();
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        target.doubleTapX = event.getX();
        target.doubleTapY = event.getY();
        target.tapState = 1;
        return true;
    }
}
