package unnamed

import org.json.JSONObject

/**
 * Reads the "salePage" object of a store package, e.g. {"textMap":{"en":{"title":"Morandi"}}}.
 */
object SalePageParser {

    /** Null when the package has no sale page. */
    @JvmStatic
    fun parse(json: JSONObject?): SalePageInfo? {
        if (json == null) {
            return null
        }
        val info = SalePageInfo()
        val textMap = json.optJSONObject("textMap")
        if (textMap != null) {
            val keys = textMap.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val textJson = textMap.optJSONObject(key) ?: continue
                val text = LocalizedText()
                text.title = textJson.optString("title")
                text.subtitle = textJson.optString("subtitle")
                info.localizedTexts[key] = text
            }
        }
        return info
    }
}
