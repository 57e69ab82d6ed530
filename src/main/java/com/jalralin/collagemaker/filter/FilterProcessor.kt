package com.jalralin.collagemaker.filter

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GPUImage
import unnamed.FilterProperty

/**
 * Renders a filter's thumbnail: bitmap through the GPUImage filters that filterConfig describes
 * (PropertyFilterGroup, as the photo itself is rendered). Runs off the main thread.
 */
class FilterProcessor(private val context: Context) {
    var bitmap: Bitmap? = null
    var filterConfig: FilterProperty? = null
    private var gpuImage: GPUImage? = null

    /**
     * The filtered copy of bitmap; bitmap itself when the config changes nothing, null without a
     * bitmap.
     */
    fun process(): Bitmap? {
        val source = bitmap ?: return null
        val property = filterConfig
        if (property == null || property.isDefault) {
            return source
        }
        val group = PropertyFilterGroup()
        group.setProperty(context, property)
        val image = GPUImage(context)
        gpuImage = image
        image.setFilter(group)
        return image.getBitmapWithFilterApplied(source)
    }

    /** Lets go of the GPUImage of the last process() and its image. */
    fun release() {
        gpuImage?.deleteImage()
        gpuImage = null
    }
}
