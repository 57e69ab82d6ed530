/*
 * Turns one image source, either a content Uri or the bundled drawable R.drawable.is, into a
 * bitmap that is cropped, GPU-filtered, cached and placed inside the item's layout box through the
 * inherited matrix. A load runs loadBitmaps, then decodeImage, then loadBitmap, then filterBitmap.
 * It ends by rebuilding the ten original points, the base scale and the matrix in updateMatrix.
 * reloadBitmap and reapplyFilter redo parts of this path but keep the on-screen size, and
 * prepareForSave decodes again at output size into saveBitmap without touching the preview
 * bitmaps. The uri field is lateinit, so one of its setters must run before any load, save or
 * writeState.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.jalralin.collagemaker.filter.BlurFilter
import com.jalralin.collagemaker.filter.ISCropFilter
import com.jalralin.collagemaker.filter.ISGPUFilter

import instagramstory.instastory.storymaker.R

import java.io.File
import java.io.Serializable
import java.util.LinkedHashMap

import unnamed.FilterProperty

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import org.json.JSONArray

import unnamed.FileCheck
import unnamed.ImageCache
import unnamed.ImageUtils
import unnamed.Logger2
import unnamed.StoryUtils
import unnamed.ViewUtils

/**
 * Geometry lives in the inherited matrix and point arrays; this class fills them from the decoded
 * bitmap and keeps the bitmap pipeline and its filters.
 */
abstract class ImageItem : GraphicsItem() {

    private val logTag: String = "ImageItem"
        get() {
            return field
        }

    /**
     * Source of every decode; reading it before setSrcUri, updateSrcUri or setBoxUri throws
     * UninitializedPropertyAccessException, which is why updateSrcUri checks isInitialized first.
     */
    private lateinit var uri: Uri

    // 是否已初始化
    private var initialized = true

    //filter
    private var filterHolder = BlurFilter()
    /**
     * cropFilter always runs before gpuFilter on a decoded bitmap; both can be replaced by their
     * setters or by restoreState, and both are written to the Bundle in writeState.
     */
    private var gpuFilter = ISGPUFilter()
    private var cropFilter = ISCropFilter()
    /**
     * Only stored and returned here; writeState saves the GPU filter's own filterProperty, not
     * this field.
     */
    private var filterProperty = FilterProperty();

    /**
     * The inSampleSize actually used by the last decode, including the doubling after an
     * OutOfMemoryError.
     */
    private var sampleSize = 0
    /**
     * Output-resolution bitmap set by prepareForSave, kept apart from the preview pipeline.
     */
    private var saveBitmap: Bitmap? = null

    // 预览页ThumbnailBitmap
    private var thumbnailBitmap: Bitmap? = null

    /**
     * Painted under resource drawables unless transparentBackground is set.
     */
    private var backgroundColor = Color.parseColor("#F2F2F2")
    private var cacheEnabled = false
    /**
     * Full-resolution size read with inJustDecodeBounds; prepareForSave samples against it, so a
     * load or restoreState must set it before saving.
     */
    private var orgImageWidth = 0
    private var orgImageHeight = 0

    /**
     * Size of the filtered preview bitmap; the original points, base scale and matrix are all
     * expressed in this pixel space.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    private var transformMatrix = Matrix()
    // 底图等比例放大
    private var fullModeScale = 1.0f
    private var rotationMode = 0

    // EXIF 中取的旋转角度
    private var exifRotation = 0
    // 在exifRotation的基础上，额外旋转的角度
    private var extraRotation = 0.0f

    /**
     * Derived from the uri scheme by updateSrcUri and setSrcUri and forced false by setBoxUri;
     * chooses between the drawable path and the Uri path in every load.
     */
    private var resourceImage = true
    private var centerPoint: PointF? = null
    private var transparentBackground = false

    /**
     * Selects the final alignment step in updateMatrix; 2 scales a non-resource image to cover the
     * layout, and loadBitmap may switch other modes to 1.
     */
    private var positionMode: Int = 2

    // Fit-inside scale of the image against the requested size
    private var baseScale = 1.0

    // 0 once the image is decoded, -1 before that or after resetState
    private var loadState = -1

    // Cleared while the item is rendered for output
    var isLocked = false

    fun setBaseScale(baseScale: Double) {
        this.baseScale = baseScale
    }

    fun setState(state: Int) {
        loadState = state
    }

    fun resetState() {
        loadState = -1
    }

    /**
     * False shows the original bitmap instead of the filtered one.
     */
    fun setFlipped(filterEnabled: Boolean) {
        filterHolder.setEnabled(filterEnabled)
    }

    /**
     * Falls back to ARGB_8888 when the bitmap reports no config, which is the only case its
     * callers pass in.
     */
    private fun getBitmapConfig(bm: Bitmap): Bitmap.Config {
        var config: Bitmap.Config
        config = bm.config ?: Bitmap.Config.ARGB_8888
        return config
    }

