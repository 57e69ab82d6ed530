package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.appdata.AppConfig
import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The store manager, one for the app: holds the store's packages and the screens that listen for
 * store data and for package downloads.
 */
class PurchaseManager private constructor() {

    /**
     * Told how downloads go: of a font package, and of a store package or template, whose key is
     * its package name or "packageName_index". Calls arrive on the main thread.
     */
    interface DownloadCallback {
        fun onFontPrepared(fontPackage: String?) {}

        fun onFontProgressUpdate(fontPackage: String?, progress: Int) {}

        fun onFontDownloaded(fontPackage: String?) {}

        fun onFontDownloadComplete(fontPackage: String?) {}

        fun onDownloadStarted(downloadKey: String?) {}

        /** progress runs from 0 to 100. */
        fun onDownloadProgress(downloadKey: String?, progress: Int) {}

        /** The files are unpacked and the download is recorded. */
        fun onDownloadFinished(downloadKey: String?) {}

        fun onDownloadFailed(downloadKey: String?) {}
    }

    /** A screen that shows store data; told on the main thread how loading the store config went. */
    interface StoreListener {
        fun onStoreDataLoaded() {}

        fun onStoreDataFailed() {}
    }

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

    /** Packages that download() is downloading now. */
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

    /**
     * Downloads the package (its archive, "packageURL") and unpacks it into its folder of the cloud
     * folder, then records it ("HasDownload_" + name); a package already being downloaded is not
     * asked for twice, and one that is neither free nor bought fails. The callbacks hear of it
     * under its package name, a font package also through the font hooks.
     */
    fun download(item: PackageItem) {
        if (!downloadQueue.addIfAbsent(item)) {
            return
        }
        val key = item.packageName
        val events = if (item is FontPackageItem) fontEvents else downloadEvents
        events.onDownloadStarted(key)
        if (item.downloadState != 0 && PrefsHelper.isLocked(getContext(), key)) {
            downloadQueue.remove(item)
            events.onDownloadFailed(key)
            return
        }
        worker.execute {
            val folder = File(FileUtils.getPackagePath(key))
            folder.mkdirs()
            val archive = File(folder, "$key.zip")
            val result = Ref.IntRef()
            val progress = object : DownloadCallback {
                override fun onDownloadProgress(downloadKey: String?, progress: Int) = events.onDownloadProgress(downloadKey, progress)
            }
            Downloader(item.price, archive, PackageDownloadCallback(progress, key, result, true, archive.path)).run()
            downloadQueue.remove(item)
            if (result.element == 0) {
                templatePrefs().edit().putBoolean("HasDownload_$key", true).apply()
                events.onDownloadFinished(key)
            } else {
                events.onDownloadFailed(key)
            }
        }
    }

    /** The store config's state: STORE_NOT_LOADED, STORE_LOADING, STORE_LOADED or STORE_FAILED. */
    @Volatile
    var storeState = STORE_NOT_LOADED
        private set

    private val worker = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Hands each download event to every registered callback, on the main thread. */
    private val downloadEvents = object : DownloadCallback {
        override fun onDownloadStarted(downloadKey: String?) {
            mainHandler.post { downloadCallbacks.forEach { it.onDownloadStarted(downloadKey) } }
        }

        override fun onDownloadProgress(downloadKey: String?, progress: Int) {
            downloadKey?.let { downloadProgress[it] = progress }
            mainHandler.post { downloadCallbacks.forEach { it.onDownloadProgress(downloadKey, progress) } }
        }

        override fun onDownloadFinished(downloadKey: String?) {
            downloadKey?.let { downloadProgress.remove(it) }
            mainHandler.post { downloadCallbacks.forEach { it.onDownloadFinished(downloadKey) } }
        }

        override fun onDownloadFailed(downloadKey: String?) {
            downloadKey?.let { downloadProgress.remove(it) }
            mainHandler.post { downloadCallbacks.forEach { it.onDownloadFailed(downloadKey) } }
        }
    }

    /** The download events of a font package, told through the font hooks as well. */
    private val fontEvents = object : DownloadCallback {
        override fun onDownloadStarted(downloadKey: String?) {
            downloadEvents.onDownloadStarted(downloadKey)
            mainHandler.post { downloadCallbacks.forEach { it.onFontPrepared(downloadKey) } }
        }

        override fun onDownloadProgress(downloadKey: String?, progress: Int) {
            downloadEvents.onDownloadProgress(downloadKey, progress)
            mainHandler.post { downloadCallbacks.forEach { it.onFontProgressUpdate(downloadKey, progress) } }
        }

        override fun onDownloadFinished(downloadKey: String?) {
            downloadEvents.onDownloadFinished(downloadKey)
            mainHandler.post { downloadCallbacks.forEach { it.onFontDownloadComplete(downloadKey) } }
        }

        // A failed download ends too: the font's row shows its download button again.
        override fun onDownloadFailed(downloadKey: String?) {
            downloadEvents.onDownloadFailed(downloadKey)
            mainHandler.post { downloadCallbacks.forEach { it.onFontDownloaded(downloadKey) } }
        }
    }

