package unnamed

import android.content.Context
import com.jalralin.collagemaker.appdata.AppConfig

/**
 * A package of the online store (fonts, stickers, templates ...), as listed in the store config.
 */
open class PackageItem {
    var packageId: String = ""

    /**
     * The store name of the package, such as "font_xxx"; the download flag is kept under it.
     */
    var packageName: String = ""

    var displayName: String = ""

    var price: String = ""

    /**
     * Creation time of the package, in seconds.
     */
    var fileSize: Long = 0

    /**
     * How long, in seconds from fileSize, the package counts as new.
     */
    var cacheDuration: Int = 0

    /**
     * The "activeType" of the store config: 0 a free package, 1 one to buy, 2 one that comes with Pro.
     */
    var downloadState: Int = 0

    /** A package to buy or one that comes with Pro (activeType 1 or 2): its rows show a Pro badge. */
    val isBusy: Boolean
        get() = downloadState != 0

    /** A package that comes with the Pro subscription (activeType 2). */
    val isSubscribed: Boolean
        get() = downloadState == 2

    var sortOrder: Int = 0
    var versionCode: Int = 0
    var progress: Int = 0
    var position: Int = 0
    var isInstalled: Boolean = false

    var purchaseInfo: SalePageInfo? = null

    /**
     * True once the package files were downloaded, as recorded in the "iab" preferences under
     * "HasDownload_" plus the package name.
     */
    open fun hasDownloaded(): Boolean {
        return StoryUtils.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE)
            .getBoolean("HasDownload_$packageName", false)
    }

    companion object {
        /**
         * Relative paths get the app base URL prefixed; blank, http and file URLs are kept.
         */
        @JvmStatic
        fun resolveUrl(url: String): String {
            return if (!url.isBlank() && !url.startsWith("http") && !url.startsWith("file")) {
                AppConfig.instance.baseUrl + url
            } else {
                url
            }
        }
    }
}
