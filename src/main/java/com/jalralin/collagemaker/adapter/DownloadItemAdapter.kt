package com.jalralin.collagemaker.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import instagramstory.instastory.storymaker.R
import unnamed.FontItem
import unnamed.PurchaseManager

/**
 * The font grid of the text editor. Bundled fonts show their preview drawable; store fonts show
 * their preview image, a lock while they are not unlocked, and their download state.
 */
class DownloadItemAdapter(
    private val fragment: Fragment,
    private val activity: Activity,
    private val items: List<FontItem>
) : RecyclerView.Adapter<DownloadItemAdapter.FontViewHolder>() {

    class FontViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preview: ImageView = view.findViewById(R.id.font_preview)
        val lock: ImageView = view.findViewById(R.id.font_lock)
        val download: ImageView = view.findViewById(R.id.font_download)
        val progress: ProgressBar = view.findViewById(R.id.font_progress)
    }

    /**
     * -1 means no row is selected.
     */
    var selectedPosition = -1
        set(position) {
            val prevPosition = field
            field = position
            if (prevPosition >= 0) notifyItemChanged(prevPosition)
            if (position >= 0) notifyItemChanged(position)
        }

    private var isSubscribed = readSubscribed()

    private fun readSubscribed(): Boolean {
        return activity.getSharedPreferences("iab", Context.MODE_PRIVATE).getBoolean("SubscribePro", false)
    }

    fun getItem(position: Int): FontItem = items[position]

    /**
     * A pro package is locked unless the user subscribed or unlocked that package.
     */
    fun isLocked(position: Int): Boolean {
        val packageItem = items[position].packageItem ?: return false
        return packageItem.isPro && !isSubscribed &&
                !activity.getSharedPreferences("iab", Context.MODE_PRIVATE).getBoolean(packageItem.packageName, false)
    }

    /**
     * Returns the row of the store package with this name, or -1.
     */
    fun indexOfPackage(packageName: String): Int {
        return items.indexOfFirst { it.packageName == packageName }
    }

    /**
     * Selects the row whose font the path belongs to, or none.
     */
    fun selectPackage(fontPath: String?) {
        selectedPosition = items.indexOfFirst { it.matches(fontPath) }
    }

    /**
     * Rereads the subscription, which unlocks or locks the pro rows.
     */
    fun refreshSubscription() {
        isSubscribed = readSubscribed()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        return FontViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_font, parent, false))
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int, payloads: MutableList<Any>) {
        // The "progress" payload only redraws the download state of the row.
        if (payloads.contains("progress")) {
            bindDownloadState(holder, position)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        val item = items[position]
        val packageItem = item.packageItem
        if (packageItem == null) {
            holder.preview.setImageResource(item.previewRes)
        } else {
            Glide.with(fragment).load(packageItem.iconUrl).into(holder.preview)
        }
        holder.itemView.isSelected = position == selectedPosition
        holder.lock.visibility = if (isLocked(position)) View.VISIBLE else View.GONE
        bindDownloadState(holder, position)
    }

    private fun bindDownloadState(holder: FontViewHolder, position: Int) {
        val packageItem = items[position].packageItem
        if (packageItem == null || packageItem.hasDownloaded()) {
            holder.download.visibility = View.GONE
            holder.progress.visibility = View.GONE
            return
        }
        // A negative progress means the package is not being downloaded.
        val progress = PurchaseManager.getInstance().getDownloadProgress(packageItem.packageName)
        if (progress >= 0) {
            holder.download.visibility = View.GONE
            holder.progress.visibility = View.VISIBLE
            holder.progress.progress = progress
        } else {
            holder.download.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
        }
    }
}
