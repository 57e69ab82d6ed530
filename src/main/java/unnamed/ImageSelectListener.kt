package unnamed

import com.jalralin.collagemaker.appdata.MediaItem

/**
 * Receives the photos picked in ImageGalleryFragment when it was opened with FROM_CUSTOM.
 */
interface ImageSelectListener {
    fun onSelect(selectInfos: List<MediaItem>)
}
