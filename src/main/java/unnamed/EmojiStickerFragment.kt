/*
 * Shows emojis in a vertical list and, when one is tapped, adds it to the current editor grid as
 * an image item and records that change on the undo stack. onViewCreated builds the adapter and
 * registers this fragment as its listener, so onItemAction can only be reached after setup.
 * onPause asks the same adapter to save the recent emojis.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalralin.collagemaker.activity.ImageEditActivity
import com.jalralin.collagemaker.adapter.BaseClickAdapter
import com.jalralin.collagemaker.adapter.EmojiAdapter
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem

class EmojiStickerFragment : BaseStickerFragment(), BaseClickAdapter.OnItemActionListener {

    override fun getPageName() = "EmojiStickerPanel"

    /**
     * Assigned only in onViewCreated, so onPause reached before the view exists would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: EmojiAdapter

    override fun onItemAction(v: View, type: String, emojiName: String) {
        val resourceId: Int = ViewUtils.getResourceId(appContext, emojiName)
        // A resource id of 0 or less gives a null uri, and that null is still handed to
        // addImageItem below.
        val uri: Uri? = if (resourceId > 0) ViewUtils.getResourceUri(appContext, resourceId) else null
        (parentFragment as? StickerPanelFragment)?.let { parent ->
            parent.changeHeight((viewBinding as BinFragmentStickerBinding).recyclerView)
        }
        // With no current graphics item, nothing is added and no undo entry is pushed, but the
        // panel height change above has already happened.
        val gridContainer = EditorState.getGraphicsItem()
        if (gridContainer != null) {

            // Copied before the add so the undo entry keeps the list without the new emoji; taken
            // afterwards, both snapshots would be identical.
            val previousItems = ArrayList<GraphicsItem>(gridContainer.allItems)
            val success = GridContainerItem.addImageItem(gridContainer, uri, 0.5f)

            if (success) {
                val actionManager = ActionManager.getInstance()
                // The !! relies on addImageItem having selected the new item whenever it returns
                // true; a null selection throws NullPointerException here.
                val selectedItem = gridContainer.selectedItem!!
                val applyStoryTask = ApplyStoryTask(6, gridContainer, selectedItem)
                applyStoryTask.setItemsBefore(previousItems)
                val itemsAfter = ArrayList<GraphicsItem>(gridContainer.allItems)
                applyStoryTask.setItemsAfter(itemsAfter)
                // Pushed only after both snapshots are set, and the activity's undo and redo
                // buttons are refreshed right after.
                actionManager.pushAction(applyStoryTask)
                (appActivity as ImageEditActivity).updateUndoRedoButtons()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        adapter.saveRecentEmojis()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (viewBinding as BinFragmentStickerBinding).emptyView?.let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
            }
        }
        (viewBinding as BinFragmentStickerBinding).recyclerView.apply {
            layoutManager = LinearLayoutManager(appContext)
            // Inside recyclerView.apply, a bare adapter means RecyclerView.adapter, so the
            // fragment field is assigned explicitly through this@EmojiStickerFragment.
            adapter = EmojiAdapter(appActivity).apply {
                setListener(this@EmojiStickerFragment)
            }.also {
                this@EmojiStickerFragment.adapter = it
            }
        }
    }
}
