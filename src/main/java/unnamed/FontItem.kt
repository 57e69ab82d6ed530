package unnamed

/**
 * One row of the font list: a bundled font (asset names and a preview drawable) or a store font
 * package (file paths in the cloud dir).
 */
class FontItem(val name: String, val fontPath: String, val boldFontPath: String?, val previewRes: Int) {

    var packageItem: FontPackageItem? = null
        private set

    constructor(fontPackageItem: FontPackageItem) : this(fontPackageItem.fontName, fontPackageItem.getFontPath(), fontPackageItem.getBoldFontPath(), 0) {
        packageItem = fontPackageItem
    }

    /**
     * True when the font has a bold face of its own.
     */
    val isBold: Boolean
        get() = boldFontPath != null

    val packageName: String?
        get() = packageItem?.packageName

    /**
     * True when a text item with this font path uses this font, in its regular or bold face.
     */
    fun matches(path: String?): Boolean {
        return path != null && (path == fontPath || path == boldFontPath)
    }
}
