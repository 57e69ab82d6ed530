/*
 * Holds the sticker data shared by every sticker type: id, type code, image path and scale. The
 * Parcel stores them in that order, and each subclass CREATOR must read them back in the same
 * order.
 */
package com.jalralin.collagemaker.model.stickermodel

import android.os.Parcel
import android.os.Parcelable

abstract class BaseStickerModel : Parcelable {
    private var stickerId: Int = 0
    private var type: Int = 9
    private var imagePath: String = ""
    private var scale: Float = 0.13f

    fun setStickerId(stickerId: Int) {
        this.stickerId = stickerId
    }

    fun setType(type: Int) {
        this.type = type
    }

    /**
     * Only stickerId counts, so two stickers with the same id but different types or paths are
     * equal and collapse to one in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other is BaseStickerModel && stickerId == other.stickerId
    }

    override fun hashCode(): Int {
        return stickerId
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(stickerId)
        dest.writeInt(type)
        dest.writeString(imagePath)
        dest.writeFloat(scale)
    }

    protected fun setImagePath(imagePath: String) {
        this.imagePath = imagePath
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    override fun describeContents(): Int {
        return 0
    }

}
