/*
 * Groups helpers for story album names, store item lists, font names and localized store text.
 * Album functions work on a copy of the editor's album list. Store lookups go through a
 * PurchaseManager instance taken once when this object is first used. Store lists are chosen by
 * the prefix of a name.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import java.io.File
import java.util.Locale

object StoryAlbumNames {

    private val store = PurchaseManager.getInstance()

    /**
     * Appends " 1", " 2" and so on to the original name until no other album uses it; for example,
     * "Trip" becomes "Trip 2" if "Trip" and "Trip 1" are taken. The given album is skipped by
     * identity, so it can keep its own name. After suffix 999 the loop stops and returns that
     * candidate without checking it.
     */
    fun ensureUniqueAlbumName(name: String, album: StoryAlbum?): String {
        var index = 0
        var nameU = name
        while (true) {
            if (++index < 1000) {

                var flag = false
                for (other in ArrayList(EditorState.getStoryAlbums())) {
                    if (other !== album && (nameU.contentEquals(other.name))) {
                        nameU = "$name $index"
                        flag = true
                        break
                    }
                }

                if (!flag) {
                    break
                }
            } else {
                break
            }
        }
        return nameU
    }

    /**
     * Returns true only for an existing file with a length above zero. An empty dir or fileName
     * gives false.
     */
    fun hasNonEmptyFile(dir: String?, fileName: String): Boolean {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) return false
        val file = File(FileUtils.getPackagePath(dir!!), fileName)
        return file.exists() && file.length() > 0
    }

    /*
    * Extract the font name from a font file path, without directory and extension
    * */
    fun getFontNameFromPath(fontName: String): String? {
        // For example, "fonts/Roboto.ttf" gives "Roboto" and "a.b/c" gives "c". A dot at index 0,
        // as in ".ttf", keeps the whole string.
        if (TextUtils.isEmpty(fontName)) return null
        val lastIndex = fontName.lastIndexOf('.')
        val slashIndex = fontName.lastIndexOf('/')
        val name: String = if (lastIndex > 0 && lastIndex > slashIndex) {
            fontName.substring(slashIndex + 1, lastIndex)
        } else {
            fontName.substring(slashIndex + 1)
        }
        return name
    }

    /**
     * Names with the prefixes "bg_", "font_", "filter_" or "template_" select those bean lists;
     * any other name gets the remaining beans. getStoreBeansByName applies the same prefixes to
     * the package lists.
     */
    fun getStoreBeansForName(name: String): List<PackageItem> {
        return if (name.startsWith("bg_")) {
            store.getBackgroundBeans()

        } else if (name.startsWith("font_")) {
            store.getFontBeans()

        } else if (name.startsWith("filter_")) {
            store.getFilterBeans()
        } else if (name.startsWith("template_")) {
            store.getTemplateBeans()
        } else {
            store.getOtherBeans()
        }
    }

    /**
     * For example, "com.x.summer" becomes "template_summer". Ids without a dot, and empty ids, are
     * returned unchanged.
     */
    fun toTemplateId(packageID: String): String {
        var templateId = packageID
        if (!TextUtils.isEmpty(templateId)) {
            val index = templateId.lastIndexOf(".")
            if (index >= 0) {
                templateId = "template_" + templateId.substring(index + 1)
            }
        }
        return templateId
    }

    /*
    * Returns the saved price of the item, falling back to the localized or default text
    * */
    fun getPriceText(storeBean: PackageItem): String {
        // A price saved under "<packageId>_price" in the "iab" preferences wins. Otherwise the
        // localized price is used, and "Buy" when neither exists.
        val priceIntro = getLocalizedInfo(storeBean)
        val defaultText: String = priceIntro?.price ?: "Buy"
        val context = MyApplication.getContext()
        val preferences = if (context == null) {
            MyApplication.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("iab", Context.MODE_PRIVATE)
        }
        return preferences.getString(
            storeBean.packageId + "_price", defaultText
        ) ?: defaultText
    }

    fun getStoreBeansByName(name: String): List<PackageItem> {
        return if (name.startsWith("bg_")) {
            store.getBackgroundPackages()

        } else if (name.startsWith("font_")) {
            store.getFontPackages()

        } else if (name.startsWith("filter_")) {
            store.getFilterPackages()
        } else if (name.startsWith("template_")) {
            store.getTemplatePackages()
        } else {
            store.getOtherPackages()
        }
    }

    /**
     * Searches the template beans before the template packages and returns the first whose name
     * equals sku.
     */
    fun findStoreBeanBySku(sku: String?): TemplateInfo? {
        if (TextUtils.isEmpty(sku)) {
            return null
        }
        for (bean in store.getTemplateBeans()) {
            if (bean.name == sku) {
                return bean
            }
        }
        for (bean in store.getTemplatePackages()) {
            if (bean.name == sku) {
                return bean
            }
        }
        return null
    }

    fun getLocalizedInfo(storeBean: PackageItem?): LocalizedText? {
        var localizedText: LocalizedText? = null
        if (storeBean != null) {
            val purchaseInfo = storeBean.purchaseInfo
            if (purchaseInfo != null) {
                val map = purchaseInfo.localizedTexts
                val context = MyApplication.getAppContext()
                // Uses the app's configured locale and falls back to the device default.
                var locale: Locale? = context?.resources?.configuration?.locale
                if (locale == null) {
                    locale = Locale.getDefault()
                }
                val language: String = locale.language
                var key = language

                // Chinese is keyed by the full locale string, such as "zh_CN", so regional
                // variants get separate texts. Other languages drop anything after a '-'.
                if (language.equals("zh", ignoreCase = true)) {
                    key = locale.toString()
                } else {
                    val index: Int = language.indexOf('-')
                    if (index != -1) {
                        key = language.substring(0, index)
                    }
                }
                localizedText = map[key]
                // A missing entry or an empty title falls back to "en", then to the first entry of
                // the map. The "en" entry is used even if its own title is empty.
                if (localizedText == null || TextUtils.isEmpty(localizedText.title)) {
                    localizedText = purchaseInfo.localizedTexts["en"]
                    if (localizedText == null && !purchaseInfo.localizedTexts.isEmpty()) {
                        localizedText = purchaseInfo.localizedTexts.entries.iterator().next().value
                    }
                }
            }
        }
        return localizedText
    }

    /**
     * Matches names exactly and returns the first album in list order. A null or empty name gives
     * null.
     */
    fun findAlbumByName(name: String?): StoryAlbum? {
        if (name == null || name.isEmpty()) {
            return null
        }

        for (album in ArrayList(EditorState.getStoryAlbums())) {
            if (album.name.contentEquals(name)) {
                return album
            }
        }
        return null
    }
}
