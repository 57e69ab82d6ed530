/*
 * Keeps a gradient's orientation and colour stops fixed at construction, and a preview drawable id
 * that is filled in later through setDrawableRes; until then getDrawableRes returns 0.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.DrawableRes;

/**
 * A preset gradient: its direction, its colour stops, and the drawable that previews it.
 */
public final class GradientConfig {

    private final GradientDrawable.Orientation orientation;

    private final int[] colors;

    @DrawableRes
    private int drawableRes;

    public GradientConfig(GradientDrawable.Orientation orientation, int[] colors) {
        this.orientation = orientation;
        this.colors = colors;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }

    /**
     * Hands out the stored array itself, so a caller that writes into it changes this preset.
     */
    public int[] getColors() {
        return colors;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(@DrawableRes int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
