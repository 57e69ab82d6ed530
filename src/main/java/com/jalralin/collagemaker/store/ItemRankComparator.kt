/*
 * Compares theme items by passing their ranks to e.a, for sorting.
 */
package com.jalralin.collagemaker.store

import com.bumptech.glide.load.e
import unnamed.ThemeItem

object ItemRankComparator : Comparator<ThemeItem> {
  override fun compare(o1: ThemeItem, o2: ThemeItem): Int {
    return e.a(o1.rank, o2.rank)
  }
}
