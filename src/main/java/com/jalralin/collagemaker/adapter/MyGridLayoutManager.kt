package com.jalralin.collagemaker.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The grid of the album list.
 */
class MyGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
