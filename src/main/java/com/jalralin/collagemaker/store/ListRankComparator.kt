/*
 * Compares filter items by passing their ranks to e.a, for sorting lists.
 */
package com.jalralin.collagemaker.store

import com.bumptech.glide.load.e
import unnamed.FilterItem

object ListRankComparator : Comparator<FilterItem> {
  override fun compare(o1: FilterItem, o2: FilterItem): Int {
    return e.a(o1.rank, o2.rank)
  }
}
