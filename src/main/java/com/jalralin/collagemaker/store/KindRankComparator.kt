/*
 * Compares sticker items by passing their ranks to e.a, for sorting lists.
 */
package com.jalralin.collagemaker.store

import com.bumptech.glide.load.e
import unnamed.StickerItem

object KindRankComparator : Comparator<StickerItem> {
  override fun compare(o1: StickerItem, o2: StickerItem): Int {
    return e.a(o1.rank, o2.rank)
  }
}
