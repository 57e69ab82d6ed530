package unnamed

import android.widget.SeekBar
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem

/**
 * Maps the size seek bar onto the text size: progress 0..100 gives 0.2..3.0 times the default
 * size, the inverse of the mapping the size tab uses to set the progress.
 */
internal class SizeSeekBarListener(
    private val fragment: ImageTextFragment,
    private val textItem: TextItem,
    private val defaultSize: Float
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        textItem.setTextSize(defaultSize * (progress * 2.8f / 100.0f + 0.2f))
        fragment.containerItem.showGuide(1)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
