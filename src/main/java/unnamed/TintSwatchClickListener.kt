/*
 * Handles a tap on a tint swatch in ImageFilterFragment. The swatch's Int tag indexes a color
 * list, and the chosen color becomes the highlights tint on tab 0 and the shadows tint on any
 * other tab. Afterwards the swatches are refreshed and the filter is reapplied.
 */
package unnamed

import android.view.View

class TintSwatchClickListener(private val owner: ImageFilterFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val tab = owner.getCurrentTab()
        if (tab == 0) {
            // Highlights take the dark color list and shadows the light one. A color of 0 sets the
            // tint strength to 0, any other color sets it to 0.5.
            owner.getFilterProperty().setHighlightsTintColor(owner.getDarkTintColors()[view.getTag() as Int])
            if (owner.getFilterProperty().getHighlightsTintColor() != 0) {
                owner.getFilterProperty().setHighlightTint(0.5f)
            } else {
                owner.getFilterProperty().setHighlightTint(0.0f)
            }
            owner.refreshTintView()
        } else {
            owner.getFilterProperty().setShadowsTintColor(owner.getLightTintColors()[view.getTag() as Int])
            if (owner.getFilterProperty().getShadowsTintColor() != 0) {
                owner.getFilterProperty().setShadowsTint(0.5f)
            } else {
                owner.getFilterProperty().setShadowsTint(0.0f)
            }
            owner.refreshTintView()
        }
        owner.refreshSwatches()
        owner.applyFilterToItem()
    }
}
