/*
 * Builds a GradientConfig from an orientation and colors and sets the given drawable resource on
 * it.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.DrawableRes;

public final class GradientUtils {
    public static final GradientConfig createGradientDrawable(@DrawableRes int drawable, GradientDrawable.Orientation orientation, int[] color){
        GradientConfig gradient = new GradientConfig(orientation, color);
        gradient.setDrawableRes(drawable);
        return gradient;
    }
}
