/*
 * Backs a list of media folders. setMediaFolders swaps in the folder list, and getView binds each
 * FolderInfo to a recycled row, either as a Google Photos entry with a fixed icon or as a local
 * folder whose cover image is loaded through ThumbnailLoader at a square size read from resources.
 * getFolderPath maps a clicked position back to its path. setMediaFolders only stores the list and
 * sends no change notification, so the caller triggers the redraw.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import instagramstory.instastory.storymaker.R

class FoldersAdapter(private val context: Context) : BaseAdapter() {
    /**
     * Pixel size used for both width and height of every thumbnail, read once in init.
     */
    private val thumbSize: Int
    private var mediaFolders: ArrayList<FolderInfo> =
        ArrayList()
    private val thumbnailLoader: ThumbnailLoader

    private class PhotoViewHolder {
        lateinit var googlePhoto: AppCompatImageView
        lateinit var nameText: TextView
        lateinit var photoView: ImageView
        lateinit var selectTable: View
        lateinit var sizeText: TextView
    }

    /**
     * Returns null for out-of-range positions instead of throwing, e.g. -1 or a position equal to
     * the list size.
     */
    fun getFolderPath(position: Int): String? {
        return if (position < 0 || position >= mediaFolders.size) {
            null
        } else mediaFolders.get(position).folderPath
    }

    fun setMediaFolders(mediaFolders: ArrayList<FolderInfo>) {
        // Keeps the caller's list object itself, so later changes to that list show up in the
        // adapter.
        this.mediaFolders = mediaFolders
    }

    override fun getCount(): Int {
        return mediaFolders.size
    }

    /**
     * Unlike getFolderPath, this has no range check and throws for an out-of-range position.
     */
    override fun getItem(position: Int): Any {
        return mediaFolders.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * On first use a row is inflated and its child views are cached in a PhotoViewHolder stored as
     * the row's tag; recycled rows reuse that tag instead of looking the views up again.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
        var photoViewHolder: PhotoViewHolder?
        var convertView: View? = view
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.d5, null as ViewGroup?)
            photoViewHolder = PhotoViewHolder()
            photoViewHolder.photoView = convertView.findViewById<View>(R.id.nq) as ImageView
            photoViewHolder.googlePhoto =
                convertView.findViewById<View>(R.id.iz) as AppCompatImageView
            photoViewHolder.nameText = convertView.findViewById<View>(R.id.nr) as TextView
            photoViewHolder.nameText.setTextDirection(View.TEXT_DIRECTION_LOCALE)
            photoViewHolder.sizeText = convertView.findViewById<View>(R.id.ns) as TextView
            photoViewHolder.selectTable = convertView.findViewById<View>(R.id.pt)!!
            convertView.setTag(photoViewHolder)
        } else {
            photoViewHolder = convertView.getTag() as PhotoViewHolder
        }
        // An out-of-range position returns the row unbound, so it keeps whatever a recycled row
        // showed before.
        if (position < 0 || position > mediaFolders.size - 1) {
            return convertView
        }
        val folderInfo = mediaFolders.get(position)
        val folder = folderInfo.folderPath
        val sizeLabel = folderInfo.folderSize.toString()
        // The match is case-insensitive on the full path, so any path containing "/google photos"
        // in any case takes this branch.
        if (folder.contains("/Google Photos", true)) {
            photoViewHolder!!.nameText.setText(ImageUtils.getFileName(folder))
            photoViewHolder.googlePhoto.setImageResource(R.drawable.lp)
            photoViewHolder.sizeText.setVisibility(View.INVISIBLE)
            photoViewHolder.selectTable.setVisibility(View.INVISIBLE)
            photoViewHolder.photoView.setVisibility(View.GONE)
            photoViewHolder.googlePhoto.setVisibility(View.VISIBLE)
        } else {
            // Visibilities are set on both branches because a recycled row may last have shown the
            // other kind of folder.
            photoViewHolder!!.photoView.setVisibility(View.VISIBLE)
            photoViewHolder.googlePhoto.setVisibility(View.GONE)
            // A path containing "/Recent" shows a fixed string resource instead of its file name.
            if (folder.contains("/Recent", true)) {
                photoViewHolder.nameText.setText(R.string.g2)
            } else {
                photoViewHolder.nameText.setText(ImageUtils.getFileName(folder))
            }
            photoViewHolder.sizeText.setVisibility(View.INVISIBLE)
            // The size text is filled in even though the line above keeps it invisible.
            photoViewHolder.sizeText.setText(sizeLabel)
            photoViewHolder.selectTable.setVisibility(View.INVISIBLE)
            thumbnailLoader.loadThumbnail(
                folderInfo.coverPath,
                photoViewHolder.photoView,
                thumbSize,
                thumbSize
            )
        }
        return convertView
    }

    init {
        thumbnailLoader =
            ThumbnailLoader(context)
        thumbSize = context.getResources()
            .getDimensionPixelSize(R.dimen.x4)
    }
}