    fun addStoreListener(listener: StoreListener) {
        storeListeners.addIfAbsent(listener)
    }

    /**
     * Loads the store config from the store's base URL (AppConfig) in the background, unless it is
     * loading or loaded; the store listeners hear how it went.
     */
    fun loadStoreData() {
        synchronized(this) {
            if (storeState == STORE_LOADING || storeState == STORE_LOADED) {
                return
            }
            storeState = STORE_LOADING
        }
        val url = AppConfig.instance.baseUrl + STORE_CONFIG
        val listener = object : HttpRequestTask.ResponseListener<JSONObject> {
            override fun onSuccess(response: JSONObject) {
                readStoreConfig(response)
                storeState = STORE_LOADED
                mainHandler.post { storeListeners.forEach { it.onStoreDataLoaded() } }
            }

            override fun onFailure(statusCode: Int, e: Exception?) {
                Logger2.log("PurchaseManager", "store config failed: $statusCode ${e?.message}")
                storeState = STORE_FAILED
                mainHandler.post { storeListeners.forEach { it.onStoreDataFailed() } }
            }
        }
        worker.execute(object : HttpRequestTask<JSONObject>(url, listener) {
            override fun onBeforeRequest() {}

            override fun parseResponse(connection: HttpURLConnection): JSONObject {
                return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            }

            override fun onConnected() {}
        })
    }

    /**
     * The store's packages as the config lists them: template packs (TemplateInfo.fromJson),
     * sticker packs (StickerItem.fromJson) and font packs (FontPackageItem.fromJson).
     */
    private fun readStoreConfig(config: JSONObject) {
        val context = MyApplication.getAppContext()
        val prefs = context.getSharedPreferences("iab", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        val templates = ArrayList<TemplateInfo>()
        val array = config.optJSONArray("templates") ?: JSONArray()
        for (i in 0 until array.length()) {
            array.optJSONObject(i)?.let { templates.add(TemplateInfo.fromJson(it, prefs, editor)) }
        }
        val stickers = config.optJSONArray("stickers") ?: JSONArray()
        val fonts = config.optJSONArray("fonts") ?: JSONArray()
        val packages = ArrayList<PackageItem>(templates)
        for (i in 0 until stickers.length()) {
            stickers.optJSONObject(i)?.let { packages.add(StickerItem.fromJson(it, prefs, editor)) }
        }
        val fontItems = ArrayList<PackageItem>()
        for (i in 0 until fonts.length()) {
            fonts.optJSONObject(i)?.let { fontItems.add(FontPackageItem.fromJson(it)) }
        }
        packages.addAll(fontItems)
        editor.apply()
        templatePackages.clear()
        templatePackages.addAll(templates)
        fontPackages.clear()
        fontPackages.addAll(fontItems)
        storeItems.clear()
        storeItems.addAll(packages)
    }

    /** The store's template packages that are downloaded. */
    fun getStoreTemplates(): List<TemplateInfo> = templatePackages.filter { it.hasDownloaded() }

    /**
     * Downloads the store package packageId: each template of a free package into its own folder
     * (named by index) of the package folder, then records the package as downloaded. A package
     * that is neither free nor bought goes to the purchase instead. The callbacks hear of it under
     * its package name.
     */
    fun startDownload(activity: Activity?, packageId: String) {
        val info = templatePackages.firstOrNull { it.packageId == packageId } ?: return
        if (!info.isFree() && PrefsHelper.isLocked(activity, info.packageName)) {
            purchase(activity, packageId)
            return
        }
        val key = info.packageName
        downloadEvents.onDownloadStarted(key)
        worker.execute {
            val total = info.items.size
            var ok = true
            info.items.forEachIndexed { i, template ->
                ok = ok && fetchTemplate(template) { downloadEvents.onDownloadProgress(key, (i * 100 + it) / total) }
            }
            ok = ok && fetchFonts(info.fontUrls)
            if (ok) {
                prefs().edit().putBoolean("HasDownloadTemplateRes_$key", true)
                    .putBoolean("HasDownloadTemplateFont_$key", true).apply()
                downloadEvents.onDownloadFinished(key)
            } else {
                downloadEvents.onDownloadFailed(key)
            }
        }
    }

    /**
     * Downloads one template of a store package; the callbacks hear of it as "packageName_index".
     * A template of a package that is neither free nor bought fails.
     */
    fun download(template: Template) {
        val key = "${template.packageName}_${template.index}"
        val info = templatePackages.firstOrNull { it.packageName == template.packageName }
        downloadEvents.onDownloadStarted(key)
        if (info != null && !info.isFree() && PrefsHelper.isLocked(getContext(), info.packageName)) {
            downloadEvents.onDownloadFailed(key)
            return
        }
        worker.execute {
            if (fetchTemplate(template) { downloadEvents.onDownloadProgress(key, it) } && fetchFonts(template.fontUrls)) {
                downloadEvents.onDownloadFinished(key)
            } else {
                downloadEvents.onDownloadFailed(key)
            }
        }
    }

    /**
     * Downloads the template's archive into its folder, unpacks it there and records it
     * ("HasDownload_packageName_index"); true when that worked or there is nothing to download.
     */
    private fun fetchTemplate(template: Template, report: (Int) -> Unit): Boolean {
        if (template.downloadUrl.isEmpty()) {
            return true
        }
        val key = "${template.packageName}_${template.index}"
        val folder = File(FileUtils.getPackagePath(template.packageName), template.index.toString())
        folder.mkdirs()
        val archive = File(folder, "${template.index}.zip")
        val result = Ref.IntRef()
        val events = object : DownloadCallback {
            override fun onDownloadProgress(downloadKey: String?, progress: Int) = report(progress)
        }
        Downloader(template.downloadUrl, archive, PackageDownloadCallback(events, key, result, true, archive.path)).run()
        if (result.element != 0) {
            return false
        }
        templatePrefs().edit().putBoolean("HasDownload_$key", true).apply()
        return true
    }

    /** Downloads the fonts into the font folder and records each as "HasDownload_font_name". */
    private fun fetchFonts(fontUrls: List<String>): Boolean {
        for (url in fontUrls) {
            val name = StoryAlbumNames.getFontNameFromPath(url) ?: continue
            val file = File(FileUtils.getFontPath(), url.substringAfterLast('/'))
            file.parentFile?.mkdirs()
            val result = Ref.IntRef()
            Downloader(url, file, PackageDownloadCallback(null, "font_$name", result, false, file.path)).run()
            if (result.element != 0) {
                return false
            }
            templatePrefs().edit().putBoolean("HasDownload_font_$name", true).apply()
        }
        return true
    }

    private fun prefs() = MyApplication.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE)

