package com.jalralin.collagemaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import instagramstory.instastory.storymaker.R
import unnamed.ImageUtils

/**
 * The user's own stickers behind an "add" tile: position 0 is the tile, the sticker at index i of
 * paths sits at position i + 1. The list is the caller's, so it must notify after changing it.
 */
class ImageGridAdapter(private val fragment: Fragment, private val paths: List<String>) :
    RecyclerView.Adapter<ImageGridAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.sticker_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.sticker_grid_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (position == 0) {
            Glide.with(fragment).clear(holder.image)
            holder.image.setImageResource(R.drawable.sticker_add)
            holder.image.contentDescription = fragment.getString(R.string.sticker_add)
        } else {
            holder.image.contentDescription = null
            Glide.with(fragment).load(ImageUtils.pathToUri(paths[position - 1])).into(holder.image)
        }
    }

    override fun getItemCount(): Int = paths.size + 1
}
