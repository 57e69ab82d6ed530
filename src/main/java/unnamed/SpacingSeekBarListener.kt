package unnamed

import android.view.View
import android.widget.SeekBar
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem

/**
 * The spacing seek bar is shared by line and letter spacing; the subpanel whose selection mark
 * shows decides. Progress 0..100 gives line spacing 0.5..2.5 or letter spacing 0..0.3, the
 * inverse of the mappings the other tab uses to set the progress.
 */
internal class SpacingSeekBarListener(
    private val fragment: ImageTextFragment,
    private val textItem: TextItem
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        if (fragment.binding.selectionLinespace.visibility == View.VISIBLE) {
            textItem.setLineSpacing(progress / 50.0f + 0.5f)
        } else {
            textItem.setLetterSpacing(progress * 0.3f / 100.0f)
        }
        fragment.containerItem.showGuide(1)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