    /** The "iab" preferences where Template.isDownloaded reads its flags. */
    private fun templatePrefs() = StoryUtils.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE)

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

        /** The store config's path on the store server, after AppConfig's base URL. */
        private const val STORE_CONFIG = "store/config.json"

        const val STORE_NOT_LOADED = 0
        const val STORE_LOADING = 1
        const val STORE_LOADED = 2
        const val STORE_FAILED = 3

        @JvmStatic
        fun getContext(): Context = MyApplication.getAppContext()

        private val manager by lazy { PurchaseManager() }

        @JvmStatic
        fun getInstance(): PurchaseManager = manager

        @JvmStatic
        fun getHelper(): PurchaseManager = manager
    }

    // Purchases of store packages. Only a paid answer of the billing opens a package.

    private var billingManager: com.jalralin.collagemaker.store.billing.BillingManager? = null

    /**
     * The billing's answer to a purchase: each product paid for opens the store package whose
     * product id (packageId) it is, by the flag under the package name in the "iab" preferences.
     */
    private val purchasesUpdatedListener = com.android.billingclient.api.PurchasesUpdatedListener { result, purchases ->
        Logger2.log("PurchaseManager", "purchase response code = ${result.responseCode}")
        if (result.responseCode == 0 && purchases != null) {
            val packages = ArrayList<PackageItem>(storeItems)
            packages.addAll(templateBeans)
            val editor = prefs().edit()
            for (purchase in purchases) {
                packages.firstOrNull { it.packageId == purchase.sku }?.let { editor.putBoolean(it.packageName, true) }
            }
            editor.apply()
        }
    }

    /** Buys the store package whose product id is sku; the billing's answer comes to purchasesUpdatedListener. */
    fun purchase(activity: Activity?, sku: String) {
        val manager = billingManager
            ?: com.jalralin.collagemaker.store.billing.BillingManager(getContext(), purchasesUpdatedListener, false)
                .also { billingManager = it }
        manager.launchPurchaseFlow(activity, sku, BillingSkus.getSkuType(sku))
    }
}
