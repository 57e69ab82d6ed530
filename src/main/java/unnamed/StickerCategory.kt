package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A tab of the sticker panel: a short id, its English name, the title string and the tab icon.
 */
data class StickerCategory(
    val id: String,
    val name: String,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int
)
