package com.jalralin.collagemaker.filter

import android.graphics.Bitmap
import android.os.Parcelable

/**
 * A bitmap filter of an image item. It is parcelled into the item's undo state and cloned for
 * copies.
 */
interface ISFilter : Parcelable, Cloneable {
    public override fun clone(): Any

    fun applyFilter(bitmap: Bitmap?, premultiply: Boolean): Bitmap?
}