    /**
     * Crops first, records the cropped bitmap as the holder's original and builds the thumbnail,
     * then GPU-filters and caches the result. The original and thumbnail change only when cropping
     * gives a live bitmap, and the returned filter result may itself be null.
     */
    private fun filterBitmap(inputBmp: Bitmap?): Bitmap? {
        if (inputBmp == null) {
            return null
        }
        val originalScaled = cropFilter.process(inputBmp)
        if (originalScaled != null && !originalScaled.isRecycled) {
            filterHolder.originalBitmap = originalScaled
            val ctx = StoryUtils.instance.getAppContext()
            var targetW = ViewUtils.dpToPx(ctx, 55.0f)
            val targetH: Float
            // 缩略图短边为 55dp
            if (targetW / originalScaled.width > targetW / originalScaled.height) {
                targetH = originalScaled.height * targetW / originalScaled.width
            } else {
                val actualW = originalScaled.width * targetW / originalScaled.height
                targetH = targetW
                targetW = actualW
            }
            thumbnailBitmap = Bitmap.createScaledBitmap(originalScaled, targetW.roundToInt(), targetH.roundToInt(), true)
        }
        val resFilter = gpuFilter.applyFilter(originalScaled, false)
        if (resFilter != null && !resFilter.isRecycled) {
            Logger2.i(logTag, "mGPUFilter=" + resFilter)
            // Only a live result is cached, so a null or recycled result leaves the holder's input
            // bitmap and the ImageCache untouched.
            cacheBitmap(resFilter)
        }
        return resFilter
    }

    /**
     * Stores the filtered bitmap both as the holder's input and in the shared ImageCache under
     * this item's toString(); filterBitmap and reapplyFilter both store their results through
     * here.
     */
    private fun cacheBitmap(bmp: Bitmap) {
        filterHolder.inputBitmap = bmp
        ImageCache.getInstance().put(toString(), bmp)
    }

    open fun setImageHeight(imageHeight: Int) {
        this.imageHeight = imageHeight
    }

    open fun getImageHeight(): Int {
        return imageHeight
    }

    /**
     * Decodes the source again for output, sampled by ImageUtils.calculateInSampleSize against a
     * square of side max(targetWidth, targetHeight), e.g. 1920 for 1080x1920. Returns 0 on
     * success, 773 when the decode is not usable and 262 when the filtered result is not.
     */
    open fun prepareForSave(targetWidth: Int, targetHeight: Int): Int {
        val reqSize = Math.max(targetWidth, targetHeight)
        val inSampleSize: Int = ImageUtils.calculateInSampleSize(reqSize, reqSize, orgImageWidth, orgImageHeight)

        val options = BitmapFactory.Options()
        options.inSampleSize = inSampleSize
        var bitmap: Bitmap? = ImageUtils.decodeUri(getContext(), uri, options, 1)
        if (bitmap != null && !bitmap.isRecycled) {
            if (bitmap.config == null) {
                bitmap = bitmap.copy(getBitmapConfig(bitmap), true)
            }
            // API 26-27 上把 RGBA_F16 位图转成 ARGB_8888
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && bitmap?.config === Bitmap.Config.RGBA_F16) {
                bitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
            }
        }
        if (!ImageUtils.isBitmapValid(bitmap)) {
            Logger2.i(logTag, "bmp not valid when beforeSave!!!!")
            return 773
        }

        // Same crop then GPU filter order as filterBitmap, but with no thumbnail and no caching.
        val resCrop = cropFilter.process(bitmap)


