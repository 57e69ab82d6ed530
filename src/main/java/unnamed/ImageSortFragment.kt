/*
 * Lets the user reorder and delete the images of one story album in a three-column grid, then
 * apply the result as a single undoable action. onCreate takes the container from EditorState and
 * the album named in the arguments. If either is missing, or the fragment is being recreated, it
 * sets finishing and removes itself, and onViewCreated then skips setup. Dragging edits
 * adapter.items in place. Apply compares that list with the snapshot taken in onCreate, and only
 * when they differ does it push an ApplyStoryTask and write the new order back to the album.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.StoryAlbumAdapter
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import com.jalralin.collagemaker.model.storymodel.StoryData
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.viewmodel.NoViewModel
import instagramstory.instastory.storymaker.R

class ImageSortFragment : BaseEditFragment<ImageSortBinding, NoViewModel>() {
    private lateinit var adapter: StoryAlbumAdapter
    private lateinit var containerItem: GridContainerItem
    private lateinit var storyAlbum: StoryAlbum
    private val tag = "ImageSortFragment"
    /**
     * Set when onCreate bails out before the lateinit fields are assigned; onViewCreated checks it
     * so it never reads those uninitialized fields.
     */
    private var finishing = false
    /**
     * Snapshot of the album's order at creation, held in a separate list so it keeps the old order
     * after the album's own list is cleared and refilled on apply.
     */
    private var selectedImages = mutableListOf<StoryData>()
    /**
     * Collects whatever adapter.removeItem returns on each confirmed delete; on apply it goes to
     * the task and back into EditorState.graphicsItems.
     */
    private val removedItems = mutableListOf<GraphicsItem>()
    /**
     * Becomes true on any successful move and stays true even if the item is dragged back; on
     * apply it is copied to EditorState.isLocked.
     */
    private var hasChanged = false
    private val dragHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            val layoutManager = recyclerView.layoutManager
            // Dragging works in all four directions only with a grid layout manager; swipe flags
            // are always 0, which is why onSwiped does nothing.
            val dragFlags = if (layoutManager is GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                0
            }

            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // Adapter position 0 is not part of the item list and cannot be moved
            if (toPosition == 0 || fromPosition == 0) {
                return false
            }
            // Adapter positions are one ahead of list indices: dragging from adapter position 3
            // onto position 1 moves items[2] to index 0.
            val fromIndex = fromPosition - 1
            val toIndex = toPosition - 1
            val item = adapter.items.removeAt(fromIndex)
            adapter.items.add(toIndex, item)
            // The notification uses adapter positions, not list indices, so the header offset
            // stays consistent.
            adapter.notifyItemMoved(fromPosition, toPosition)
            hasChanged = true
            return true
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) = Unit

        override fun onSelectedChanged(holder: ViewHolder?, actionState: Int) {
            if (holder == null) {
                return
            }
            val position = holder.adapterPosition
            // Excludes position 0 and NO_POSITION (-1), so those holders get neither the enlarged
            // scale nor the super call.
            if (position <= 0) {
                return
            }
            Logger2.log(getPageName(), "start drag")
            holder.itemView.scaleX = 1.1f
            holder.itemView.scaleY = 1.1f
            super.onSelectedChanged(holder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // clearView can run after the fragment is detached, when the view binding is no longer
            // usable.
            if (!isAdded) {
                return
            }
            Logger2.log(getPageName(), "stop drag")
            viewHolder.itemView.scaleX = 1f
            viewHolder.itemView.scaleY = 1f
            vb.recyclerView?.let {
                // RecyclerView throws if notifyDataSetChanged is called while it is computing
                // layout, so in that case the full rebind after a drop is skipped.
                if (!it.isComputingLayout) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = EditorState.graphicsItem
        // A non-null savedInstanceState means the fragment was recreated, and none of its
        // in-memory state can be rebuilt, so it closes itself instead.
        if (item == null || savedInstanceState != null) {
            finishing = true
            val activity = appActivity ?: return
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(ImageSortFragment::class.java.name) ?: return
            // The removal is built before popBackStack and committed in finally, so the fragment
            // is removed even when the pop throws.
            val transaction = fm.beginTransaction().remove(fragment)
            try {
                fm.popBackStack()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                transaction.commitAllowingStateLoss()
            }
            return
        }

        containerItem = item
        val albumName = arguments?.getString("EXTRA_KEY_ALBUM_NAME")
        val album = StoryAlbumNames.findAlbumByName(albumName)
        if (album == null) {
            finishing = true
            val activity = appActivity ?: return
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(ImageSortFragment::class.java.name) ?: return
            val transaction = fm.beginTransaction().remove(fragment)
            try {
                fm.popBackStack()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                transaction.commitAllowingStateLoss()
            }
            return
        }

        storyAlbum = album
        selectedImages.addAll(album.storyDatas)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        showLayoutHighlight(1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (finishing) {
            return
        }

        containerItem.clearSelection()
        // With a cache as large as the album, every cell can stay cached instead of being rebound
        // while the user scrolls or drags.
        vb.recyclerView.setItemViewCacheSize(storyAlbum.storyDatas.size)
        vb.recyclerView.layoutManager = GridLayoutManager(context, 3)
        adapter = StoryAlbumAdapter(storyAlbum, View.OnClickListener { _: View? ->
            //Delete
            val fm = appActivity.supportFragmentManager
            val fragment =
                fm.fragmentFactory.instantiate(appActivity.classLoader, DeleteDialogFragment::class.java.name) as DeleteDialogFragment
            fragment.setConfirmListener(View.OnClickListener {
                // Each confirmation removes at most one item and does nothing once the list is
                // empty.
                if (adapter.items.isNotEmpty()) {
                    removedItems.add(adapter.removeItem())
                }
            })
            //Show
            val transaction = appActivity.supportFragmentManager.beginTransaction()
                .replace(R.id.il, fragment, fragment.javaClass.name)
                .addToBackStack(null)
            // The dialog is shown with commitAllowingStateLoss; an IllegalStateException is only
            // printed, so the click just does nothing.
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        })
        vb.recyclerView.adapter = adapter
        dragHelper.attachToRecyclerView(vb.recyclerView)
        vb.btnApply.setOnClickListener { _: View? ->
            val originalItems = selectedImages
            val newItems = adapter.items
            // Compares by reference, position by position: [A,B,C] against [B,A,C] fails at index
            // 0, and any deletion fails on size alone.
            var same = originalItems.size == newItems.size
            if (same) {
                for (i in originalItems.indices) {
                    if (originalItems[i] !== newItems[i]) {
                        same = false
                        break
                    }
                }
            }
            Logger2.log(getPageName(), "btn_apply: $same")
            if (!same) {
                // The animating flag is raised only when at least one item was deleted.
                if (removedItems.isNotEmpty()) {
                    EditorState.isAnimating = true
                }
                EditorState.isLocked = hasChanged
                val actionManager = ActionManager.getInstance()
                val task = ApplyStoryTask(
                    9,
                    selectedImages,
                    adapter.items,
                    removedItems
                )
                task.setContainer(EditorState.graphicsItem!!)
                actionManager.pushAction(task)
                resetEditor()
                // Runs after resetEditor, so the deleted items are added back to
                // EditorState.graphicsItems once the editor state has been reset.
                EditorState.graphicsItems.addAll(removedItems)
                // The album's list is overwritten with the new order only after the task has been
                // pushed, which is why the task receives the untouched snapshot.
                storyAlbum.storyDatas.clear()
                storyAlbum.storyDatas.addAll(adapter.items)
                editActivity.refreshStoryPages()
            }
            // Closing runs whether or not anything changed; with no activity or no fragment found
            // under this tag, the click ends here.
            val activity = appActivity ?: return@setOnClickListener
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(javaClass.name) ?: return@setOnClickListener
            val transaction = fm.beginTransaction().remove(fragment)
            try {
                fm.popBackStack()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                transaction.commitAllowingStateLoss()
            }
        }
        val params = vb.space.layoutParams
        val prefsContext = hostContext
        // Falls back to the application context when hostContext is null, so the stored notch
        // height can still be read.
        val preferences: SharedPreferences = if (prefsContext == null) {
            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            prefsContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        // Sets the spacer's height to the stored NotchHeight value, or 0 if none is stored.
        params.height = preferences.getInt("NotchHeight", 0)
    }

    override fun getPageName(): String {
        return tag
    }

}
