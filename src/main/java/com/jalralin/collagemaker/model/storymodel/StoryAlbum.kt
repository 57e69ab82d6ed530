/*
 * Keeps a story album: an ordered list of StoryData pages that is restored from and written to
 * JSON in the story config folder, together with a cover image. save() draws the first page into a
 * cached cover bitmap, writes the cover and the JSON, then checks each page's non-resource images
 * against a map file of original-to-copy URIs and enqueues SaveImageSandBoxWorker for images not
 * copied yet. The worker decodes, downsamples and rotates each queued image, writes it as a PNG
 * into app storage and rewrites the map file, which the next save() reads to point items at their
 * copies through setBoxUri. initAll() runs updateAllItems on every page in the background, and
 * register() makes the album current in EditorState and ends a running initAll loop early.
 */
package com.jalralin.collagemaker.model.storymodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.jalralin.collagemaker.appdata.EditorState
import inshot.photoeditor.turbojpeg.TurboJpegEngine
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import unnamed.FbAnalyticsUtils
import unnamed.FileCheck
import unnamed.ImageCache
import unnamed.ImageItemBitmapCache
import unnamed.ImageUtils
import unnamed.IndexedTask
import unnamed.Logger2 as Logger
import unnamed.StoryUtils
import unnamed.ViewUtils

class StoryAlbum {
    var name: String = ""
    /**
     * Names both the album file and its "_cover" sibling in the story config folder; the JSON
     * constructor does not read it and toJson does not write it, so callers must set it before
     * save, delete or loadCoverBitmap.
     */
    var fileName: String = ""
    /**
     * Fixed at construction: the JSON value when present, otherwise the current time.
     */
    val createTime: Long
    /**
     * Pages in order; the first page is the one save draws as the cover, and save scans images
     * over a snapshot copy of this list.
     */
    val storyDatas = Collections.synchronizedList(mutableListOf<StoryData>())
    /**
     * Makes a save call return at once while another is in progress; reset at the end of the
     * normal save path and on the map-file parse error.
     */
    private var saving = false
    // Set by register() to stop a running initAll loop
    private var registered = false
    /**
     * The background update started by initAll; a new one starts only when none exists or the last
     * one has completed, so overlapping callers await the same job.
     */
    private var initJob: Deferred<Boolean>? = null

    /**
     * Serialises getting, creating and drawing the shared cover bitmap inside save.
     */
    private val lock = Any()

    // True for a newly created album that has not been saved yet
    var pendingSave = false

    /**
     * New album: stamped with the current time and marked pendingSave, so a save while it has no
     * pages deletes it instead of writing it.
     */
    constructor() {
        createTime = System.currentTimeMillis()
        pendingSave = true
    }

