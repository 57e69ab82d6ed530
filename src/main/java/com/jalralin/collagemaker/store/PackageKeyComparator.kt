/*
 * Compares store items by passing their keys to e.a, for sorting.
 */
package com.jalralin.collagemaker.store

import com.bumptech.glide.load.e
import unnamed.StoreItem

object PackageKeyComparator : Comparator<StoreItem> {
  override fun compare(o1: StoreItem, o2: StoreItem): Int {
    return e.a(o1.key, o2.key)
  }
}
