package com.jalralin.collagemaker.filter

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.jalralin.collagemaker.MyApplication
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import unnamed.FilterProperty
import unnamed.Logger2
import unnamed.SelfAdHelper

class ISGPUFilter() : ISFilter {
    private val context: Context
    var filterProperty: FilterProperty = FilterProperty()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This is not written to the parcel. A parcelled or cloned filter rebuilds it on its next
     * non-default applyFilter call.
     */
    @Transient
    private var gpuFilter: GPUImageFilterGroup? = null

    /**
     * Set with each new gpuFilter. GPUImage has no grain filter, so grain is never drawn.
     */
    @Transient
    private var grainDisabled = false

    /**
     * Only filterProperty is copied into the clone.
     */
    override fun clone(): Any {
        val filter = ISGPUFilter()
        filter.filterProperty = filterProperty.clone()
        return filter
    }

    override fun applyFilter(bitmap: Bitmap?, premultiply: Boolean): Bitmap? {
        Logger2.log("ISGPUFilter", "doFilter")
        // A null or recycled bitmap is returned unchanged.
        if (bitmap == null || bitmap.isRecycled) {
            Logger2.log("ISGPUFilter", "doFilter bitmap is not valid")
            return bitmap
        }
        // With default settings the input bitmap is returned untouched, and only an existing
        // gpuFilter receives the property.
        if (filterProperty.isDefault) {
            if (gpuFilter != null) {
                applyProperty(gpuFilter!!, filterProperty)
            }
            return bitmap
        }
        val scaled = Math.min(bitmap.width, bitmap.height)
        // Grain size scales with the shorter side. 1200 px gives 2.3, and 600 px gives 1.15.
        filterProperty.setGrainSize(1f * scaled * 2.3f / 1200f)
        // A fresh gpuFilter is built on every non-default call.
        gpuFilter = GPUImageFilterGroup()
        grainDisabled = (SelfAdHelper.instance.isGrainFilterDisabled(MyApplication.getAppContext()))
        if (gpuFilter != null) {
            applyProperty(gpuFilter!!, filterProperty)
        }

        val filter = gpuFilter!!
        val gpuImage = GPUImage(context)
        gpuImage.setFilter(filter)
        return gpuImage.getBitmapWithFilterApplied(bitmap)
    }

    /**
     * Adds one GPUImage filter for each adjustment of the property that is not neutral, in a fixed
     * order. A group needs at least one filter, so an empty group gets a plain pass-through filter.
     */
    private fun applyProperty(group: GPUImageFilterGroup, property: FilterProperty) {
        if (property.hasBrightness()) group.addFilter(GPUImageBrightnessFilter(property.brightness))
        if (property.hasContrast()) group.addFilter(GPUImageContrastFilter(property.contrast))
        if (property.hasSaturation()) group.addFilter(GPUImageSaturationFilter(property.saturation))
        if (property.hasHue()) group.addFilter(GPUImageHueFilter(property.hue))
        // Warmth -1..1 moves the white balance temperature around the neutral 5000 K.
        if (property.hasWarmth()) group.addFilter(GPUImageWhiteBalanceFilter(5000f + property.warmth * 2000f, 0f))
        // GPUImage's shadows are neutral at 0, the property's at 1.
        if (property.hasHighlights() || property.hasShadows()) {
            group.addFilter(GPUImageHighlightShadowFilter(property.shadows - 1f, property.highlights))
        }
        if (property.hasSharpen()) group.addFilter(GPUImageSharpenFilter(property.sharpen))
        if (property.hasVignette()) {
            group.addFilter(GPUImageVignetteFilter(android.graphics.PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f), 1f - property.vignette, 1f))
        }
        if (property.hasAlphaReduced()) group.addFilter(GPUImageOpacityFilter(property.alpha))
        if (group.filters.isEmpty()) group.addFilter(GPUImageFilter())
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only filterProperty is parcelled, matching what createFromParcel reads back.
        dest.writeSerializable(filterProperty)
    }

    companion object CREATOR : Parcelable.Creator<ISGPUFilter> {
        override fun createFromParcel(parcel: Parcel): ISGPUFilter? {
            val filter = ISGPUFilter()
            filter.filterProperty = parcel.readSerializable() as FilterProperty
            return filter
        }

        override fun newArray(size: Int): Array<ISGPUFilter?> {
            return arrayOfNulls<ISGPUFilter>(size)
        }
    }

    init {
        context = MyApplication.getAppContext()
    }
}