        saveBitmap = gpuFilter.applyFilter(resCrop, false)
        if (!ImageUtils.isBitmapValid(saveBitmap)) {
            Logger2.i(logTag, "mBitmapForSave not valid when beforeSave!!!!")
            return 262
        }
        return 0
    }

    protected fun setCacheEnabled(cacheEnabled: Boolean) {
        this.cacheEnabled = cacheEnabled
    }

    protected fun isCacheEnabled(): Boolean {
        return cacheEnabled
    }

    /**
     * Whatever bitmap the filter holder currently presents; initBounds reads its size.
     */
    fun getCurrentBitmap(): Bitmap {
        return filterHolder.bitmap
    }

    /**
     * Rebuilds geometry without decoding. With keepSize true it trusts imageWidth and imageHeight
     * as already set, e.g. by restoreState or setImageWidth; with false it takes them from the
     * current bitmap.
     */
    fun initBounds(keepSize: Boolean) {
        if (!keepSize) {
            val bitmap = getCurrentBitmap()
            imageWidth = bitmap.width
            imageHeight = bitmap.height
        }
        if (imageWidth > 0 && imageHeight > 0) {
            setFullModeScale(max(imageWidth, imageHeight).toFloat() / min(imageWidth, imageHeight))
        }
        // Ten floats: corners top-left, top-right, bottom-right and bottom-left as x,y pairs, then
        // the centre; for 400x300 this is 0,0 400,0 400,300 0,300 200,150.
        getOriginalPoints()[0] = 0f
        getOriginalPoints()[1] = 0f
        getOriginalPoints()[2] = imageWidth.toFloat()
        getOriginalPoints()[3] = 0f
        getOriginalPoints()[4] = imageWidth.toFloat()
        getOriginalPoints()[5] = imageHeight.toFloat()
        getOriginalPoints()[6] = 0f
        getOriginalPoints()[7] = imageHeight.toFloat()
        getOriginalPoints()[8] = imageWidth / 2.0f
        getOriginalPoints()[9] = imageHeight / 2.0f
        // Fit-inside ratio: layout 1080x1920 and image 540x720 give min(2.0, 2.667) = 2.0. A zero
        // image side gives an infinite or NaN ratio rather than an exception, since the division
        // is floating point.
        setBaseScale(min(getLayoutWidth() * 1.0 / imageWidth * 1.0f, (getLayoutHeight() * 1.0f / imageHeight * 1.0f).toDouble()))
        resetMatrix()
        // Must follow resetMatrix so getPoints reflects the new placement.
        getMatrix().mapPoints(getPoints(), getOriginalPoints())
    }

    /**
     * Enables the filter, decodes through decodeImage, and sets loadState to 0 only on success.
     * Any Exception, including the IllegalArgumentException for an unsupported drawable in
     * loadBitmap, is logged and reported as false.
     */
    override fun loadBitmaps(): Boolean {
        try {
            filterHolder.setEnabled(true)
            val loaded = decodeImage(uri)
            if (loaded) {
                setState(0)
            }
            return loaded
        } catch (e: Exception) {
            Logger2.e("ImageItem", "InitException", e)
            e.printStackTrace()
            return false
        }
    }

    /**
     * Marks the item editable again and re-decodes the current uri at layout size through
     * reloadBitmap, which keeps the matrix instead of resetting it.
     */
    open fun reloadImage(): Boolean {
        setEditable(true)
        val srcImageUri = uri
        return reloadFromUri(srcImageUri)
    }

    /**
     * Requests the layout size; an override can pass another uri or size to reloadBitmap.
     */
    protected open fun reloadFromUri(srcImageUri: Uri): Boolean {
        val reqWidth = getLayoutWidth()
        val reqHeight = getLayoutHeight()
        return reloadBitmap(srcImageUri, reqWidth, reqHeight)
    }

    open fun isResourceImage(): Boolean {
        return resourceImage
    }

    open fun getPositionMode(): Int {
        return positionMode
    }

    /**
     * Re-decodes a source while keeping the current placement: it never calls resetMatrix, and a
     * change in preview width is absorbed by preScale. A resource image only refills the holder
     * and leaves the size fields alone. Returns false on negative bounds, a failed decode or an
     * empty filter result. An OutOfMemoryError outside the inner retry is tracked as ReInit_OOM
     * and also returns false.
     */
    protected fun reloadBitmap(srcImageUri: Uri, reqWidth: Int, reqHeight: Int): Boolean {
        try {
            filterHolder.release()
            exifRotation = ImageUtils.getExifRotation(getContext(), srcImageUri)
            val options = BitmapFactory.Options()
            // max(reqWidth, reqHeight)
            val reqSize = if (reqWidth > reqHeight) reqWidth else reqHeight
            if (resourceImage) {
                val bitmap = ImageUtils.decodeResource(getContext(), R.drawable.`is`)
                filterHolder.originalBitmap = bitmap
                cacheBitmap(bitmap)
            } else {
                options.inJustDecodeBounds = true
                ImageUtils.decodeBounds(getContext(), srcImageUri, options)
                orgImageHeight = options.outHeight
                orgImageWidth = options.outWidth

                // Identity check on the Uri object: the current uri reuses the size just read,
                // while any other object decodes bounds a second time and rejects negative sizes.
                val inSampleSize: Int = if (uri === srcImageUri) {
                    ImageUtils.calculateInSampleSize(reqSize, reqSize, orgImageWidth, orgImageHeight)
                } else {
                    options.inJustDecodeBounds = true
                    ImageUtils.decodeBounds(getContext(), srcImageUri, options)
                    val tmpHeight = options.outHeight
                    val tmpWidth = options.outWidth
                    if (tmpWidth < 0 || tmpHeight < 0) {
                        return false
                    }
                    ImageUtils.calculateInSampleSize(reqSize, reqSize, tmpWidth, tmpHeight)
                }
                options.inSampleSize = inSampleSize
                options.inJustDecodeBounds = false
                var bmp = ImageUtils.decodeUri(getContext(), srcImageUri, options, 1)
                if (bmp != null && !bmp.isRecycled) {
                    if (bmp.config == null) {
                        bmp = bmp.copy(getBitmapConfig(bmp), true)
                    }
                    // API 26-27 上把 RGBA_F16 位图转成 ARGB_8888
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && bmp?.config === Bitmap.Config.RGBA_F16) {
                        bmp = bmp?.copy(Bitmap.Config.ARGB_8888, true)
                    }
                }
                if (bmp == null || bmp.isRecycled) {
                    return false
                }
                // The exif rotation goes into the crop filter only when it has no matrix yet, so
                // an existing crop matrix, such as one restored from a Bundle, is kept and not
                // rotated again. The pivot is the centre of the requested size.
                if (!cropFilter.hasMatrix()) {
                    val matrix = Matrix()
                    matrix.postRotate(exifRotation.toFloat(), reqWidth / 2.0f, reqHeight / 2.0f)
                    cropFilter.matrix = matrix
                }
                var tmpBitmap: Bitmap? = null
                try {
                    Logger2.d(logTag, "doFilter, uri=" + srcImageUri + ",sampleSize=" + options.inSampleSize)
                    tmpBitmap = filterBitmap(bmp)
                    Logger2.d(logTag, "after doFilter, uri=" + srcImageUri + ",sampleSize=" + options.inSampleSize)
                } catch (o: OutOfMemoryError) {
                    Logger2.d(logTag, "OutOfMemoryError in doFilter, uri=" + srcImageUri + ",sampleSize=" + options.inSampleSize)
                    System.gc()
                    System.gc()
                    options.inSampleSize *= 2
                    Logger2.d(logTag, "OutOfMemoryError in doFilter, uri=" + srcImageUri + ",decrease sampleSize=" + options.inSampleSize + ",then retry doFilter")
                    bmp = ImageUtils.decodeUri(getContext(), srcImageUri, options, 1)
                    if (!ImageUtils.isBitmapValid(bmp)) {
                        return false
                    }
                    tmpBitmap = filterBitmap(bmp)
                    Logger2.d(logTag, "OutOfMemoryError in doFilter, uri=" + srcImageUri + ",after retry doFilter, bmp is null?" + (tmpBitmap == null))
                }
                if (tmpBitmap == null || tmpBitmap.isRecycled) {
                    return false
                }
                sampleSize = options.inSampleSize
                // 切换滤镜或其他属性时，保持图片位置不变
                if (imageWidth != tmpBitmap.width) {
                    val scaleChange = imageWidth / tmpBitmap.width.toFloat()
                    getMatrix().preScale(scaleChange, scaleChange)
                }
                imageWidth = tmpBitmap.width
                imageHeight = tmpBitmap.height
                // Base scale is measured against the requested size passed in, not the layout.
                setBaseScale(min(reqWidth * 1.0 / imageWidth * 1.0f, (reqHeight * 1.0f / imageHeight * 1.0f).toDouble()))
            }
            return true
        } catch (e: OutOfMemoryError) {
            ViewUtils.trackEvent("ReInit_OOM")
            return false
        }
    }

    open fun setFullModeScale(fullModeScale: Float) {
        this.fullModeScale = fullModeScale
    }

    open fun getFullModeScale(): Float {
        return fullModeScale
    }

    /**
     * Entry used by loadBitmaps; the default decodes at layout size.
     */
    protected open fun decodeImage(srcImageUri: Uri): Boolean {
        return loadBitmap(srcImageUri, getLayoutWidth(), getLayoutHeight())
    }

    /**
     * Locks on the ImageItem class, so releases of all items run one at a time; the thumbnail is
     * recycled while the field keeps its reference.
     */
    override fun release() {
        synchronized(ImageItem::class.java) {
            filterHolder.release()
            if (thumbnailBitmap != null) {
                thumbnailBitmap!!.recycle()
            }
        }
    }

    open fun setImageWidth(imageWidth: Int) {
        this.imageWidth = imageWidth
    }


    open fun getImageWidth(): Int {
        return imageWidth
    }

    fun setOrgImageWidth(orgImageWidth: Int) {
        this.orgImageWidth = orgImageWidth
    }

    fun setOrgImageHeight(orgImageHeight: Int) {
        this.orgImageHeight = orgImageHeight
    }

    fun getOrgImageWidth(): Int {
        return orgImageWidth
    }

    fun getOrgImageHeight(): Int {
        return orgImageHeight
    }

    protected fun getTransformMatrix(): Matrix {
        return transformMatrix
    }

    /**
     * True when the degree is a quarter turn, so updateMatrix swaps width and height when it
     * re-centres. After % 360, 90 and 450 give true, 180 gives false, and 270 and 300 give true. A
     * square layout always gives false, and a negative degree such as -90 stays -90 and gives
     * false.
     */
    protected fun isSwapped(): Boolean {
        val w = getLayoutWidth()
        val h = getLayoutHeight()
        if (w == h) {
            return false
        }
        val degrees = getDegree() % 360
        return degrees in 90..179 || degrees >= 270
    }

    /**
     * Full load from scratch: unlike reloadBitmap it rebuilds points, base scale and matrix from
     * the new bitmap, so pan and zoom are lost. Resource images are drawn over the background
     * colour or transparency. Other sources go through the saved-copy lookup, a bounds decode,
     * sampling, crop and GPU filter.
     */
    protected fun loadBitmap(srcImageUri: Uri, reqWidth: Int, reqHeight: Int): Boolean {
        filterHolder.release()
        var bmp: Bitmap? = null
        if (resourceImage) {
            initialized = true
            val color = if (transparentBackground) Color.TRANSPARENT else backgroundColor
            val drawable = ContextCompat.getDrawable(getContext(), R.drawable.`is`)
            // A BitmapDrawable keeps its pixel size and vector drawables are rasterised at their
            // intrinsic size. Any other type throws, which loadBitmaps turns into false.
            when (drawable) {
                is BitmapDrawable -> {
                    bmp = Bitmap.createBitmap(drawable.bitmap.width, drawable.bitmap.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bmp!!)
                    canvas.drawColor(color)
                    canvas.drawBitmap(drawable.bitmap, 0f, 0f, null)
                }
                is VectorDrawableCompat, is VectorDrawable -> {
                    bmp = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bmp)
                    canvas.drawColor(color)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
                else -> {
                    throw IllegalArgumentException(
                        "unsupported drawable type"
                    )
                }
            }
            filterHolder.originalBitmap = bmp
            filterHolder.inputBitmap = bmp
        } else {
            // 持久化之后的背景图片Uri
            val map = LinkedHashMap<Uri, Uri>()
            // The file, when present, holds a JSON array of strings shaped original=saved; each
            // becomes one map entry, and a later duplicate key overwrites an earlier one.
            val configDir = StoryUtils.instance.storyConfigFile
             val file = File(configDir, "_selected_saved_images.json")
            var fileString: String? =null
            if (FileCheck.isFileExist(file.toString())) {
                fileString = ViewUtils.readFileText(file,"utf-8")
            }

            if (fileString != null) {
                val jsonArray = JSONArray(fileString)
                val len = jsonArray.length()
                for (i in 0 until len) {
                    val value = jsonArray.get(i).toString()
                    val uris = value.split('=').toTypedArray()
                    val origin = Uri.parse(uris[0])
                    val saved = Uri.parse(uris[1])
                    map[origin] = saved
                }
            }


            var contains = false
            var updatedUri: Uri? = null
            // A source with a saved copy is switched to it through updateSrcUri, which clears
            // editable when the uri changes, and its exif rotation is taken as 0.
            if (map.containsKey(srcImageUri)) {
                updatedUri = map[srcImageUri]!!
                updateSrcUri(updatedUri)
                contains = true
            }
            var newUri = srcImageUri
            if (updatedUri != null) {
                newUri = updatedUri
            }
            exifRotation =
                if (contains) 0 else ImageUtils.getExifRotation(getContext(), newUri)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            ImageUtils.decodeBounds(getContext(), newUri, options)
            orgImageHeight = options.outHeight
            orgImageWidth = options.outWidth
            Logger2.i(logTag, "imageUri=$newUri")
            Logger2.i(logTag, "mOrgImageHeight=$orgImageHeight, mOrgImageWidth=$orgImageWidth")
            // Unreadable bounds, meaning a zero or negative side, fall back to the bundled
            // drawable. The item's uri becomes the resource uri, which also sets resourceImage, so
            // no user image is loaded.
            if (orgImageWidth <= 0 || orgImageHeight <= 0) {
                Logger2.i(logTag, "error!!! orgImageWidth < 0 || orgImageHeight < 0")

                val dstUri: Uri = ViewUtils.getResourcesUri(StoryUtils.instance.getAppContext(), R.drawable.`is`)
                // 不加载用户图片，直接展示is，记录为is的Uri
                updateSrcUri(dstUri)
                initialized = true
                bmp = ImageUtils.decodeResourceWithColor(
                    getContext(),
                    R.drawable.`is`,
                    if (transparentBackground) Color.TRANSPARENT else backgroundColor
                )
                filterHolder.originalBitmap = bmp
                filterHolder.inputBitmap = bmp
            } else {
                val reqSize = max(reqWidth, reqHeight)
                val inSampleSize = ImageUtils.calculateInSampleSize(reqSize, reqSize, orgImageWidth, orgImageHeight)
                options.inSampleSize = inSampleSize
                options.inJustDecodeBounds = false
                var bmpTmp = ImageUtils.decodeUri(getContext(), newUri, options, 1)
                sampleSize = options.inSampleSize
                if (bmpTmp != null && !bmpTmp.isRecycled) {
                    if (bmpTmp.config == null) {
                        bmpTmp = bmpTmp.copy(getBitmapConfig(bmpTmp), true)
                    }

                    // API 26-27 上把 RGBA_F16 位图转成 ARGB_8888
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && bmpTmp?.config === Bitmap.Config.RGBA_F16) {
                        bmpTmp = bmpTmp?.copy(Bitmap.Config.ARGB_8888, true)
                    }
                }
                if (bmpTmp == null || bmpTmp.isRecycled) {
                    return false
                }
                sampleSize = options.inSampleSize
                // Same rule as in reloadBitmap: an existing crop matrix is kept.
                if (!cropFilter.hasMatrix()) {
                    val matrix = Matrix()
                    matrix.postRotate(exifRotation.toFloat(), reqWidth / 2.0f, reqHeight / 2.0f)
                    cropFilter.matrix = matrix
                }
                try {
                    Logger2.i(logTag, "doFilter, uri=$newUri,sampleSize=" + options.inSampleSize)
                    bmp = filterBitmap(bmpTmp)
                    Logger2.i(logTag, "after doFilter, uri=$newUri,sampleSize=" + options.inSampleSize)
                } catch (o: OutOfMemoryError) {
                    Logger2.i(logTag, "OutOfMemoryError in doFilter, uri=$newUri,sampleSize=" + options.inSampleSize)
                    System.gc()
                    System.gc()
                    options.inSampleSize *= 2
                    Logger2.i(logTag,"OutOfMemoryError in doFilter, uri=$newUri,decrease sampleSize=" + options.inSampleSize + ",then retry doFilter" )
                    bmpTmp = ImageUtils.decodeUri(getContext(), newUri, options, 1)
                    if (bmpTmp == null) {
                        Logger2.i(logTag, "again create bitmap failed, bmp == null")
                        return false
                    }
                    bmp = filterBitmap(bmpTmp)
                    Logger2.i(logTag, "OutOfMemoryError in doFilter, uri=$newUri,after retry doFilter, bmp is null ? " + (bmp == null))
                }
            }
        }
        // Every branch ends here; null means decoding or filtering produced nothing.
        if (bmp == null) {
            return false
        }

        // 判断是否用filter后的图片做坐标，如果需要重置坐标，则重置
        val needReset = imageWidth != 0 && imageHeight != 0 && positionMode != 7 && positionMode != 2 && (imageWidth > imageHeight && filterHolder.filterWidth < filterHolder.filterHeight || imageWidth < imageHeight && filterHolder.filterWidth > filterHolder.filterHeight)
        if (needReset) {
            positionMode = 1;
        }

        imageWidth = bmp.width
        imageHeight = bmp.height
        // The guard keeps fullModeScale finite; for 1200x800 it becomes 1.5.
        if (imageWidth > 0 && imageHeight > 0) {
            setFullModeScale(max(imageWidth, imageHeight).toFloat() / min(imageWidth, imageHeight))
        }
        getOriginalPoints()[0] = 0f
        getOriginalPoints()[1] = 0f
        getOriginalPoints()[2] = imageWidth.toFloat()
        getOriginalPoints()[3] = 0f
        getOriginalPoints()[4] = imageWidth.toFloat()
        getOriginalPoints()[5] = imageHeight.toFloat()
        getOriginalPoints()[6] = 0f
        getOriginalPoints()[7] = imageHeight.toFloat()
        getOriginalPoints()[8] = imageWidth / 2.0f
        getOriginalPoints()[9] = imageHeight / 2.0f
        setBaseScale(min(reqWidth * 1.0 / imageWidth * 1.0f, (reqHeight * 1.0f / imageHeight * 1.0f).toDouble()))
        resetMatrix()
        getMatrix().mapPoints(getPoints(), getOriginalPoints())
        return true
    }

    /**
     * Recomputes placement for the layout box and current preview size, discarding any pan or zoom
     * held in the matrix.
     */
    open fun resetMatrix() {
        val reqWidth = getLayoutWidth()
        val reqHeightical = getLayoutHeight()
        updateMatrix(reqWidth, reqHeightical, imageWidth, imageHeight)
    }

    /**
     * Builds the matrix in order: optional centre-based flip and rotation, uniform scale about the
     * origin, a centring translation, then the positionMode alignment. Scale starts as the
     * fit-inside ratio with a 2-pixel margin; layout 1000x1000 and image 500x250 give
     * min(1002/250, 1002/500) = 2.004. Resource images keep scale 1.
     */
    fun updateMatrix(reqWidth: Int, reqHeight: Int, viewWidth: Int, viewHeight: Int) {
        // 按照 centerInside 的效果，设置初始位置和缩放比例
        getMatrix().reset()
        val viewRatio = (getLayoutHeight() + 2.0f) / viewHeight
        val viewRatioY = (getLayoutWidth() + 2.0f) / viewWidth
        val ratio = min(viewRatio, viewRatioY)
        setScale(if (resourceImage) 1.0 else ratio.toDouble())
        // Runs only when something turns or flips. It moves the image centre to the origin, flips
        // and rotates there, then shifts by half the possibly swapped size so the image starts at
        // 0,0 again; in a non-square layout a 400x300 image at 90 degrees shifts by 150,200.
        if (getDegree() != 0 || isHFlip() || isVFlip() || extraRotation != 0.0f) {
            val w: Int
            val h: Int
            if (isSwapped()) {
                w = imageHeight
                h = imageWidth
            } else {
                w = imageWidth
                h = imageHeight
            }

            // 旋转中心点，当前图片中心为中心，旋转90度后，位置会改变
            getMatrix().postTranslate(-imageWidth / 2.0f, -imageHeight / 2.0f)
            if (isHFlip()) {
                getMatrix().postScale(-1.0f, 1.0f, 0.0f, 0.0f)
            }
            if (isVFlip()) {
                getMatrix().postScale(1.0f, -1.0f, 0.0f, 0.0f)
            }
            getMatrix().postRotate(getDegree().toFloat())
            // 额外旋转角度对资源图片不生效
            if (!resourceImage) {
                getMatrix().postRotate(extraRotation)
            }
            getMatrix().postTranslate(w / 2.0f, h / 2.0f)
        }
        // The pivot is the origin, so the translation below has to centre the scaled image.
        getMatrix().postScale(getScale().toFloat(), getScale().toFloat(), 0f, 0.0f)
        // centerPoint 存的是百分比位置，需要换算成绝对位置
        val pos = centerPoint
        // An x of -1 marks centerPoint as unset. At 50,50 in a 1000x800 size with scale 1 and a
        // 200x100 image, the shift is 500-100, 400-50 = 400,350.
        if (resourceImage && pos != null && pos.x != -1.0f) {
            getMatrix().postTranslate(
                (reqWidth * pos.x / 100.0f - getScale() * viewWidth.toDouble() / 2.0).toFloat(),
                ((reqHeight * pos.y / 100.0f - getScale() * viewHeight.toDouble() / 2.0).toFloat())
            )
        } else if (resourceImage) {
            val dx = (reqWidth - getScale() * viewWidth).toFloat() / 2.0f
            val dy = (reqHeight - getScale() * viewHeight).toFloat() / 2.0f
            getMatrix().postTranslate(dx, dy)
        } else {
            // Centres on the layout; continuing the 1000x1000 and 500x250 example, dx =
            // (1000-1002)/2 = -1 and dy = (1000-501)/2 = 249.5.
            val dx = (getLayoutWidth() - getScale() * viewWidth).toFloat() / 2.0f
            val dy = (getLayoutHeight() - getScale() * viewHeight).toFloat() / 2.0f
            getMatrix().postTranslate(dx, dy)
        }

        // dst is the image's bounding box after all steps so far; the alignment modes below read
        // it.
        val dst = RectF()
        val src = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        getMatrix().mapRect(dst, src)
        when (positionMode) {
            // Modes 3 and 4 move the box's top-left to the layout origin, while 5 and 6 move its
            // bottom-right to the layout's bottom-right.
            3 -> {
                getMatrix().postTranslate(-dst.left, -dst.top)
            }
            4 -> {
                getMatrix().postTranslate(-dst.left, -dst.top)
            }
            5 -> {
                getMatrix().postTranslate((getLayoutWidth() - dst.right), (getLayoutHeight() - dst.bottom))
            }
            6 -> {
                getMatrix().postTranslate((getLayoutWidth() - dst.right), (getLayoutHeight() - dst.bottom))
            }
            // Enlarges a non-resource image about the layout centre until it covers the layout
            // with 1 pixel to spare on each side. In the example gapW = 1002/1002 = 1 and gapH =
            // 1002/501 = 2, so fill = 2, the drawn image is 2004x1002 and the stored scale becomes
            // 4.008.
            2 -> {
                if (!resourceImage) {
                    val gapW = (getLayoutWidth() + 2.0f) / (getScale() * viewWidth)
                    val gapH = (getLayoutHeight() + 2.0f) / (getScale() * viewHeight)
                    val fill = max(gapW, gapH)
                    // 图片的中心点与视图的中心点重合
                    getMatrix().postScale(fill.toFloat(), fill.toFloat(), getLayoutWidth() / 2.0f, getLayoutHeight() / 2.0f)
                    setScale(getScale() * max(gapW, gapH))
                }
            }
            else -> {}
        }
    }

    fun getSaveBitmap(): Bitmap? {
        return saveBitmap
    }

    fun setSaveBitmap(saveBitmap: Bitmap?) {
        this.saveBitmap = saveBitmap
    }

    // 图片的0角度边框的缩放比例；
    override fun getScaleRatio(): Float {
        // Uses only the top edge, so rotation does not change the result: a 500-pixel edge drawn
        // 1000 pixels long gives 2.0.
        return ViewUtils.distance(getPoints()[0], getPoints()[1], getPoints()[2], getPoints()[3]) / ViewUtils.distance(
            getOriginalPoints()[0],
            getOriginalPoints()[1],
            getOriginalPoints()[2],
            getOriginalPoints()[3]
        )
    }

    /**
     * Axis-aligned box around the transformed corners; a 100x100 image at 45 degrees yields about
     * 141x141.
     */
    override fun getBounds(): RectF {
        val srcRect = RectF(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat())
        val dstRec = RectF()
        getMatrix().mapRect(dstRec, srcRect)
        return dstRec
    }

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
    }

    /**
     * Holds percentages of the requested size, read by updateMatrix only for resource images; an x
     * of -1 means plain centring.
     */
    fun setCenterPoint(centerPoint: PointF?) {
        this.centerPoint = centerPoint
    }

    fun setRotationMode(rotationMode: Int) {
        this.rotationMode = rotationMode
    }

    fun setSampleSize(sampleSize: Int) {
        this.sampleSize = sampleSize
    }

    fun getSampleSize(): Int {
        return sampleSize
    }

    fun setFilterProperty(filterProperty: FilterProperty) {
        this.filterProperty = filterProperty
    }

    fun getFilterProperty(): FilterProperty {
        return filterProperty
    }

    fun getRotationMode(): Int {
        return rotationMode
    }

    /**
     * Points the item at a new user image without updateSrcUri's checks. Editable is left as is
     * and the source always counts as non-resource. An exif rotation held in the crop matrix is
     * dropped by giving the crop filter an empty matrix, and the change takes effect on the next
     * load.
     */
    fun setBoxUri(boxUri: Uri) {
        uri = boxUri
        if (exifRotation != 0) {
            // 移除旋转角度
            cropFilter.matrix = Matrix()
        }
        exifRotation = 0
        resourceImage = false
    }

    fun setExtraRotation(extraRotation: Float) {
        this.extraRotation = extraRotation
    }

    fun getCropFilter(): ISCropFilter {
        return cropFilter
    }

    fun setCropFilter(cropFilter: ISCropFilter) {
        this.cropFilter = cropFilter
    }

    fun getGpuFilter(): ISGPUFilter {
        return gpuFilter
    }

    fun setGpuFilter(gpuFilter: ISGPUFilter) {
        this.gpuFilter = gpuFilter
    }

    fun getFilterHolder(): BlurFilter {
        return filterHolder
    }

    fun setFilterHolder(filterHolder: BlurFilter) {
        this.filterHolder = filterHolder
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun isTransparentBackground(): Boolean {
        return transparentBackground
    }

    fun setTransparentBackground(transparentBackground: Boolean) {
        this.transparentBackground = transparentBackground
    }

    fun getThumbnailBitmap(): Bitmap? {
        return thumbnailBitmap
    }

    fun setThumbnailBitmap(thumbnailBitmap: Bitmap?) {
        this.thumbnailBitmap = thumbnailBitmap
    }


    fun getSrcUri(): Uri {
        return uri
    }


    /**
     * Switching to a different uri after one was set clears editable; the first assignment does
     * not. resourceImage follows the android.resource scheme prefix.
     */
    fun updateSrcUri(srcUri: Uri) {
        if (this::uri.isInitialized) {
            if (this.uri != srcUri) {
                setEditable(false)
            }
        }
        this.uri = srcUri
        resourceImage = srcUri.toString().startsWith("android.resource")
    }

    /**
     * Same resource detection as updateSrcUri, but editable is never touched.
     */
    fun setSrcUri(srcUri:Uri){
        this.uri = srcUri
        resourceImage = srcUri.toString().startsWith("android.resource")
    }

    fun zoomBy(scaleChangeX: Float, scaleChangeY: Float) {
        // The postScale pivot is in post-transform coordinates: the image's centre as drawn.
        getMatrix().postScale(scaleChangeX, scaleChangeY, getCenterX(), getCenterY())
    }

    /**
     * Without a cached input, the image is fully reloaded. Otherwise only the GPU filter runs
     * again, on the unfiltered original; the matrix is not reset, so pan and zoom stay. Returns
     * false when the filter gives null.
     */
    fun reapplyFilter(): Boolean {
        val filter = gpuFilter
        Logger2.i(logTag, "Do filter start $filterHolder")
        if (!filterHolder.isInputAvailable) {
            return reloadImage()
        } else {
            // Filters the holder's first bitmap instead of decoding again, so the crop filter is
            // not rerun.
            val processedBitmap = filter.applyFilter(filterHolder.firstBitmap, true)
            if (processedBitmap != null) {
                cacheBitmap(processedBitmap)
                // A width change from 1000 to 500 is absorbed by preScale 2, so the drawn size
                // stays.
                if (imageWidth != processedBitmap.width) {
                    val scaleChange = imageWidth / processedBitmap.width.toFloat()
                    getMatrix().preScale(scaleChange, scaleChange)
                }
                imageWidth = processedBitmap.width
                imageHeight = processedBitmap.height
                // Original points and base scale are rebuilt for the new preview size, while the
                // matrix is only adjusted.
                getOriginalPoints()[0] = 0f
                getOriginalPoints()[1] = 0f
                getOriginalPoints()[2] = imageWidth.toFloat()
                getOriginalPoints()[3] = 0f
                getOriginalPoints()[4] = imageWidth.toFloat()
                getOriginalPoints()[5] = imageHeight.toFloat()
                getOriginalPoints()[6] = 0f
                getOriginalPoints()[7] = imageHeight.toFloat()
                getOriginalPoints()[8] = imageWidth / 2.0f
                getOriginalPoints()[9] = imageHeight / 2.0f
                setBaseScale((min(getLayoutWidth() * 1.0 / imageWidth * 1.0f, (getLayoutHeight() * 1.0f / imageHeight * 1.0f).toDouble())))
                // 缩放要更新rect的位置
                getMatrix().mapPoints(getPoints(), getOriginalPoints())
                Logger2.i(logTag, "Do filter end $filterHolder")
                return true
            }
        }
        return false
    }

    /**
     * Keys must match restoreState. The filter property and crop filter are stored as clones
     * rather than the live objects, and a CloneNotSupportedException skips whichever of them is
     * not yet written.
     */
    override fun writeState(bundle: Bundle, version: Int) {
        super.writeState(bundle, version)

        bundle.putString("OrgFileUri", uri.toString())
        bundle.putInt("Width", imageWidth)
        bundle.putInt("Height", imageHeight)
        bundle.putInt("PositionMode", positionMode)
        bundle.putInt("OrgImageWidth", orgImageWidth)
        bundle.putInt("OrgImageHeight", orgImageHeight)
        try {
            val filterPropertyCopy = gpuFilter.filterProperty.clone() as Serializable
            bundle.putSerializable("filterProperty", filterPropertyCopy)
            val cropFilterCopy = cropFilter.clone()
            bundle.putParcelable("cropFilter", cropFilterCopy as Parcelable?)
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        bundle.putFloat("fullModeScale", getFullModeScale())
    }

    /**
     * Restores the source through updateSrcUri, so resourceImage is recomputed, then the sizes,
     * positionMode (1 when absent), original size and fullModeScale (unchanged when absent), and
     * marks the item changed. No bitmap is decoded here.
     */
    override fun restoreState(bundle: Bundle, version: Int) {
        super.restoreState(bundle, version)

        val filenameString = bundle.getString("OrgFileUri")
        if(filenameString!=null){
            updateSrcUri(Uri.parse(filenameString))
        }
        imageWidth = bundle.getInt("Width")
        imageHeight = bundle.getInt("Height")
        positionMode = bundle.getInt("PositionMode", 1)
        setChanged(true)
        orgImageWidth = bundle.getInt("OrgImageWidth", 0)
        orgImageHeight = bundle.getInt("OrgImageHeight", 0)
        setFullModeScale(bundle.getFloat("fullModeScale", getFullModeScale()))
        // 滤镜
        val filterProperty = bundle.getSerializable("filterProperty") as FilterProperty
        // The restored property is cloned again before it becomes the GPU filter's property.
        gpuFilter.filterProperty = filterProperty.clone()
        // 裁剪
        val cropFilter = bundle.getParcelable<ISCropFilter>("cropFilter")
        // A missing crop filter keeps the current one.
        if (cropFilter != null) {
            this.cropFilter = cropFilter
        }
    }


}
