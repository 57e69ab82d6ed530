package unnamed

import java.io.File
import org.json.JSONObject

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

    companion object {
        /**
         * Reads a font package of the store config, e.g. {"packageName": "font_caveat", "fontName":
         * "Caveat", "fontFile": "Caveat-Regular.ttf", "boldFontFile": "Caveat-Bold.ttf", "iconURL":
         * ..., "packageURL": ..., "activeType": 0}; activeType 2 is a Pro package.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): FontPackageItem {
            val item = FontPackageItem()
            item.packageId = json.optString("packageID")
            item.packageName = json.optString("packageName")
            item.fontName = json.optString("fontName")
            item.fontFileName = json.optString("fontFile")
            item.boldFontFileName = json.optString("boldFontFile").ifEmpty { null }
            item.iconUrl = resolveUrl(json.optString("iconURL"))
            item.price = resolveUrl(json.optString("packageURL"))
            item.downloadState = json.optInt("activeType")
            item.isPro = item.downloadState == 2
            return item
        }
    }
}
