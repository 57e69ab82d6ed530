/*
 * Process-wide helpers for a story editor, held in one singleton that caches the screen, content
 * and bitmap sizes, plus storage choices derived from the application context. The content width,
 * height and scale each build on the one before: getContentWidth fits a 16:9 area into the screen,
 * and getContentHeight and getScale derive from that width. Storage paths switch on a
 * scopedStorage flag set once at start-up. The sharing methods turn a file path into a URI, launch
 * either a target app or a chooser, and record the launch in EditorState. When the target app is
 * missing, shareToApp falls back to a download-or-share dialog.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.appdata.AppConfig
import com.jalralin.collagemaker.appdata.AppPreferences
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.appdata.FileProvider
import com.jalralin.collagemaker.widget.SafeToast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import instagramstory.instastory.storymaker.R
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt
import unnamed.ViewUtils as DeviceUtils

/**
 * The singleton keeps MyApplication.appContext in static fields, which is what this lint
 * suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object StoryUtils {
    /**
     * Exposes the singleton as a static field for Java callers; getInstance returns the same
     * object.
     */
    @JvmField val instance = this
    private val packageName: String = MyApplication.appContext.packageName
    @JvmField val appContext = MyApplication.appContext

    /**
     * The cached sizes use 0 as "not computed yet", so a lookup that yields 0 is repeated on every
     * call.
     */
    private var bitmapWidth = 0
    private var screenHeight = 0
    private var screenWidth = 0
    private var toast: Toast? = null
    private var scale = 0f
    private var contentWidth = 0
    private var scopedStorage = false

    // 0: remote switch missing or unknown, 1: "false" or not eligible, 2: new user with the free trial enabled
    val trialType = when (NetworkUtils.getRemoteString("enable3DayFreeTrial", "")) {
        "true" -> if (isNewUser(appContext)) {
            if (appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                    .getBoolean("EnableFreeTryPro", true)
            ) 2 else 1
        } else {
            1
        }

        "false" -> 1
        else -> 0
    }

    /**
     * Runs after trialType's initializer, which does not read this flag. The flag is true only on
     * Android 10 or later when the app is not in legacy external-storage mode.
     */
    init {
        scopedStorage =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()
    }

    /**
     * Deletes only the regular files directly inside the cloud directory; subdirectories and their
     * contents are kept. Any exception is printed and stops the loop, so later files may survive.
     */
    class CacheCleaner(private val context: Context) : Runnable {
        override fun run() {
            try {
                // getCloudDir also creates the directory, so a fresh install lists an empty folder
                // rather than null.
                val files = File(getCloudDir(context)).listFiles()
                if (files != null) {
                    for (file in files) {
                        if (file.isFile) {
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Needs to run on the UI thread; showToastOnUiThread posts it there.
     */
    private class ToastTask(private val activity: Activity, private val message: String) : Runnable {
        override fun run() {
            SafeToast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Any trialType other than 0 or 2, which means 1, takes the else branch.
     */
    fun getTrialTag(): String {
        return when (trialType) {
            0 -> "3DayTest_7a_MainPV"
            2 -> "3DayTest_3_MainPV"
            else -> "3DayTest_7_MainPV"
        }
    }

    /**
     * With scoped storage the path is the external cache dir, or the internal cache dir when
     * external storage is unavailable, plus "/.cloud". Otherwise the path sits under
     * AppPreferences' storage path. The directory is created before the path is returned.
     */
    fun getCloudDir(context: Context): String {
        val dir = when (scopedStorage) {
            true -> (context.externalCacheDir
                ?: context.cacheDir).absolutePath + "/.cloud"
            else -> "${AppPreferences.getStoragePath()}/.cloud"
        }

        FileCheck.makeDirs(dir)
        return dir
    }

    /**
     * Reads the same PaletteType preference as getPaletteColors, so the name and the colour list
     * stay paired. Any value outside 0 to 3 maps to the last entry.
     */
    fun getPaletteName(): String {
        return when (appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            .getInt("PaletteType", 0)) {
            0 -> "Classic"
            1 -> "General"
            2 -> "Morandi"
            3 -> "Macaron"
            else -> "Neon"
        }
    }

    fun getPaletteColors(): List<Int> {
        val type = appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            .getInt("PaletteType", 0)
        return when (type) {
            // For example, PaletteType 3 returns colorPaletteCool here and "Macaron" from
            // getPaletteName.
            0 -> AppConfig.instance.colorPalette
            1 -> AppConfig.instance.colorPaletteExt
            2 -> AppConfig.instance.colorPaletteWarm
            3 -> AppConfig.instance.colorPaletteCool
            else -> AppConfig.instance.colorPaletteGray
        }
    }

    /**
     * Builds a new File object on each access; nothing is read or created.
     */
    val storyConfigFile: File
        get() = File(appContext.filesDir, "storyConfig")

    fun getAppContext(): Context {
        return appContext
    }

    /**
     * Decodes the resource once and caches its pixel width. If decoding throws or returns null,
     * the width stays 0 and the decode is retried on the next call. setBitmapWidth can override
     * the cached value.
     */
    fun getBitmapWidth(): Int {
        if (bitmapWidth == 0) {
            val bitmap = try {
                BitmapFactory.decodeResource(appContext.resources, R.drawable.gk)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                null
            }

            if (bitmap != null) {
                bitmapWidth = bitmap.width
            }
        }

        return bitmapWidth
    }

    /**
     * Uses the theme-less overload on API 23 and later and the deprecated one below. Both read
     * from appContext.
     */
    fun getColor3(colorId: Int, context: Context = appContext): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appContext.resources.getColor(colorId, null)
        } else {
            appContext.resources.getColor(colorId)
        }
    }

    fun getDimensionPixelSize2(id: Int): Int {
        return appContext.resources.getDimensionPixelSize(id)
    }

    fun getDimension2(id: Int): Float {
        return appContext.resources.getDimension(id)
    }

    /**
     * Subtracts 114 dp horizontally and 40 dp vertically, then fits a 16:9 box. For example, on a
     * 1080x2340 px screen where dp2px gives 342 and 120: width 738, and 738*9/16 = 415.1 fits
     * within 2220, so 738 is used. On 2340x1080 the width is 1998, and 1123.9 exceeds 960, so the
     * height limits it: 960*16/9 = 1706.7, rounded to 1707.
     */
    fun getContentWidth(): Int {
        if (contentWidth == 0) {
            val screenWidth = getScreenWidth() - DeviceUtils.dp2px(appContext, 114f).toInt()
            val screenHeight = getScreenHeight() - DeviceUtils.dp2px(appContext, 40f)
            contentWidth = if (screenWidth * 9f / 16 <= screenHeight) {
                screenWidth
            } else {
                (screenHeight * 16f / 9).roundToInt()
            }
        }
        return contentWidth
    }

    /**
     * Not cached; recomputed from the cached width each time. For example, 1707 gives 960.2,
     * rounded to 960.
     */
    fun getContentHeight(): Int {
        return (getContentWidth() * 9f / 16).roundToInt()
    }

    /**
     * Content height divided by display density, so the result is in dp. For example, 415 px at
     * density 3 gives about 138.3. The first non-zero result is cached.
     */
    fun getScale(): Float {
        if (scale == 0f) {
            scale = getContentHeight() / DeviceUtils.getDisplayMetrics(appContext).density
        }

        return scale
    }

    /**
     * Mirrors getCloudDir but uses the external files dir, or internal files dir, plus "/.log", so
     * logs survive cache clearing under scoped storage.
     */
    fun getLogDir(context: Context): String {
        val dir = when (scopedStorage) {
            true -> (context.getExternalFilesDir(null)
                ?: context.filesDir).absolutePath + "/.log"
            else -> "${AppPreferences.getStoragePath()}/.log"
        }

        FileCheck.makeDirs(dir)
        return dir
    }

    fun getPackageName2(): String {
        return packageName
    }

    /**
     * Cached on first non-zero read, so later size changes such as rotation are not picked up.
     */
    fun getScreenWidth(): Int {
        if (screenWidth == 0) {
            screenWidth = DeviceUtils.getScreenWidth(appContext)
        }

        return screenWidth
    }

    fun getScreenHeight(): Int {
        if (screenHeight == 0) {
            screenHeight = DeviceUtils.getScreenHeight(appContext)
        }

        return screenHeight
    }

    fun getString2(id: Int): String {
        return appContext.resources.getString(id)
    }

    fun getInstance() = this

    /**
     * True only when the stored NewUserVersion equals the current version code. A missing key
     * reads as -1, so it is false unless the version code is -1.
     */
    fun isNewUser(context: Context?): Boolean {
        val preferences = (context ?: MyApplication.appContext)
            .getSharedPreferences("story", Context.MODE_PRIVATE)
        val version = DeviceUtils.getVersionCode(context)
        return preferences.getInt("NewUserVersion", -1) == version
    }

    fun isScopedStorage(): Boolean {
        return scopedStorage
    }

    /**
     * The first attempt pins the intent to the store package and lacks FLAG_ACTIVITY_NEW_TASK. If
     * that throws, a second attempt lets any handler open the URL and adds NEW_TASK so a
     * non-activity context can start it. Failures are only printed.
     */
    fun openStore(context: Context, url: String) {
        try {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()

            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Wrapped so that a Crashlytics failure, for example when Firebase is not initialised, never
     * propagates to the caller.
     */
    fun reportException(throwable: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun setBitmapWidth(width: Int) {
        bitmapWidth = width
    }

    /**
     * Flow: build a story-add intent for the Instagram package or ACTION_SEND for others. If the
     * target is installed and the path is non-empty, attach a URI and launch for result with
     * request code 4, marking EditorState ready. If not installed, show the download-or-share
     * dialog. With an empty path nothing happens.
     */
    fun shareToApp(activity: Activity, targetPackage: String, filePath: String, mimeType: String) {
        val isInsta = TextUtils.equals(targetPackage, "com.instagram.android")
        val intent = if (isInsta) {
            Intent("com.instagram.share.ADD_TO_STORY")
        } else {
            Intent(Intent.ACTION_SEND)
        }
        val appInstalled = DeviceUtils.isAppInstalled(activity, targetPackage)
        var shared = false

        // shared becomes true before the URI is built; a URI failure returns without launching.
        if (appInstalled && !TextUtils.isEmpty(filePath)) {
            shared = true
            intent.setPackage(targetPackage)
            val file = File(filePath)

            // A MediaStore URI, when one exists, is preferred on every API level over
            // content-string parsing or FileProvider.
            val mediaUri = ImageUtils.getMediaStoreUri(activity, filePath)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                try {
                    val uri = mediaUri ?: if (ImageUtils.isContentUri(filePath)) {
                        Uri.parse(filePath)
                    } else {
                        // The authority must match the provider declared as
                        // "<package>.fileprovider". A path outside its configured roots throws
                        // IllegalArgumentException, which aborts the share.
                        FileProvider.getUriForFile(appContext, "$packageName.fileprovider", file)
                    }

                    Logger2.info("File Selector", "The selected file shared: $uri")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setDataAndType(uri, mimeType)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                } catch (e: IllegalArgumentException) {
                    Logger2.error("File Selector", "The selected file can't be shared: $file", e)
                    return
                }
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, mediaUri ?: Uri.fromFile(file))
                intent.type = mimeType
                intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            }

            // These folders are only created under the shared external storage root and only when
            // the target is the Instagram package.
            if (isInsta) {
                intent.putExtra("source_application", activity.packageName)
                // Create Instagram's media folders when they are missing
                val root = Environment.getExternalStorageDirectory().absolutePath
                val path = "$root/Android/data/com.instagram.android"
                val videosDir = File("$path/files/videos")
                if (!videosDir.exists()) {
                    videosDir.mkdirs()
                }
                val coversDir = File("$path/files/covers")
                if (!coversDir.exists()) {
                    coversDir.mkdirs()
                }
                val musicDir = File("$path/files/music")
                if (!musicDir.exists()) {
                    musicDir.mkdirs()
                }
                val renderedVideosDir = File("$path/files/rendered_videos")
                if (!renderedVideosDir.exists()) {
                    renderedVideosDir.mkdirs()
                }
                val cachesDir = File("$path/caches")
                if (!cachesDir.exists()) {
                    cachesDir.mkdirs()
                }
            }
        }

        try {
            if (shared) {
                // Checks for a matching activity before starting. When there is none, nothing
                // launches and no dialog is shown, because shared is already true.
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    activity.startActivityForResult(intent, 4)
                    EditorState.setReady(true)
                    EditorState.setActivity(activity)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // Only the Instagram path retries: it switches the action to ACTION_SEND and wraps it
            // in a chooser with the same request code. Errors there are swallowed.
            if (isInsta) {
                try {
                    intent.action = Intent.ACTION_SEND
                    activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.h_)), 4)
                    EditorState.setReady(true)
                    EditorState.setActivity(activity)
                } catch (ignore: Exception) {
                }
            }
        }

        // Target app missing: offer to download it or to share elsewhere
        if (!shared && !TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            val intent = Intent(Intent.ACTION_SEND)

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                try {
                    val uri = FileProvider.getUriForFile(activity, "$packageName.fileprovider", file)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uri, "image/*")
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                } catch (e: IllegalArgumentException) {
                    Logger2.info("File Selector", "The selected file can't be shared: $file")
                }
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                intent.type = "image/*"
                intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            }

            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.e5)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A package not listed gives an empty name, so the formatted strings are built with a
            // blank app name.
            val appName = when (targetPackage) {
                "com.facebook.katana" -> "Facebook"
                "com.facebook.orca" -> "Messenger"
                "com.twitter.android" -> "Twitter"
                "com.instagram.android" -> "Instagram"
                "com.snapchat.android" -> "Snapchat"
                "com.whatsapp" -> "WhatsApp"
                else -> ""
            }

            // Each string resource is used as a format pattern with the app name as its argument;
            // the action text gets the name upper-cased.
            val title = activity.getString(R.string.af).format(appName)
            val description = activity.getString(R.string.ac).format(appName)
            val actionText = activity.getString(R.string.ad).format(appName.uppercase(Locale.getDefault()))
            val tvTitle = dialog.findViewById<TextView>(R.id.n7)!!
            val tvDesc = dialog.findViewById<TextView>(R.id.n6)!!
            val tvAction = dialog.findViewById<TextView>(R.id.dq)!!

            val tvCancel = dialog.findViewById<TextView>(R.id.dh)
            if (tvCancel != null) {
                tvCancel.text = tvCancel.text.toString().uppercase(activity.resources.configuration.locale)
            }

            tvTitle.text = title
            tvDesc.text = description
            tvAction.text = actionText
            dialog.show()
            // The listeners are attached after show(); the action view gets the download listener
            // with the target package.
            dialog.findViewById<View>(R.id.dq)!!.setOnClickListener(DownloadAppClickListener(dialog, activity, targetPackage))
            dialog.findViewById<View>(R.id.f0)!!.setOnClickListener(ShareIntentClickListener(activity, intent, dialog))
            dialog.findViewById<View>(R.id.dh)!!.setOnClickListener(DialogDismissClickListener(dialog))
        }
    }

    /**
     * Resolves the URI the same way as shareToApp, but always opens a chooser. It also adds
     * EXTRA_KEY_SHARE_SELF and the original path as extras. Unlike shareToApp, it marks
     * EditorState ready without storing the activity.
     */
    fun shareWithChooser(context: Activity, filePath: String, mimeType: String) {
        val intent = Intent(Intent.ACTION_SEND)
        val file = File(filePath)
        val mediaUri = ImageUtils.getMediaStoreUri(context, filePath)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                val uri = mediaUri ?:
                    if (ImageUtils.isContentUri(filePath)) {
                        Uri.parse(filePath)
                    } else {
                        FileProvider.getUriForFile(context, "$packageName.fileprovider", file)
                    }

                Logger2.info("File Selector", "The selected file shared: $uri")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, mimeType)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.putExtra("EXTRA_KEY_SHARE_SELF", true)
                intent.putExtra("EXTRA_KEY_IMAGE_FILE_PATH", filePath)
            } catch (e: IllegalArgumentException) {
                Logger2.error("File Selector", "The selected file can't be shared: $file", e)
                return
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, mediaUri ?: Uri.fromFile(file))
            intent.type = mimeType
            intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        }

        try {
            context.startActivity(Intent.createChooser(intent, getString2(R.string.h_)))
            EditorState.setReady(true)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses one Toast so a new message replaces the visible one instead of queueing. A duration
     * of 0 is Toast.LENGTH_SHORT. The default offset is 60 dp above the bottom, computed on each
     * call.
     */
    @JvmOverloads
    fun showToast(text: String, duration: Int = 0, yOffset: Int = DeviceUtils.dp2px(appContext, 60f).toInt()) {
        try {
            if (toast == null) {
                // Created from appContext, so the toast is not tied to any one activity.
                toast = SafeToast.makeText(appContext, text, duration)
            }
            toast?.let {
                it.setText(text)
                it.duration = duration
                it.setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, yOffset)
                it.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Safe to call from a background thread: the toast is built and shown through runOnUiThread,
     * with a long duration.
     */
    fun showToastOnUiThread(activity: Activity, message: String) {
        try {
            activity.runOnUiThread(ToastTask(activity, message))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the deletion to TaskExecutor so the caller does not do the file I/O itself.
     */
    fun clearCache(context: Context) {
        TaskExecutor.execute(CacheCleaner(context))
    }
}
