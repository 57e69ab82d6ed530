package unnamed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.adapter.DownloadItemAdapter
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import com.jalralin.collagemaker.fragment.utils.FragmentFactory
import instagramstory.instastory.storymaker.R

/**
 * A tap on a font row: a locked font opens the subscription page, a font not yet downloaded is
 * selected and downloaded (the fragment applies it when the download completes), and any other
 * font is applied to the selected text item at once.
 */
internal class FontItemClickListener(private val fragment: ImageTextFragment) : ItemClickHelper.OnItemClickListener {

    override fun onItemClick(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, position: Int, view: View) {
        val adapter = recyclerView.adapter as? DownloadItemAdapter ?: return
        val item = fragment.containerItem.selectedItem as? TextItem ?: return
        val fontItem = adapter.getItem(position)
        val packageItem = fontItem.packageItem

        if (adapter.isLocked(position)) {
            FragmentFactory.addFragment(fragment.requireAppActivity(), SubscribeProFragment::class.java,
                Bundle().apply { putString("PRO_FROM", "TextFont") }, R.id.ip, true, true)
            return
        }

        adapter.selectedPosition = position
        if (packageItem != null && !packageItem.hasDownloaded()) {
            PurchaseManager.getInstance().download(packageItem)
            adapter.notifyItemChanged(position, "progress")
            return
        }

        // The same choice as when a download completes: the bold file only for a bold item.
        if (item.isBold() && fontItem.boldFontPath != null) {
            item.setFontPath(fontItem.boldFontPath)
        } else {
            item.setFontPath(fontItem.fontPath)
            fragment.updateBoldButton(fontItem)
        }
        fragment.containerItem.showGuide(1)
    }
}
