package unnamed

import android.content.Context
import com.jalralin.collagemaker.MyApplication
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The store manager, one for the app: holds the store's packages and the screens that listen for
 * store data and for package downloads.
 */
class PurchaseManager private constructor() {

    /** Told how the download of a font package goes. */
    interface DownloadCallback {
        fun onFontPrepared(fontPackage: String?)

        fun onFontProgressUpdate(fontPackage: String?, progress: Int)

        fun onFontDownloaded(fontPackage: String?)

        fun onFontDownloadComplete(fontPackage: String?)
    }

    /** A screen that shows store data. */
    interface StoreListener

    private val storeItems = CopyOnWriteArrayList<PackageItem>()
    private val downloadCallbacks = CopyOnWriteArrayList<DownloadCallback>()
    private val storeListeners = CopyOnWriteArrayList<StoreListener>()

    // Each kind of package in two lists, "beans" and "packages", as the callers read them; they
    // stay empty until the store config is loaded, except the template beans, which start with the
    // templates that ship in the app's assets.
    private val backgroundBeans = CopyOnWriteArrayList<PackageItem>()
    private val fontBeans = CopyOnWriteArrayList<PackageItem>()
    private val filterBeans = CopyOnWriteArrayList<PackageItem>()
    private val templateBeans = CopyOnWriteArrayList<TemplateInfo>()
    private val otherBeans = CopyOnWriteArrayList<PackageItem>()
    private val backgroundPackages = CopyOnWriteArrayList<PackageItem>()
    private val fontPackages = CopyOnWriteArrayList<PackageItem>()
    private val filterPackages = CopyOnWriteArrayList<PackageItem>()
    private val templatePackages = CopyOnWriteArrayList<TemplateInfo>()
    private val otherPackages = CopyOnWriteArrayList<PackageItem>()

    init {
        templateBeans.addAll(loadLocalTemplates())
    }

    /** Reads the template package that ships in the assets (package "template_cc1"). */
    private fun loadLocalTemplates(): List<TemplateInfo> {
        return try {
            val context = MyApplication.getAppContext()
            val text = context.assets.open(LOCAL_TEMPLATE_CONFIG).bufferedReader().use { it.readText() }
            val prefs = context.getSharedPreferences("iab", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            val info = TemplateInfo.fromJson(JSONObject(text), prefs, editor)
            editor.apply()
            listOf(info)
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /** The progress (0 to 100) of each package being downloaded, by package name. */
    private val downloadProgress = ConcurrentHashMap<String, Int>()

    /** Packages asked for by download(), in order, for the store's downloader. */
    private val downloadQueue = CopyOnWriteArrayList<PackageItem>()

    /** The store's packages as loaded so far; a copy, so callers may keep it. */
    fun getStoreItems(): List<PackageItem> = ArrayList(storeItems)

    fun getBackgroundBeans(): List<PackageItem> = ArrayList(backgroundBeans)

    fun getFontBeans(): List<PackageItem> = ArrayList(fontBeans)

    fun getFilterBeans(): List<PackageItem> = ArrayList(filterBeans)

    fun getTemplateBeans(): List<TemplateInfo> = ArrayList(templateBeans)

    fun getOtherBeans(): List<PackageItem> = ArrayList(otherBeans)

    fun getBackgroundPackages(): List<PackageItem> = ArrayList(backgroundPackages)

    fun getFontPackages(): List<PackageItem> = ArrayList(fontPackages)

    fun getFilterPackages(): List<PackageItem> = ArrayList(filterPackages)

    fun getTemplatePackages(): List<TemplateInfo> = ArrayList(templatePackages)

    fun getOtherPackages(): List<PackageItem> = ArrayList(otherPackages)

    /** The download progress of the package, or -1 while it is not being downloaded. */
    fun getDownloadProgress(packageName: String): Int = downloadProgress[packageName] ?: -1

    /** Asks for the package to be downloaded; a package already asked for is not added twice. */
    fun download(item: PackageItem) {
        downloadQueue.addIfAbsent(item)
    }

    fun addDownloadCallback(callback: DownloadCallback) {
        downloadCallbacks.addIfAbsent(callback)
    }

    fun removeDownloadCallback(callback: DownloadCallback) {
        downloadCallbacks.remove(callback)
    }

    fun removeStoreListener(listener: StoreListener) {
        storeListeners.remove(listener)
    }

    companion object {
        private const val LOCAL_TEMPLATE_CONFIG = "store/template/template_cc1/config.json"

        private val manager by lazy { PurchaseManager() }

        @JvmStatic
        fun getInstance(): PurchaseManager = manager

        @JvmStatic
        fun getHelper(): PurchaseManager = manager
    }
}
