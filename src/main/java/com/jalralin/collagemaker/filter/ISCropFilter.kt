package com.jalralin.collagemaker.filter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * Turns the source bitmap by its matrix (the exif rotation of the photo) before the other
 * filters run. Without a matrix the bitmap passes through unchanged.
 */
class ISCropFilter() : ISFilter {
    var matrix: Matrix? = null

    fun hasMatrix(): Boolean {
        return matrix != null
    }

    /**
     * The output is the bounds of the mapped bitmap, so a 90 degree turn of 400x200 gives 200x400.
     * An identity matrix or an invalid bitmap returns the input.
     */
    fun process(bitmap: Bitmap?): Bitmap? {
        val m = matrix
        if (bitmap == null || bitmap.isRecycled || m == null || m.isIdentity) {
            return bitmap
        }
        val bounds = RectF()
        m.mapRect(bounds, RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()))
        val width = Math.round(bounds.width())
        val height = Math.round(bounds.height())
        if (width <= 0 || height <= 0) {
            return bitmap
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.translate(-bounds.left, -bounds.top)
        canvas.concat(m)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun applyFilter(bitmap: Bitmap?, premultiply: Boolean): Bitmap? {
        return process(bitmap)
    }

    override fun clone(): Any {
        val filter = ISCropFilter()
        matrix?.let { filter.matrix = Matrix(it) }
        return filter
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val m = matrix
        if (m == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val values = FloatArray(9)
            m.getValues(values)
            dest.writeFloatArray(values)
        }
    }

    companion object CREATOR : Parcelable.Creator<ISCropFilter> {
        override fun createFromParcel(parcel: Parcel): ISCropFilter {
            val filter = ISCropFilter()
            if (parcel.readInt() == 1) {
                val values = FloatArray(9)
                parcel.readFloatArray(values)
                filter.matrix = Matrix().apply { setValues(values) }
            }
            return filter
        }

        override fun newArray(size: Int): Array<ISCropFilter?> {
            return arrayOfNulls(size)
        }
    }
}
