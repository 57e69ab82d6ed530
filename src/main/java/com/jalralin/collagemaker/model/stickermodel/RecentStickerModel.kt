/*
 * Sticker variant whose constructor sets type code 8, rebuilt from a Parcel by reading the base
 * fields in their written order.
 */
package com.jalralin.collagemaker.model.stickermodel

import android.os.Parcel
import android.os.Parcelable

class RecentStickerModel(): BaseStickerModel() {
    init {
        setType(8)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecentStickerModel> {
            override fun createFromParcel(parcel: Parcel): RecentStickerModel {
                return RecentStickerModel().apply {
                    setStickerId(parcel.readInt())
                    // The parcelled type replaces the 8 set in init.
                    setType(parcel.readInt())
                    setImagePath(parcel.readString()!!)
                    setScale(parcel.readFloat())
                }
            }

            override fun newArray(size: Int): Array<RecentStickerModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
