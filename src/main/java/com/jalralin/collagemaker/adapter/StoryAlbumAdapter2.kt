/*
 * Shows a two-column story-album grid: a header cell at position 0, then one cell per album, so
 * album index is always position minus one. The width, span and view type of each cell come from
 * the position. A span lookup makes the header fill both columns when a GridLayoutManager is used.
 * When editMode is set, every row is rebound to show a delete button and a title icon. The title
 * and the delete button share one click listener and carry their album in the view tag.
 * removeAlbum drops the album from both this list and EditorState.storyAlbums.
 */
package com.jalralin.collagemaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import instagramstory.instastory.storymaker.R
import unnamed.StoryUtils
import unnamed.TypefaceLoader
import unnamed.ViewUtils

class StoryAlbumAdapter2(
    private val albums: MutableList<StoryAlbum>,
    private val itemClickListener: View.OnClickListener,
    private val rightToLeft: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set once in init as 5dp in pixels and doubled to space the title icon in edit mode.
     */
    private val iconPadding: Int
    private val headerTopMargin: Int
    /**
     * Half of the screen width after 30dp is taken off; for example, a 1080px screen where 30dp is
     * 90px gives (1080 - 90) / 2 = 495px.
     */
    private val itemWidth: Float
    /**
     * Counts albums only, so it is one less than getItemCount, which includes the header.
     */
    val albumCount: Int
        get() = albums.size

    fun isAlbumListEmpty(): Boolean = albums.isEmpty()

    /**
     * Calls album.delete(), then drops the album from both the adapter list and the shared
     * EditorState list. A full refresh is used because every later position shifts.
     */
    fun removeAlbum(album: StoryAlbum) {
        album.delete()
        albums.remove(album)
        EditorState.storyAlbums.remove(album)
        notifyDataSetChanged()
    }

    fun notifyAlbumChanged(album: StoryAlbum) {
        // The +1 skips the header. An album that is not in the list gives indexOf -1, so position
        // 0, the header, is refreshed instead.
        notifyItemChanged(albums.indexOf(album) + 1)
    }

    /**
     * The setter rebinds every row so each visible album picks up the new delete-button and icon
     * state.
     */
    var editMode = false
        set(editMode) {
            field = editMode
            notifyDataSetChanged()
        }

    fun replaceAlbums(data: List<StoryAlbum>) {
        albums.clear()
        albums.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The +1 is the header, so an empty album list still shows one cell.
        return albums.size + 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Only a GridLayoutManager gets the span rule; widths are still set per cell in
            // onBindViewHolder.
            layoutManager.spanSizeLookup = StoryAlbumSpanSizeLookup()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = itemWidth.toInt()
        if (position == 0) {
            // The header is two cells wide, for example 990px when itemWidth is 495px.
            layoutParams.width = 2 * itemWidth.toInt()
            layoutParams.topMargin = headerTopMargin
            // The header carries no album tag, while album cells carry their StoryAlbum.
            holder.itemView.tag = null
        } else {
            layoutParams.topMargin = 0
            if (holder is AlbumViewHolder) {
                val album = albums[position - 1]
                holder.imageView.setImageBitmap(album.loadCoverBitmap())
                holder.titleView.text = album.name
                holder.itemView.tag = album
                val visibility = if (editMode) View.VISIBLE else View.GONE
                // Visibility is only written when it differs from the current value.
                if (holder.deleteButton.visibility != visibility) {
                    holder.deleteButton.visibility = visibility
                }
                if (editMode) {
                    holder.titleView.compoundDrawablePadding = iconPadding * 2
                    // rightToLeft puts the edit icon after the title text; otherwise it goes
                    // before it.
                    if (rightToLeft) {
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ld,
                            0
                        )
                    } else {
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ld,
                            0,
                            0,
                            0
                        )
                    }
                    holder.titleView.setOnClickListener(itemClickListener)
                    holder.deleteButton.setOnClickListener(itemClickListener)
                    // The album goes into the tags so the shared listener can tell which album's
                    // title or delete button was tapped.
                    holder.titleView.tag = album
                    holder.deleteButton.tag = album
                } else {
                    // Clears the icon, padding and title listener that an earlier edit-mode bind
                    // may have left on this holder.
                    holder.titleView.compoundDrawablePadding = 0
                    holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    holder.titleView.setOnClickListener(null as View.OnClickListener?)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType returns the position, so only position 0 gets type 0 and the header
        // layout.
        return if (viewType == 0) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.cv, parent, false)
            HeaderViewHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.cw, parent, false)
            AlbumViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    private class StoryAlbumSpanSizeLookup :
        GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // The header takes two spans and each album takes one, giving two albums per row below
            // it.
            return if (position == 0) 2 else 1
        }
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView

        init {
            titleView = itemView.findViewById<TextView>(R.id.title)
            titleView.typeface = TypefaceLoader.loadTypeface(itemView.context, "Montserrat-Bold.ttf")
        }
    }

    private inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: AppCompatImageView
        val titleView: TextView
        val deleteButton: View

        init {
            titleView = itemView.findViewById<TextView>(R.id.title)
            imageView = itemView.findViewById<AppCompatImageView>(R.id.jl)
            deleteButton = itemView.findViewById<View>(R.id.dm)
        }
    }

    init {
        // Sizes are computed once from the application context, not from the RecyclerView's
        // context.
        iconPadding = ViewUtils.dpToPx(StoryUtils.instance.appContext, 5f).toInt()
        headerTopMargin = ViewUtils.dpToPx(StoryUtils.instance.appContext, 55f).toInt()
        itemWidth = (ViewUtils.getScreenWidth(StoryUtils.instance.appContext) - ViewUtils.dpToPx(
            StoryUtils.instance.appContext,
            30f
        )) / 2f
    }
}
