/*
 * Sticker variant whose constructor sets type code 2, rebuilt from a Parcel by reading the base
 * fields in their written order.
 */
package com.jalralin.collagemaker.model.stickermodel

import android.os.Parcel
import android.os.Parcelable

class EmojiStickerModel(): BaseStickerModel() {
    init {
        setType(2)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmojiStickerModel> {
            override fun createFromParcel(parcel: Parcel): EmojiStickerModel {
                return EmojiStickerModel().apply {
                    setStickerId(parcel.readInt())
                    // The parcelled type replaces the 2 set in init.
                    setType(parcel.readInt())
                    setImagePath(parcel.readString()!!)
                    setScale(parcel.readFloat())
                }
            }

            override fun newArray(size: Int): Array<EmojiStickerModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
