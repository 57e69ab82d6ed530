/*
 * Forwards each color picked in the color selection view to the sticker color fragment's list
 * adapter, which must be a ColorAdapter.
 */
package unnamed

import com.jalralin.collagemaker.adapter.ColorAdapter
import com.jalralin.collagemaker.widget.ColorSelectionView

internal class ColorItemListener(private val mColorFragment: StickerColorFragment) :
    ColorSelectionView.ColorPickedListener {
    /**
     * Called when color changed.
     */
    override fun onColorPicked(color: Int) {
        (mColorFragment.binding.recyclerView.adapter as ColorAdapter).setCustomColor(color)
    }

}