    /**
     * Restores name, createTime and pages; a missing storyDatas array leaves the album empty, and
     * a null object behaves like the no-argument constructor.
     */
    constructor(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            createTime = jsonObject.optLong("createTime", System.currentTimeMillis())
            name = jsonObject.optString("name")
            val storyDatasJson = jsonObject.optJSONArray("storyDatas")
            if (null != storyDatasJson) {
                for (i in 0 until storyDatasJson.length()) {
                    val storyDataJson = storyDatasJson.optJSONObject(i)
                    // Each array element becomes one StoryData in array order, the same order
                    // toJson writes.
                    storyDatas.add(StoryData(storyDataJson))
                }
            }
        } else {
            createTime = System.currentTimeMillis()
            pendingSave = true
        }
    }

    /**
     * Either drops an empty new album, or writes its cover and JSON and queues copying of its
     * images. saveCover redraws and writes the cover file; cleanBitmaps frees page graphics only
     * when ImageItemBitmapCache reports low memory.
     */
    fun save(saveCover: Boolean = true,
             cleanBitmaps: Boolean = false) {
        if (saving) {
            return
        }
        saving = true
        val storyUtils = StoryUtils
        val storyFolder = storyUtils.storyConfigFile
        if (!storyFolder.exists()) {
            storyFolder.mkdir()
        }
        val storyAlbumFile = File(storyFolder, fileName)
        val storyAlbumCoverFile = File(storyFolder, "${fileName}_cover")

        // 删除多余的空模板
        if (pendingSave && storyDatas.isEmpty()) {
            // The unsaved, page-less album is removed from EditorState's album list,
            // IndexedTask(4) is posted on EventBus and both files are deleted; nothing is written.
            EditorState.getStoryAlbums().remove(this)
            EventBus.getDefault().post(IndexedTask(4))
            storyAlbumFile.delete()
            storyAlbumCoverFile.delete()
            Logger.log(TAG, "delete")
        } else {
            if (saveCover) {
                synchronized(lock) {
                    // Same cache key that loadCoverBitmap uses, so the bitmap drawn here is the
                    // one it returns while it stays cached.
                    val coverName = "${storyUtils.storyConfigFile.absolutePath}/${fileName}_cover"
                    val bitmapCache = ImageCache.getInstance()
                    var coverBitmap: Bitmap? = bitmapCache[coverName]
                    if (coverBitmap == null || coverBitmap.isRecycled) {
                        // Cover is a third of the screen width with a 9:16 aspect: a
                        // 1080-pixel-wide screen gives 360 x 640, and the OutOfMemoryError
                        // fallback halves that to 180 x 320.
                        val width = ViewUtils.getScreenWidth(storyUtils.appContext) / 3
                        val height = (16F * width / 9F).toInt()
                        try {
                            coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        } catch (e: OutOfMemoryError) {
                            System.gc()
                            coverBitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888)
                        }
                        if (null != coverBitmap) {
                            bitmapCache.put(coverName, coverBitmap)
                        }
                    }

                    if (storyDatas.isNotEmpty()) {
                        val graphicsContainer = storyDatas[0].graphicsHolder
                        if (coverBitmap != null) {
                            val canvas = Canvas(coverBitmap)
                            // Scales the page by cover width over layout width, e.g. 360 / 1080 =
                            // 0.333, so the full page width fits the cover; the bitmap is cleared
                            // first because the cached one may still hold an older cover.
                            val scale = coverBitmap.width / graphicsContainer.layoutWidth.toFloat()
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            canvas.scale(scale, scale)
                            // Items are switched with setAllItemsState(true, false) just for this
                            // draw and back with (false, true) right after, so the two calls must
                            // stay paired around draw.
                            graphicsContainer.setAllItemsState(true, false)
                            graphicsContainer.draw(canvas)
                            graphicsContainer.setAllItemsState(false, true)
                        }
                    } else {
                        if (coverBitmap != null) {
                            // With no pages the cover is filled plain white.
                            Canvas(coverBitmap).drawColor(Color.WHITE)
                        }
                    }
                }
                if (!storyAlbumCoverFile.exists()) {
                    storyAlbumCoverFile.createNewFile()
                }
                // Writes whatever loadCoverBitmap returns: normally the cached bitmap just drawn,
                // otherwise the previously saved cover file decoded again.
                val storyCoverBitmap = loadCoverBitmap()
                if (storyCoverBitmap != null) {
                    TurboJpegEngine.saveBitmap(storyCoverBitmap, storyAlbumCoverFile.absolutePath, true)
                }
            }

            // 释放掉图片
            if (cleanBitmaps && ImageItemBitmapCache.getInstance().isLowMemory) {
                Logger.log(TAG, "cleanBitmap")
                for (storyData in storyDatas) {
                    storyData.graphicsHolder.cleanUpInternal()
                }
            }

            if (!storyAlbumFile.exists()) {
                storyAlbumFile.createNewFile()
            }
            Logger.log(TAG, "saveStringToFile")
            // A failed JSON write is logged and reported but does not stop the image scan below.
            try {
                ViewUtils.saveStringToFile(toJson(), storyAlbumFile, "utf-8")
            } catch (e: Exception) {
                Logger.log(TAG, "saveStringToFile error: ${e.message}")
                storyUtils.reportException(e)
            }

            // Map from original image URI to the URI of its copy, read from the file
            // SaveImageSandBoxWorker writes; each array element is an "original=copy" string.
            val selectedImages = mutableMapOf<Uri, Uri>()
            var savedInfo: String? = null
            val storyFolder = StoryUtils.storyConfigFile
            val selectedSavedFile = File(storyFolder, "_selected_saved_images.json")
            if (FileCheck.isExistingFile( selectedSavedFile.toString())) {
                savedInfo = ViewUtils.readFromFile(selectedSavedFile, "utf-8")
            }
            if (savedInfo != null) {
                try {
                    val json = JSONArray(savedInfo)
                    for (index in 0 until json.length()) {
                        val infos = json.get(index).toString()
                        // Splitting on '=' gives the original URI as the first part and the copy
                        // as the second.
                        val name = infos.split(*charArrayOf('='))
                        selectedImages[Uri.parse(name[0])] = Uri.parse(name[1])
                    }
                } catch (err: JSONException) {
                    // An unreadable map file is reported and deleted, and save ends here with
                    // pendingSave still set, so the next save starts from an empty map.
                    FbAnalyticsUtils.logSelectContent(StoryUtils.appContext, "Error", "" + savedInfo)
                    FileCheck.delete(selectedSavedFile)
                    saving = false
                    return
                }
            }
            val waitList = mutableListOf<String>()
            var needSaveInfo = false
            // Snapshot of the pages so the scan does not iterate the shared list directly.
            val datas = storyDatas.toList()
            for (data in datas) {
                for (imageHolder in data.getImageList()) {
                    // Built-in resource images, and below them URIs that can no longer be read,
                    // are never queued for copying.
                    if (imageHolder.graphicItem.isResourceImage()) {
                        continue
                    }
                    val uriHolder = imageHolder.graphicItem.getSrcUri()
                    if (!FileCheck.isReadableUri(uriHolder)) {
                        continue
                    }
                    // A URI that appears neither as an original nor as a copy in the map has not
                    // been copied yet, so it is queued and its item is set uninitialised and not
                    // editable.
                    if (!selectedImages.containsKey(uriHolder) && !selectedImages.containsValue(uriHolder)) {
                        waitList.add(uriHolder.toString())
                        imageHolder.graphicItem.setRotationMode(imageHolder.graphicItem.getImageWidth())
                        imageHolder.graphicItem.setInitialized(false)
                        imageHolder.graphicItem.setEditable(false)
                        needSaveInfo = true
                    } else {
                        // Originals that already have a copy are pointed at it with setBoxUri;
                        // URIs that are themselves copies are left as they are.
                        if (selectedImages.containsKey(uriHolder)) {
                            imageHolder.graphicItem.setBoxUri(selectedImages[uriHolder]!!)
                        }
                    }
                }
            }
            if (needSaveInfo) {
                try {
                    // All pending URIs go to one worker as a single string array under the
                    // SAVE_IMAGE_SANDBOX key; the worker, not this call, updates the map file.
                    val input = Data.Builder().putStringArray(SAVE_IMAGE_SANDBOX, waitList.toTypedArray()).build()
                    val request = OneTimeWorkRequest.Builder(SaveImageSandBoxWorker::class.java).setInputData(input).build()
                    val workManager = WorkManager.getInstance(StoryUtils.appContext)
                    workManager.enqueue(request)
                } catch (e: Exception) {
                    FbAnalyticsUtils.logSelectContent(StoryUtils.appContext, "Error", "$SAVE_IMAGE_SANDBOX: ${e.message}")
                    e.printStackTrace()
                }
            }
            // Cleared only after a full pass, so from here on a new album is treated as an
            // ordinary saved one.
            pendingSave = false
            saving = false
        }
    }

    /**
     * Frees each page's graphics through cleanUpInternal, as save does for cleanBitmaps but
     * without the low-memory condition.
     */
    fun refreshItems() {
        for (storyData in storyDatas) {
            storyData.graphicsHolder.cleanUpInternal()
        }
    }

    /**
     * Clears every page on the calling thread, then removes the album and cover files on an IO
     * coroutine, so the files can still exist briefly after this returns.
     */
    fun delete() {
        Logger.log(TAG, "delete")
        for (storyData in storyDatas) {
            storyData.clear()
        }
        GlobalScope.launch(Dispatchers.IO) {
            val storyFolder = StoryUtils.storyConfigFile
            File(storyFolder, fileName).delete()
            File(storyFolder, "${fileName}_cover").delete()
        }
    }

    /**
     * Returns the cover from ImageCache under its path key, or decodes the saved cover file with
     * RETRY attempts and caches it; an OutOfMemoryError is logged and leaves the result null.
     */
    fun loadCoverBitmap(): Bitmap? {
        val coverName = "${StoryUtils.storyConfigFile.absolutePath}/${fileName}_cover"
        val bitmapCache = ImageCache.getInstance()
        var coverBitmap: Bitmap? = bitmapCache[coverName]
        if (coverBitmap == null || coverBitmap.isRecycled) {
            try {
                coverBitmap = ImageUtils.decodeBitmapWithRetry(StoryUtils.appContext,
                    ImageUtils.pathToUri(coverName),
                    BitmapFactory.Options().apply {
                        // Mutable so save can later draw a new cover into this same cached bitmap.
                        inMutable = true
                    },
                    RETRY)
            } catch (e: OutOfMemoryError) {
                FbAnalyticsUtils.logSelectContent(StoryUtils.appContext, "Error", "")
            }

            if (null != coverBitmap) {
                bitmapCache.put(coverName, coverBitmap)
            }
        }
        return coverBitmap
    }

    /**
     * True only when every page's graphics holder is editable; an album with no pages counts as
     * ready.
     */
    fun isAllReady(): Boolean {
        for (storyData in storyDatas) {
            if (!storyData.graphicsHolder.isEditable) {
                return false
            }
        }
        return true
    }

    /**
     * Frees the pages of a different current album first, then runs updateAllItems on each page in
     * an IO coroutine and suspends until that job ends.
     */
    suspend fun initAll() {
        // Cleared at the start so that only a register() call made after this point stops the
        // loop.
        registered = false
        val oldStoryAlbum = EditorState.getStoryAlbum()
        if (oldStoryAlbum != null && oldStoryAlbum != this) {
            for (storyData in oldStoryAlbum.storyDatas) {
                storyData.graphicsHolder.cleanUpInternal()
            }
        }

        // A job that is still running is reused rather than started again, and this call just
        // awaits it.
        if (initJob == null || (initJob?.isCompleted == true)) {
            initJob = GlobalScope.async(Dispatchers.IO) {
                for (storyData in storyDatas) {
                    // Checked before each page, so register() stops the loop before the next page,
                    // not partway through one; the flag is reset and the job still reports true.
                    if (registered) {
                        registered = false
                        return@async true
                    }
                    val graphicsHolder = storyData.graphicsHolder
                    graphicsHolder.updateAllItems()
                }
                true
            }
        }

        initJob?.await()
    }

    /**
     * Drops each page's undo history through clearHistory.
     */
    fun pauseItems() {
        for (storyData in storyDatas) {
            storyData.graphicsHolder.clearHistory()
        }
    }

    /**
     * Makes this the current album in EditorState; the flag ends any initAll loop still running at
     * its next page.
     */
    fun register() {
        EditorState.setStoryAlbum(this)
        registered = true
    }

    /**
     * Writes createTime, name and the pages in list order under the keys the JSON constructor
     * reads; fileName is not included.
     */
    @Throws(JSONException::class)
    fun toJson(): String {
        val jsonObject = JSONObject()
        jsonObject.put("createTime", createTime)
        jsonObject.put("name", name)
        val storyDatasJson = JSONArray()
        for (storyData in storyDatas) {
            storyDatasJson.put(storyData.toJson())
        }
        jsonObject.put("storyDatas", storyDatasJson)
        return jsonObject.toString()
    }

    /**
     * Copies queued images into app storage. For each readable input URI it decodes a downsampled
     * bitmap, applies the stored rotation, writes a PNG named by the current time in milliseconds
     * and records original to copy in the map file, keeping the entries already there.
     */
    class SaveImageSandBoxWorker(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {
        override fun doWork(): Result {
            val selectedImages = mutableMapOf<Uri, Uri>()
            var savedInfo: String? = null
            val storyFolder = StoryUtils.storyConfigFile
            val selectedSavedFile = File(storyFolder, "_selected_saved_images.json")
            if (FileCheck.isExistingFile(selectedSavedFile.toString())) {
                savedInfo = ViewUtils.readFromFile(selectedSavedFile, "utf-8")
            }

            if (savedInfo != null) {
                // Loads the existing entries so the rewritten file keeps earlier copies alongside
                // the new ones.
                val json = JSONArray(savedInfo)
                for (index in 0 until json.length()) {
                    val infos = json.get(index).toString()
                    val name = infos.split(*charArrayOf('='))
                    selectedImages[Uri.parse(name[0])] = Uri.parse(name[1])
                }
            }

            // Input array set by save; each string is a URI.
            val waitList = inputData.getStringArray(SAVE_IMAGE_SANDBOX)!!
            for (fileName in waitList) {
                val uriHolder = Uri.parse(fileName)
                if (!FileCheck.isReadableUri(uriHolder)) {
                    continue
                }
                // Copies go to album_image_box under the app's external Pictures directory, with
                // the current time in milliseconds as a file name without extension.
                val boxFolder = File("${StoryUtils.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}${File.separator}album_image_box${File.separator}")
                val boxName = "${System.currentTimeMillis()}"
                val boxPath = "${boxFolder}${File.separator}${boxName}"
                if (!boxFolder.exists()) {
                    boxFolder.mkdir()
                }

                val options = BitmapFactory.Options()
                // This first decode reads only the size into outWidth and outHeight.
                options.inJustDecodeBounds = true
                ImageUtils.decodeUriBitmap(StoryUtils.appContext, uriHolder, options)
                var scale = 1
                val sourceImageHeight = options.outHeight
                val sourceImageWidth = options.outWidth
                val targetHeight = StoryUtils.getContentHeight()
                val targetWidth = StoryUtils.getContentWidth()
                // Downsampling happens only when content size is known and the source exceeds it,
                // comparing source height with content width and source width with content height.
                // E.g. a 3000-wide, 4000-high source against content 1080 wide, 1920 high: halves
                // 2000 and 1500, 2000 > 1080 gives scale 2, then 1000 and 750 pass, so
                // inSampleSize is 2.
                if (targetHeight > 0 && targetWidth > 0 && (sourceImageHeight > targetWidth || sourceImageWidth > targetHeight)) {
                    val halfHeight = sourceImageHeight / 2
                    val halfWidth = sourceImageWidth / 2
                    // Double the sample size until the halved source size fits within the target size
                    while (halfHeight / scale > targetWidth || halfWidth / scale > targetHeight) {
                        scale *= 2
                    }
                }
                options.inSampleSize = scale
                options.inJustDecodeBounds = false
                // Second decode uses that sample size and a single attempt count.
                var result = ImageUtils.decodeBitmapWithRetry(StoryUtils.appContext, uriHolder, options, 1)
                val appContext = StoryUtils.appContext
                // Rotation from EXIF for file uris, from the media store otherwise
                val exifDegree = try {
                    if (uriHolder.toString().startsWith("file:///")) {
                        val path = Uri.decode(uriHolder.encodedPath)
                        try {
                            when (ExifInterface(path).getAttributeInt("Orientation", 1)) {
                                3 -> 180
                                6 -> 90
                                8 -> 270
                                else -> 0
                            }
                        } catch (error: Throwable) {
                            error.printStackTrace()
                            Logger.error("ImageUtils", "get image exit degree occur exception", error)
                            0
                        }
                    } else {
                        // Other URIs use the media store orientation column; a result with other
                        // than one row gives -1, and any exception, including one from a null
                        // cursor, gives 0.
                        val cursor = appContext.contentResolver.query(uriHolder, arrayOf("orientation"), null, null, null)
                        if (cursor!!.count != 1) {
                            -1
                        } else {
                            cursor.moveToFirst()
                            cursor.getInt(0)
                        }
                    }
                } catch (error: Throwable) {
                    error.printStackTrace()
                    0
                }
                if (result != null) {
                    // A bitmap with no known config is copied into a mutable ARGB_8888 bitmap.
                    if (result.config == null) {
                        result = result.copy(Bitmap.Config.ARGB_8888, true)
                    }
                    // On API 26 and 27, half-float RGBA_F16 bitmaps are converted to ARGB_8888 as
                    // well.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= 27 && result?.config == Bitmap.Config.RGBA_F16) {
                        result = result.copy(Bitmap.Config.ARGB_8888, true)
                    }

                    if (result != null) {
                        // Entered for a non-zero degree or a missing config; only degrees that are
                        // multiples of 90 build a new bitmap.
                        if (exifDegree != 0 || result.config == null) {
                            var rotatedBitmap : Bitmap? = null
                            if (exifDegree % 90 == 0) {
                                // Quarter turns swap the sides: a 400 x 300 bitmap at 90 degrees
                                // becomes 300 x 400.
                                val rotatedWidth = if (exifDegree % 180 != 0) {
                                    result.height
                                } else {
                                    result.width
                                }
                                val rotatedHeight = if (exifDegree % 180 != 0) {
                                    result.width
                                } else {
                                    result.height
                                }

                                // Moves the centre to the origin, rotates, then moves it to the
                                // centre of the rotated size; for 400 x 300 at 90 degrees that is
                                // translate(-200, -150), rotate, translate(150, 200).
                                val matrix = Matrix()
                                matrix.postTranslate(-result.width / 2f, -result.height / 2f)
                                matrix.postRotate(exifDegree.toFloat())
                                matrix.postTranslate(rotatedWidth / 2f, rotatedHeight / 2f)

                                val width: Int = result.width
                                val height: Int = result.height
                                val src = Rect(0, 0, width, height)
                                val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())

                                val config = Bitmap.Config.ARGB_8888
                                // With no rotation (0 or 360 degrees) the pixels are just copied
                                // into a new ARGB_8888 bitmap of the same size.
                                if (matrix.isIdentity) {
                                    rotatedBitmap = Bitmap.createBitmap(width, height, config)
                                    val canvas = Canvas(rotatedBitmap)
                                    canvas.drawBitmap(result, src, dst, null)
                                } else {
                                    val deviceRotationBounds = RectF()
                                    // The output size comes from the mapped bounds of the source
                                    // rectangle, rounded, rather than from rotatedWidth and
                                    // rotatedHeight.
                                    matrix.mapRect(deviceRotationBounds, dst)

                                    val newWidth = Math.round(deviceRotationBounds.width())
                                    val newHeight = Math.round(deviceRotationBounds.height())

                                    // Allocation is tried up to three times with garbage
                                    // collection requested between attempts; if all fail, the
                                    // unrotated bitmap is kept.
                                    var outOfMemory = false
                                    try {
                                        rotatedBitmap = Bitmap.createBitmap(newWidth, newHeight, config)
                                    } catch (error: Throwable) {
                                        error.printStackTrace()
                                        rotatedBitmap = null
                                        outOfMemory = true
                                    }
                                    if (rotatedBitmap == null || outOfMemory) {
                                        System.gc()
                                        System.gc()
                                        try {
                                            rotatedBitmap = Bitmap.createBitmap(newWidth, newHeight, config)
                                            outOfMemory = false
                                        } catch (error: Throwable) {
                                            error.printStackTrace()
                                            outOfMemory = true
                                        }
                                    }

                                    if (rotatedBitmap == null || outOfMemory) {
                                        System.gc()
                                        System.gc()
                                        try {
                                            rotatedBitmap = Bitmap.createBitmap(newWidth, newHeight, config)
                                        } catch (error: Throwable) {
                                            error.printStackTrace()
                                        }
                                    }
                                    if (rotatedBitmap == null) {
                                        Logger.log("ImageUtils", "Create new bitmap failed when matrix is not identity")
                                        rotatedBitmap = result
                                    } else {
                                        val canvas = Canvas(rotatedBitmap)
                                        // Shifts by the bounds' top-left so the rotated image
                                        // starts at the bitmap origin.
                                        canvas.translate(-deviceRotationBounds.left, -deviceRotationBounds.top)
                                        canvas.concat(matrix)
                                        canvas.drawBitmap(result, src, dst, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
                                    }
                                }
                            }

                            // The source is recycled only when a different bitmap replaced it.
                            if (rotatedBitmap != result) {
                                result!!.recycle()
                            }
                            result = rotatedBitmap
                        }

                        if (ImageUtils.isValidBitmap(result)) {
                            var compressed = false
                            // Up to two write attempts; any stale file at the path is deleted
                            // first, and an unexpected exception is reported and ends the
                            // attempts.
                            for (counter in 2 downTo 1) {
                                try {
                                    val boxFile = File(boxPath)
                                    if (boxFile.exists()) {
                                        boxFile.delete()
                                    }
                                    compressed = try {
                                        val stream = FileOutputStream(boxFile)
                                        // PNG is lossless, so the quality value does not change
                                        // the output.
                                        val success = result!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                        stream.close()
                                        success
                                    } catch (error: FileNotFoundException) {
                                        error.printStackTrace()
                                        false
                                    } catch (error: IOException) {
                                        error.printStackTrace()
                                        false
                                    }
                                    if (compressed) {
                                        break
                                    }
                                } catch (e: Exception) {
                                    StoryUtils.reportException(e)
                                    compressed = false
                                    break
                                }
                            }
                            // Only a written file is recorded in the map; on failure the original
                            // stays unmapped, so a later save queues it again.
                            if (compressed) {
                                val resultUri = ImageUtils.pathToUri(boxPath)
                                result!!.recycle()
                                selectedImages[uriHolder] = resultUri
                            } else {
                                FbAnalyticsUtils.logSelectContent(StoryUtils.appContext, "Error", "$SAVE_IMAGE_SANDBOX: $SAVE_IMAGE_FAIL")
                            }
                        }
                    }
                }
            }

            // Each map entry is stored as its text form, original=copy, the format that save and
            // this worker split on '='.
            val json = JSONArray()
            for (info in selectedImages) {
                json.put(info)
            }

            val outputFolder = StoryUtils.storyConfigFile
            if (!outputFolder.exists()) {
                outputFolder.mkdir()
            }
            val outputFile = File(outputFolder, "_selected_saved_images.json")
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            ViewUtils.saveStringToFile(json.toString(), outputFile, "utf-8")
            // Whenever the loop completes, success is returned however many images were copied.
            return ListenableWorker.Result.success()
        }

    }

    companion object {
        private const val TAG = "StoryAlbum"
        /**
         * Key of the worker's input array and prefix of its analytics error messages.
         */
        private const val SAVE_IMAGE_SANDBOX = "SaveImageSandBox"
        private const val SAVE_IMAGE_FAIL = "Save_Image_Fail"
        /**
         * Attempt count given to decodeBitmapWithRetry when reloading the cover file.
         */
        private val RETRY = 2
    }
}
