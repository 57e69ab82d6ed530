/*
 * Applies a FilterProperty to a Bitmap by rendering it through GPUImage with a
 * PropertyFilterGroup. The context comes from the application context when the filter is built.
 * Only filterProperty is copied by clone or written to a Parcel. The transient gpuFilter is
 * rebuilt on every non-default apply.
 */
package com.jalralin.collagemaker.filter

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.jalralin.collagemaker.MyApplication
import jp.co.cyberagent.android.gpuimage.GPUImage
import unnamed.FilterProperty
import unnamed.Logger2
import unnamed.SelfAdHelper

class ISGPUFilter() : ISFilter {
    private val context: Context
    var filterProperty: FilterProperty = FilterProperty()

    override fun describeContents(): Int {
        return 0
    }

    @Transient
    private var gpuFilter: PropertyFilterGroup? = null

    /**
     * The copy gets a cloned property, its own application context and no gpuFilter.
     */
    override fun clone(): Any {
        val filter = ISGPUFilter()
        filter.filterProperty = filterProperty.clone()
        return filter
    }

    override fun applyFilter(bitmap: Bitmap?, premultiply: Boolean): Bitmap? {
        Logger2.log("ISGPUFilter", "doFilter")
        // A null or recycled bitmap is returned as given.
        if (bitmap == null || bitmap.isRecycled) {
            Logger2.log("ISGPUFilter", "doFilter bitmap is not valid")
            return bitmap
        }
        // A default property returns the input bitmap unchanged; it only pushes the property into
        // a group built by an earlier apply.
        if (filterProperty.isDefault) {
            if (gpuFilter != null) {
                gpuFilter!!.setProperty(context, filterProperty)
            }
            return bitmap
        }
        val scaled = Math.min(bitmap.width, bitmap.height)
        // Grain size scales with the shorter side: 1200px gives 2.3, and 600px gives 1.15.
        filterProperty.setGrainSize(1f * scaled * 2.3f / 1200f)
        gpuFilter = PropertyFilterGroup()
        // The grain-disabled flag is read again on every apply.
        gpuFilter!!.setGrainDisabled(SelfAdHelper.instance.isGrainFilterDisabled(MyApplication.getAppContext()))
        if (gpuFilter != null) {
            gpuFilter!!.setProperty(context, filterProperty)
        }

        val filter = gpuFilter!!
        val gpuImage = GPUImage(context)
        gpuImage.setFilter(filter)
        // Returns the bitmap that GPUImage renders from the input.
        return gpuImage.getBitmapWithFilterApplied(bitmap)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the property is written; createFromParcel reads it back with readSerializable.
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
