package unnamed;

import android.content.Context;

public final class ScaleDragDetectorFactory {

    private ScaleDragDetectorFactory() {
    }

    /**
     * A detector reporting drags, flings and pinches to callback, and the two-finger twist to
     * listener.
     */
    public static ScaleDragDetector createScaleDragDetector(Context context,
            GestureCallback callback, ScaleDetector.Listener listener) {
        ScaleDragDetector detector = new ScaleDragDetector(context);
        detector.setGestureCallback(callback);
        detector.setRotationDetector(new ScaleDetector(listener));
        return detector;
    }
}
