package com.jalralin.collagemaker.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import com.jalralin.collagemaker.model.storymodel.StoryData
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import instagramstory.instastory.storymaker.R

/**
 * The album's pages for the sort screen: a hint row at position 0, then page i at position i + 1,
 * each with its number, a thumbnail and a delete button. The delete button remembers its page
 * and calls deleteClickListener; removeItem then takes that page out.
 */
class StoryAlbumAdapter(
    storyAlbum: StoryAlbum,
    private val deleteClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The pages in their new order. */
    val items: MutableList<StoryData> = ArrayList(storyAlbum.storyDatas)

    private var pendingDelete: StoryData? = null

    /** Takes out the page whose delete button was pressed last; returns its items' holder. */
    fun removeItem(): GraphicsItem {
        val page = pendingDelete ?: items[items.size - 1]
        pendingDelete = null
        items.remove(page)
        notifyDataSetChanged()
        return page.graphicsHolder
    }

    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // The hint row spans the whole width.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = if (position == 0) layoutManager.spanCount else 1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.sort_hint_item, parent, false)) {}
        } else {
            PageHolder(inflater.inflate(R.layout.sort_page_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is PageHolder) {
            return
        }
        val page = items[position - 1]
        holder.numberView.text = position.toString()
        holder.imageView.setImageBitmap(thumbnail(page))
        holder.deleteButton.setOnClickListener {
            pendingDelete = page
            deleteClickListener.onClick(it)
        }
    }

    /** The page drawn small, at a quarter of its layout size; null before it has a size. */
    private fun thumbnail(page: StoryData): Bitmap? {
        val container = page.graphicsHolder
        val width = container.getLayoutWidth() / 4
        val height = container.getLayoutHeight() / 4
        if (width <= 0 || height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        canvas.scale(0.25f, 0.25f)
        container.drawContent(canvas)
        return bitmap
    }

    private class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.sort_page_image)
        val numberView: TextView = itemView.findViewById(R.id.sort_page_number)
        val deleteButton: View = itemView.findViewById(R.id.sort_page_delete)
    }
}
