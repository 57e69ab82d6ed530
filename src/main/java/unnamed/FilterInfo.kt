package unnamed

/**
 * One row of the filter list: a shipped filter (isBuiltIn, no packageItem) or a filter of a store
 * package. code is the filter's name as shown (capitalised) and as kept in the photo's
 * FilterProperty; config holds the values its thumbnail is rendered with. A store filter lives in
 * the package folder named folder, under its file name name; path is its thumbnail file.
 */
class FilterInfo(
    val code: String,
    val config: FilterProperty,
    val color: Int,
    val isBuiltIn: Boolean = true,
    val packageItem: PackageItem? = null,
    val folder: String? = null,
    val name: String? = null,
    val path: String? = null
)
