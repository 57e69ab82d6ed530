/*
 * Compares font groups by passing their keys to e.a, for sorting.
 */
package com.jalralin.collagemaker.store

import com.bumptech.glide.load.e
import unnamed.FontGroup

object OnlineKeyComparator : Comparator<FontGroup> {
  override fun compare(o1: FontGroup, o2: FontGroup): Int {
    return e.a(o1.key, o2.key)
  }
}
