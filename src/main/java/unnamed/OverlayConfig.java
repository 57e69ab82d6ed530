/*
 * Holds an overlay image's path, a Uri derived from it, and an alpha that defaults to 0.13.
 */
package unnamed;

import android.net.Uri;

public abstract class OverlayConfig {
    private String path = "";
    private Uri uri;
    private float alpha = 0.13f;

    public final Uri getUri() {
        return uri;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String value) {
        Preconditions.checkNotNullParameter(value, "value");
        path = value;
        // Recomputed on every path change so the Uri stays in step with the path; before any
        // setPath call it is null.
        uri = ImageUtils.pathToUri(value);
    }

    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(float value) {
        alpha = value;
    }
}
