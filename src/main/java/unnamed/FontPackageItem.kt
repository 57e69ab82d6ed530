package unnamed

import java.io.File

/**
 * A font package of the store: a regular font file, an optional bold one, and a preview image.
 */
class FontPackageItem : PackageItem() {
    var fontName: String = ""
    var fontFileName: String = ""
    var boldFontFileName: String? = null
    var iconUrl: String = ""

    /**
     * True when the package is only for subscribers or buyers.
     */
    var isPro: Boolean = false

    /**
     * Downloaded packages are unpacked into the cloud dir, one folder per package.
     */
    private fun packageDir(): String = StoryUtils.getCloudDir(StoryUtils.getAppContext()) + File.separator + packageName

    fun getFontPath(): String = packageDir() + File.separator + fontFileName

    fun getBoldFontPath(): String? = boldFontFileName?.let { packageDir() + File.separator + it }
}
