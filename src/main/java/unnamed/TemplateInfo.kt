/*
 * Models one downloadable template pack and builds it from a server JSON object. fromJson fills
 * the inherited fields, resolves relative URLs against the app's base URL, and parses the
 * templates and the sale page. It also records per-pack flags such as NewTemplate_ and
 * HasDownloadTemplateFont_ through the supplied editor. hasDownloaded later reads the resource and
 * font flags from the "iab" preferences.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.appdata.AppConfig
import org.json.JSONObject

class TemplateInfo : FilterPackage() {
    var name = ""
    var baseUrl = ""
    var previewUrl = ""
    val fontUrls: MutableList<String> = ArrayList()
    val items: MutableList<Template> = ArrayList()

    /** A Pro pack ("activeType" 2) comes with the Pro subscription. */
    val isPro: Boolean
        get() = downloadState == 2

    /** A free pack ("activeType" 0) downloads without a purchase. */
    fun isFree(): Boolean = downloadState == 0

    /** The pages of the pack's preview, one for each template. */
    fun pageCount(): Int = items.size

    /** The detail page's buy bar covers the last row of the grid until the pack is downloaded. */
    fun hasBottomPadding(): Boolean = !hasDownloaded()
    /**
     * A failed pack counts as downloaded; otherwise the resource and font flags for packageName
     * must both be true, and a missing key reads as false.
     */
    override fun hasDownloaded(): Boolean {
        return (isFailed || iabPreferences().getBoolean("HasDownloadTemplateRes_" + packageName, false)) && (isFailed || iabPreferences().getBoolean("HasDownloadTemplateFont_" + packageName, false))
    }

    // Falls back to the application-wide preferences when no context is available
    private fun iabPreferences(): SharedPreferences {
        val context = MyApplication.getContext()
        return if (context == null) {
            MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("iab", Context.MODE_PRIVATE)
        }
    }

    companion object {
        /**
         * Writes go only to the given editor and are not applied here, so the caller must commit
         * them; prefs is only read.
         */
        @JvmStatic
        fun fromJson(o: JSONObject, prefs: SharedPreferences,
                     editor: SharedPreferences.Editor): TemplateInfo {
            val info = TemplateInfo()
            // Any exception is printed and the partly filled info is still returned, so every
            // field after the failing step keeps its default.
            try {
                info.sortOrder = o.optInt("startVersion")
                info.downloadState = o.optInt("activeType")
                info.versionCode = o.optInt("order")
                info.progress = o.optInt("order")
                info.position = o.optInt("count")
                var baseURL = o.optString("baseURL")
                // A relative value gets the configured base URL prepended, e.g. "packs/a" becomes
                // base + "packs/a"; blank, http and file values stay unchanged.
                if (!baseURL.isBlank() && !baseURL.startsWith("http") && !baseURL.startsWith(
                                "file")) {
                    baseURL = AppConfig.instance.baseUrl + baseURL
                }
                info.baseUrl = baseURL
                var previewURL = o.optString("previewURL")
                if (!previewURL.isBlank() && !previewURL.startsWith("http") && !previewURL.startsWith(
                                "file")) {
                    previewURL = AppConfig.instance.baseUrl + previewURL
                }
                // replace swaps every "preview.zip" occurrence, so ".../p/preview.zip" becomes
                // ".../p/preview/", which is then passed to each Template.fromJson call.
                if (previewURL.endsWith("preview.zip")) {
                    info.previewUrl = previewURL.replace("preview.zip", "preview/")
                } else {
                    info.previewUrl = previewURL
                }
                info.fileSize = o.optLong("createTime")
                val continueTime = o.optInt("continueTime", 7)
                // Days to seconds: the default 7 gives 7 * 86400 = 604800.
                info.cacheDuration = continueTime * 24 * 60 * 60
                val packageId = o.optString("packageID")
                info.packageId = packageId
                val packageName = o.optString("packageName")
                info.name = packageName.replace("template_", "")
                // An existing flag only goes from true to false, once the age in seconds since
                // fileSize passes cacheDuration. A first sighting sets the flag from the same
                // test, e.g. a pack 3 days old under the 7-day default is marked new.
                if (prefs.contains("NewTemplate_$packageName")) {
                    if (prefs.getBoolean("NewTemplate_$packageName", false)) {
                        if (System.currentTimeMillis() / 1000 - info.fileSize > info.cacheDuration) {
                            editor.putBoolean("NewTemplate_$packageName", false)
                        }
                    }
                } else {
                    val newTemplate = System.currentTimeMillis() / 1000 - info.fileSize < info.cacheDuration
                    editor.putBoolean("NewTemplate_$packageName", newTemplate)
                }
                info.packageName = packageName
                val isCc1Template = info.packageName == "template_cc1"
                when (isCc1Template) {
                    true -> {
                        info.packageName
                    }
                    else -> {
                        FileUtils.getPackagePath(info.packageName)
                    }
                }
                if (isCc1Template) {
                    val bannerURL = o.optString("bannerURL")
                }
                val fontUrls = o.optJSONArray("fontURLs")
                // With no font URLs there is nothing to fetch, so the font half of hasDownloaded
                // is marked done at once.
                if (fontUrls == null || fontUrls.length() == 0) {
                    editor.putBoolean("HasDownloadTemplateFont_" + info.packageName, true)
                } else {
                    // Each relative font URL is prefixed the same way as baseURL; optString gives
                    // an empty string rather than null, and that is added unchanged.
                    for (i in 0 until fontUrls.length()) {
                        (fontUrls.optString(i))?.apply {
                            info.fontUrls.add(if (!isBlank() && !startsWith("http") && !startsWith(
                                            "file")) AppConfig.instance.baseUrl + this else this)
                        }
                    }
                }
                // Free packs (downloadState 0) and failed packs get their packageName flag reset
                // to false.
                if (info.downloadState == 0) {
                    editor.putBoolean(info.packageName, false)
                } else if (info.isFailed) {
                    editor.putBoolean(info.packageName, false)
                }
                val items = o.optJSONArray("items")
                if (null != items && items.length() > 0) {
                    for (i in 0 until items.length()) {
                        // Entries that Template.fromJson rejects with null are skipped, so items
                        // can be shorter than the JSON array.
                        Template.fromJson(info.previewUrl, info.baseUrl,
                                info.packageName, items.optJSONObject(i))?.apply {
                            info.items.add(this)
                        }
                    }
                }
                info.purchaseInfo = SalePageParser.parse(o.optJSONObject("salePage"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return info
        }
    }
}
