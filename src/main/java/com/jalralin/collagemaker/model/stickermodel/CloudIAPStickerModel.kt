/*
 * Sticker variant whose constructor sets type code 12. Its CREATOR rebuilds it from a Parcel by
 * reading the four base fields in the order BaseStickerModel writes them.
 */
package com.jalralin.collagemaker.model.stickermodel

import android.os.Parcel
import android.os.Parcelable

class CloudIAPStickerModel : BaseStickerModel() {
    init {
        setType(12)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CloudIAPStickerModel> {
            override fun createFromParcel(parcel: Parcel): CloudIAPStickerModel {
                return CloudIAPStickerModel().apply {
                    setStickerId(parcel.readInt())
                    // The type read from the parcel replaces the 12 set in init.
                    setType(parcel.readInt())
                    // The base class always writes a non-null path, so a parcel it wrote will not
                    // fail here.
                    setImagePath(parcel.readString()!!)
                    setScale(parcel.readFloat())
                }
            }

            override fun newArray(size: Int): Array<CloudIAPStickerModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
