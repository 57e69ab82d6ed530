package unnamed

/**
 * The sale page of a store package: its texts in each language, keyed by language code ("en")
 * or, for Chinese, by the full locale ("zh_CN").
 */
class SalePageInfo {
    val localizedTexts: MutableMap<String, LocalizedText> = LinkedHashMap()
}
