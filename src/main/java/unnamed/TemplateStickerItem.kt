package unnamed

/**
 * A sticker of a store template (Template.fromJson): its image file and its offsets from the
 * top, left and right, in percent of the page.
 */
class TemplateStickerItem {
    var path = ""
    var disableSelect = false
    var top = 0f
    var left = 0f
    var right = 0f
}
