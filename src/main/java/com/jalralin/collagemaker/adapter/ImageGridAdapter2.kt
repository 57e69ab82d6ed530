package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.jalralin.collagemaker.appdata.MediaItem

import instagramstory.instastory.storymaker.R

/**
 * Square photo cells for the gallery grid. With a pick limit above 1 the picked photos show their
 * order in the selection, and at most pickLimit photos can be picked.
 */
class ImageGridAdapter2(
    private val fragment: Fragment,
    private val context: Context,
    private val pickLimit: Int
) : BaseAdapter() {

    private var items: List<MediaItem> = ArrayList()

    /**
     * The picked photos in the order they were tapped.
     */
    val selectedItems: MutableList<MediaItem> = ArrayList()

    val selectedCount: Int
        get() = selectedItems.size

    private class CellHolder(view: View) {
        val photo: ImageView = view.findViewById<ImageView>(R.id.gallery_photo)!!
        val order: TextView = view.findViewById<TextView>(R.id.gallery_order)!!
    }

    /**
     * Shows the photos of another folder; the selection is kept.
     */
    fun setItems(items: List<MediaItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Picks the photo, or unpicks it when it was picked already. Once pickLimit photos are picked,
     * further photos are not added.
     */
    fun selectItem(item: MediaItem) {
        if (!selectedItems.remove(item)) {
            if (selectedItems.size >= pickLimit) {
                return
            }
            selectedItems.add(item)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): MediaItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.gallery_photo_item, parent, false).also {
                it.tag = CellHolder(it)
            }
        val holder = view.tag as CellHolder
        // Cells are square: as high as one column of the grid is wide.
        val size = (parent as? GridView)?.columnWidth ?: 0
        if (size > 0 && view.layoutParams?.height != size) {
            view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        }
        val item = getItem(position)
        Glide.with(fragment).load(item.fileUri).centerCrop().into(holder.photo)
        val order = selectedItems.indexOf(item)
        if (order >= 0) {
            holder.order.text = (order + 1).toString()
            holder.order.visibility = View.VISIBLE
        } else {
            holder.order.visibility = View.GONE
        }
        return view
    }
}
