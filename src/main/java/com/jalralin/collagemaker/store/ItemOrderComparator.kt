/*
 * Orders two font groups by descending order; every other pair, including a font group against a
 * non-font item, is ordered by ascending rank.
 */
package com.jalralin.collagemaker.store

import unnamed.FontGroup
import unnamed.StoreItem

object ItemOrderComparator : Comparator<StoreItem> {
  override fun compare(o1: StoreItem, o2: StoreItem): Int {
    return when {
      o1 is FontGroup && o2 is FontGroup -> when {
        o1.order > o2.order -> -1
        o1.order == o2.order -> 0
        else -> 1
      }
      // Equal ranks give 0, a lower rank gives -1 and a higher rank falls through to 1.
      o1.rank <= o2.rank  -> {
        if (o1.rank == o2.rank) 0 else -1
      }
      else                -> 1
    }
  }
}
