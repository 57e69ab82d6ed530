package unnamed;

import android.content.Context;

public final class ScaleDragDetectorFactory {

    private ScaleDragDetectorFactory() {
    }

    public static ScaleDragDetector createScaleDragDetector(Context context,
            GestureCallback callback, ScaleDetector.Listener listener) {
        return new ScaleDragDetector(context, callback, listener);
    }
}
