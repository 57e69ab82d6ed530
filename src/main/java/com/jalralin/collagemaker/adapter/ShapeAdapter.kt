/*
 * Shows cutout shape models as icons and marks one selected item by swapping in its selectId
 * drawable and pushing the image down by a dimension-sized top margin. The selection starts at the
 * first item and is moved with setSelectedPosition, which rebinds only the old and new rows.
 * getModel maps a row position back to its model.
 */
package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.jalralin.collagemaker.cutout.CutoutShapeModel

import instagramstory.instastory.storymaker.R

import unnamed.StoryUtils

class ShapeAdapter(context: Context,
	private val models: List<CutoutShapeModel>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the first shape is drawn as selected before any call.
     */
    private var selectedPosition = 0

    private val selectedTopMargin = StoryUtils.instance.getDimensionPixelSize2(R.dimen.ot)

    fun getModel(position: Int) = models[position]

    fun setSelectedPosition(newPosition: Int) {
        val prevPosition = selectedPosition
        selectedPosition = newPosition
        // Both rows are rebound so the old one goes back to its iconId and zero margin.
        notifyItemChanged(prevPosition)
        notifyItemChanged(newPosition)
    }

    override fun getItemCount() = models.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
				      pos: Int) {
        if (holder !is ShapeViewHolder)
            return

        val model = models[pos]

        val margins = holder.imageView.layoutParams as ViewGroup.MarginLayoutParams
        // Unselected rows set the margin back to 0 because a recycled holder may still carry the
        // selected margin.
        margins.topMargin = if (pos == selectedPosition) selectedTopMargin else 0
        holder.imageView.setImageResource(
            if (pos == selectedPosition) {
                model.selectId
            } else {
                model.iconId
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
	    androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ShapeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cc,
                parent, false)
        )
    }

    private inner class ShapeViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.jl)

    }
}
