/*
 * Binds each color of one palette to one swatch row. The list's size sets the item count, and each
 * bound row paints its swatch's background with the color at its position. Colors are ARGB ints
 * given to setBackgroundColor, so their alpha shows too.
 */
package com.jalralin.collagemaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import instagramstory.instastory.storymaker.R

/**
 * Shows the colors of one palette as a row of swatches, for the palette screen.
 */
class ColorListAdapter(private val colors: List<Int>) : RecyclerView.Adapter<ColorListAdapter.SwatchHolder>() {

    class SwatchHolder(view: View) : RecyclerView.ViewHolder(view) {
        val swatch: View = view.findViewById(R.id.palette_swatch)
    }

    override fun getItemCount(): Int = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwatchHolder {
        return SwatchHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_palette_color, parent, false))
    }

    override fun onBindViewHolder(holder: SwatchHolder, position: Int) {
        holder.swatch.setBackgroundColor(colors[position])
    }
}
