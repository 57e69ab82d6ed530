package com.jalralin.collagemaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import instagramstory.instastory.storymaker.R
import unnamed.StoryAlbumNames
import unnamed.TemplateInfo

/**
 * The row of template pack titles above the template picker's pages; the selected pack's title
 * stands out.
 */
class TitleAdapter(private val beans: List<TemplateInfo>) : RecyclerView.Adapter<TitleAdapter.TitleHolder>() {

    private var selectedPosition = 0

    class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.picker_title_name)
    }

    /** Selects the pack; a pack not in the list leaves the selection as it is. */
    fun setSelectedBean(bean: TemplateInfo) {
        val index = beans.indexOf(bean)
        if (index >= 0) {
            setSelectedPosition(index)
        }
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    /** Redraws the titles, after a purchase or subscription changed. */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = beans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        return TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.picker_title_item, parent, false))
    }

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        val bean = beans[position]
        val title = StoryAlbumNames.getLocalizedInfo(bean)?.title
        holder.name.text = if (title.isNullOrEmpty()) bean.name else title
        holder.name.setTextColor(if (position == selectedPosition) 0xFFFF4F7A.toInt() else 0xFF666666.toInt())
    }
}
