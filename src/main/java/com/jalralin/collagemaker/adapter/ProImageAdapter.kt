package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import instagramstory.instastory.storymaker.R
import unnamed.HistoryStickerEntity
import unnamed.ImageUtils

/**
 * The recently used stickers, newest first. A pro sticker is locked while the user has no Pro
 * subscription: its cell shows the lock mark and carries the tag true, which the panel reads on a
 * click to open the subscription screen instead of adding the sticker.
 */
class ProImageAdapter(private val fragment: Fragment) : RecyclerView.Adapter<ProImageAdapter.Holder>() {

    private val items = ArrayList<HistoryStickerEntity>()
    private var subscribed = isSubscribed()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.sticker_image)
        val lock: View = view.findViewById(R.id.sticker_lock)
    }

    fun setItems(list: List<HistoryStickerEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): HistoryStickerEntity = items[position]

    /** Re-reads the subscription and redraws the lock marks. */
    fun refreshSubscription() {
        subscribed = isSubscribed()
        notifyDataSetChanged()
    }

    private fun isSubscribed(): Boolean = fragment.requireContext()
        .getSharedPreferences("iab", Context.MODE_PRIVATE).getBoolean("SubscribePro", false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.sticker_grid_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val locked = item.pro && !subscribed
        holder.itemView.tag = locked
        holder.lock.visibility = if (locked) View.VISIBLE else View.GONE
        Glide.with(fragment).load(ImageUtils.pathToUri(item.path)).into(holder.image)
    }

    override fun getItemCount(): Int = items.size
}
