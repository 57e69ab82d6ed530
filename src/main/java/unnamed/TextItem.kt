package unnamed

/**
 * A text of a store template, as the template's JSON gives it (Template.fromJson): position and
 * width in percent of the page, colors and alignment as written there.
 */
class TextItem {
    var isBack = false
    var allCaps = false
    var enableItalic = false
    var text = ""

    /** A bundled font's file name, or the path of a downloaded one. */
    var font = ""
    var centerX = 0f
    var centerY = 0f
    var width = 0f
    var rotate = 0f
    var textColor = ""
    var bgColor = ""
    var textAlignment = ""

    /** In pixels. */
    var textSize = 0f
    var lineSpace = 1f
    var letterSpace = 0f
}
