/*
 * Builds one collage template from a store JSON object and later reports whether the template's
 * files are on the device. fromJson picks a folder prefix from packageName and index, and resolves
 * the icon, download and font URLs against the given URLs. It passes the bg, fg, blur and image
 * JSON to ShapeCollection, ShapeList, BlurConfig and ImageItem, and builds the text and sticker
 * items itself. isDownloaded then reads the packageName, index, downloadUrl and fontUrls that
 * fromJson stored, and checks them against flags in the "iab" shared preferences, so packageName
 * must be assigned before isDownloaded runs.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.util.Size
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.appdata.AppConfig
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class Template {
    /**
     * Stays -1 (all bits set, which as an ARGB int is opaque white) unless the JSON gives a
     * bgColor string.
     */
    var bgColor: Int = -1
    var filter: String? = null
    var blur: BlurConfig? = null
    var background: ShapeCollection? = null
    var foreground: ShapeList? = null
    val imageItems: MutableList<ImageItem> = ArrayList()
    val textItems: MutableList<TextItem> = ArrayList()
    val stickerItems: MutableList<TemplateStickerItem> = ArrayList()
    var downloadUrl: String = ""
    val fontUrls: MutableList<String> = ArrayList()
    /**
     * Template units for width and height; a width of exactly 1.0 means text and sticker positions
     * are already percentages, otherwise they are rescaled to 0–100.
     */
    var width: Float = 1.0f
    var height: Float = 1.0f

    /**
     * Set only by fromJson; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var packageName: String
    var iconPath: String? = null
    var iconUrl: String? = null
    /**
     * Picks both the sub-folder under the package path and the URL segment after the base URL.
     */
    var index: Int = 0

    /**
     * Checks in order: the asset package, then the PrefsHelper installed-and-available pair, then
     * per-font flags plus an empty downloadUrl, and finally a per-template flag. A template with
     * no downloadUrl but an unflagged font falls through to that last flag.
     */
    fun isDownloaded(): Boolean {
        if (this.packageName.contentEquals("template_cc1")) {
            return true
        }
        if (PrefsHelper.isInstalled(StoryUtils.appContext, packageName) && PrefsHelper.isAvailable(StoryUtils.appContext, packageName)) {
            return true
        }
        // Stays true when fontUrls is empty, so a template with no fonts and no downloadUrl counts
        // as downloaded.
        var availability = true
        fontUrls.forEach {
            val name = StoryAlbumNames.getFontNameFromPath(it)
            // A URL whose font name cannot be derived is skipped rather than counted as missing.
            if (name != null) {
                val context = StoryUtils.appContext
                val key = "font_" + name
                // Falls back to the application context when StoryUtils has none; both branches
                // read the same "iab" preferences file.
                val preferences: SharedPreferences = if (context == null) {
                    MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
                } else {
                    context.getSharedPreferences("iab", Context.MODE_PRIVATE)
                }
                if (!preferences.getBoolean("HasDownload_" + key, false)) {
                    availability = false
                }
            }
        }
        if (this.downloadUrl.isEmpty() && availability) {
            return true
        } else {
            val context = StoryUtils.appContext
            // For example, packageName "pack" with index 3 reads the flag "HasDownload_pack_3".
            val key = packageName + "_" + index
            val preferences: SharedPreferences = if (context == null) {
                MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
            } else {
                context.getSharedPreferences("iab", Context.MODE_PRIVATE)
            }
            return preferences.getBoolean("HasDownload_" + key, false)
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(previewUrl: String, baseUrl: String, packageName: String, json: JSONObject?): Template? {
            if (json == null) {
                return null
            }
            val template = Template()
            template.packageName = packageName
            template.index = json.optInt("index")

            //width
            template.width = json.optDouble("width", 1.0).toFloat()
            template.height = json.optDouble("height", 1.0).toFloat()

            val filePathPrefix: String
            // The "template_cc1" package is read from the APK's asset store folder; every other
            // package is read from its folder under FileUtils.getPackagePath.
            val fromAssets = packageName.contentEquals("template_cc1")
            if (fromAssets) {
                filePathPrefix = "file:///android_asset/store/template/" + packageName +  "/" + template.index + "/"
            } else {
                filePathPrefix = FileUtils.getPackagePath(packageName) +  "/" + template.index + "/"
            }


            //icon
            val imageCount = json.optInt("imageCount")
            val iconUrl =  json.optString("iconURL")
            // Without an iconURL, the icon comes from "<index>/icon" under previewUrl, or under
            // baseUrl when previewUrl is empty. A given iconURL is used as-is for assets and
            // otherwise appended to baseUrl plus index.
            if (iconUrl.isEmpty()) {
                if (previewUrl.isNotEmpty()) {
                    template.iconUrl = StringBuilder(previewUrl).append(template.index).append("/icon").toString()
                } else {
                    template.iconUrl = StringBuilder(baseUrl).append(template.index).append("/icon").toString()
                }
            } else {
                if (fromAssets) {
                    template.iconUrl = iconUrl
                } else {
                    template.iconUrl = StringBuilder(baseUrl).append(template.index).append(iconUrl).toString()
                }
            }
            // The local icon path is always prefix + "icon", whichever URL was chosen.
            template.iconPath = filePathPrefix + "icon"
            val iconSize = json.optString("iconSize")
            // Size.parseSize expects the "WxH" form and throws NumberFormatException on other
            // text, which this method does not catch.
            val size = if (iconSize.isNotEmpty()) Size.parseSize(iconSize) else null


            //downloadURL
            val downloadURL = json.optString("downloadURL")
            // When no downloadURL is given, downloadUrl stays empty, which isDownloaded treats as
            // nothing to fetch.
            if (downloadURL.isNotEmpty()) {
                template.downloadUrl = StringBuilder(baseUrl).append(template.index).append(downloadURL).toString()
            }

            //fontURLs
            val fontURLs = json.optJSONArray("fontURLs")
            if (fontURLs != null) {
                val len = fontURLs.length()
                for (i in 0 until len) {
                    // optString returns an empty string for a missing entry, so such entries are
                    // skipped.
                    var fontURL = fontURLs.optString(i)
                    if (fontURL.isNotEmpty()) {
                        // relative font urls are resolved against the store base url
                        if (!fontURL.isBlank() && !fontURL.startsWith("http") && !fontURL.startsWith("file")) {
                            // Relative paths are resolved against AppConfig's baseUrl, not the
                            // baseUrl parameter; a check for "http" also lets "https" URLs through
                            // unchanged.
                            fontURL = AppConfig.instance.baseUrl + fontURL
                        }
                        template.fontUrls.add(fontURL)
                    }
                }
            }

            //filter
            val filter = json.optString("filter")
            if (filter.isNotEmpty()) {
                template.filter = filter
            }

            //bgColor
            val bgColorValue = json.optString("bgColor")
            if (!bgColorValue.isNullOrEmpty()) {
                // Color.parseColor throws IllegalArgumentException on an unknown colour string,
                // and that exception escapes fromJson.
                template.bgColor = Color.parseColor(bgColorValue)
            }

            //bg
            val bgArray = json.optJSONArray("bg")
            // "bg" may be an array or a single object. optJSONArray returns null for an object,
            // which is then wrapped in a one-element array so ShapeCollection always gets an
            // array.
            if (bgArray != null) {
                template.background = ShapeCollection(filePathPrefix, bgArray, template.width, template.height)
            } else {
                val bgObject = json.optJSONObject("bg")
                if (bgObject != null) {
                    val bgArray = JSONArray()
                    bgArray.put(bgObject)
                    template.background = ShapeCollection(filePathPrefix, bgArray, template.width, template.height)
                }
            }

            //fg
            val fgArray = json.optJSONArray("fg")
            // Same array-or-object handling as bg, feeding ShapeList.
            if (fgArray != null) {
                template.foreground = ShapeList(filePathPrefix, fgArray, template.width, template.height)
            } else {
                val fgObject = json.optJSONObject("fg")
                if (fgObject != null) {
                    val fgArray = JSONArray()
                    fgArray.put(fgObject)
                    template.foreground = ShapeList(filePathPrefix, fgArray, template.width, template.height)
                }
            }

            //blur
            val blurObject = json.optJSONObject("blur")
            // blur stays null when the key is absent or is not an object.
            template.blur = if (blurObject != null) BlurConfig(filePathPrefix, blurObject, template.width, template.height) else null

            //imageItems
            val imageItems = json.optJSONArray("imageItems")
            if (imageItems != null && imageItems.length() > 0) {
                val len = imageItems.length()
                for (i in 0 until len) {
                    // optJSONObject gives null for a non-object entry, and that null is passed on
                    // to ImageItem unchanged.
                    template.imageItems.add(ImageItem(filePathPrefix, imageItems.optJSONObject(i), template.width, template.height))
                }
            }

            //textItems
            val textItems = json.optJSONArray("textItems")
            if (textItems != null && textItems.length() > 0) {
                val len = textItems.length()
                for (k in 0 until len) {
                    val textJson = textItems.optJSONObject(k)
                    var textItemTo: TextItem? = null
                    if (textJson != null) {
                        // A failure while building one text item drops only that item; the loop
                        // goes on with the next.
                        try {
                            val item = TextItem()
                            item.isBack = textJson.optBoolean("isBack")
                            item.allCaps = textJson.optBoolean("allCaps")
                            item.enableItalic = textJson.optBoolean("enableItalic")
                            item.text = textJson.optString("text")
                            item.font = textJson.optString("font", "")
                            if (item.font.isNotEmpty()) {
                                // bundled fonts keep their name, others live in the font folder
                                if (!item.font.contains("Amiri-") && !item.font.contains("Montserrat-") && !item.font.contains("Roboto-")) {
                                    item.font = FileUtils.getFontPath() + File.separator + item.font
                                }
                            }
                            val edge = textJson.optJSONArray("edge")
                            if (edge != null) {
                                // edges are given in template units and turned into percentages
                                val scale = (if (template.width == 1.0f) 1 else 100).toFloat()
                                val left = edge.optDouble(0).toFloat() / template.width * scale
                                val top = edge.optDouble(1).toFloat() / template.height * scale
                                val right = 100f - edge.optDouble(2).toFloat() / template.width * scale
                                val bottom = 100f - edge.optDouble(3).toFloat() / template.height * scale
                                item.centerX = (left + right) / 2
                                item.centerY = (top + bottom) / 2
                                item.width = right - left
                            } else {
                                // Without an edge, missing keys give NaN, because optDouble
                                // without a fallback returns NaN.
                                item.centerX = textJson.optDouble("centerX").toFloat()
                                item.centerY = textJson.optDouble("centerY").toFloat()
                                item.width = textJson.optDouble("width").toFloat()
                            }
                            textJson.optDouble("top")
                            textJson.optDouble("left")
                            textJson.optDouble("right")
                            item.rotate = textJson.optDouble("rotate", 0.0).toFloat()
                            item.textColor = textJson.optString("textColor")
                            item.bgColor = textJson.optString("bgColor")
                            item.textAlignment = textJson.optString("textAlignment")
                            // The size is scaled to a 360-unit-wide screen before dp2px; for
                            // example, size 20 on a 1080-wide screen becomes 60.
                            item.textSize = ViewUtils.dp2px(StoryUtils.appContext, textJson.optDouble("size").toFloat() * StoryUtils.getScreenWidth() / 360.0f)
                            item.lineSpace = textJson.optDouble("lineSpace", 1.0).toFloat()
                            // The stored letter spacing is the JSON value divided by 15, so 30
                            // becomes 2.0; lineSpace defaults to 1.0 and letterSpace to 0.
                            item.letterSpace = textJson.optDouble("letterSpace", 0.0).toFloat() / 15.0f
                            textItemTo = item
                        } catch (e: Exception) {
                            e.printStackTrace()
                            textItemTo = null
                        }
                    }
                    if (textItemTo != null) {
                        template.textItems.add(textItemTo)
                    }

                }
            }

            //stickerItems
            val stickerItems = json.optJSONArray("stickerItems")
            if (stickerItems != null && stickerItems.length() > 0) {
                val len = stickerItems.length()
                for (k in 0 until len) {
                    val stickerJson = stickerItems.optJSONObject(k)
                    var item: TemplateStickerItem? = null
                    if (stickerJson != null) {
                        try {
                            val sticker = TemplateStickerItem()
                            // The sticker file sits in the same template folder as the icon.
                            sticker.path = filePathPrefix + stickerJson.optString("name")
                            sticker.disableSelect = stickerJson.optBoolean("disableSelect")
                            // Uses the same scale as text edges, but right is not subtracted from
                            // 100. With width 1080, right 108 gives 10.
                            val scale = (if (template.width == 1.0f) 1 else 100).toFloat()
                            sticker.top = stickerJson.optDouble("top").toFloat() / template.height * scale
                            sticker.left = stickerJson.optDouble("left").toFloat() / template.width * scale
                            sticker.right = stickerJson.optDouble("right").toFloat() / template.width * scale
                            item = sticker
                        } catch (e: Exception) {
                            LogUtils.e("Sticker", "createByJsonObject Exception : " + e.message)
                            e.printStackTrace()
                            item = null
                        }
                    }
                    if (item != null) {
                        template.stickerItems.add(item)
                    }
                }
            }
            // The template is returned even when every item list is empty.
            return template
        }
    }
}
