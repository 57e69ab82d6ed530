/*
 * Adds stickers to the editor's current graphics item from three sources: a thumbnail model, a
 * file path and a saved history entity. Each path follows the same order: copy the item list,
 * attempt the add, and only on success record an undoable action holding the before and after
 * lists, then refresh the host activity's undo/redo buttons. The model and path variants also
 * write a history entry through the view model. For every subclass except the emoji one, the view
 * setup adds spacing for a five-column sticker grid.
 */
package unnamed

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.activity.ImageEditActivity
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.viewmodel.StickerViewModel
import instagramstory.instastory.storymaker.R
import kotlin.math.roundToInt

abstract class BaseStickerFragment :
    BaseFragment2<BinFragmentStickerBinding, StickerViewModel>() {
    /**
     * Does nothing unless the fragment is attached to its host.
     */
    protected fun addStickerFromModel(model: ThumbInfo) {
        if (!isAdded) {
            return
        }
        val parentFragment = parentFragment
        if (parentFragment is StickerPanelFragment) {
            // Lets the enclosing sticker panel adjust its height around this list first; this is
            // skipped when the parent is any other fragment.
            parentFragment.changeHeight(viewBinding.recyclerView)
        }
        val graphicsItem = EditorState.getGraphicsItem()
        if (graphicsItem != null) {
            // ArrayList copies the current items, so the undo task keeps the state from before the
            // add rather than a live list that the add would change.
            val itemsBefore = ArrayList(graphicsItem.allItems)
            // A failed add leaves history, undo stack and buttons untouched.
            if (graphicsItem.addImageItemFromModel(model)) {
                // Skipped silently when the view model is null.
                viewModel?.insertSticker(
                    HistoryStickerEntity(
                        model.path,
                        model.isUnlocked,
                        model.scale,
                        model.isPro,
                        model.name
                    )
                )
                // Relies on a successful add leaving an item selected; a null selection throws
                // here.
                val task: ApplyStoryTask = ApplyStoryTask(
                    6,
                    graphicsItem, graphicsItem.selectedItem!!
                )
                task.setItemsBefore(itemsBefore)
                task.setItemsAfter(ArrayList(graphicsItem.allItems))
                // Pushed only after both snapshots are set. The cast that follows requires the
                // host activity to be an ImageEditActivity.
                ActionManager.getInstance().pushAction(task)
                (appActivity as ImageEditActivity).updateUndoRedoButtons()
            }
        }
    }

    /**
     * Adds the image at half scale under the package name "Custom". Passing saveToHistory = false
     * places it without writing a history entry.
     */
    fun addStickerFromPath(path: String, saveToHistory: Boolean = true) {
        if (isAdded) {
            val parentFragment = parentFragment
            if (parentFragment is StickerPanelFragment) {
                parentFragment.changeHeight(viewBinding.recyclerView)
            }
            val graphicsItem = EditorState.getGraphicsItem()
            if (graphicsItem != null) {
                val itemsBefore = ArrayList(graphicsItem.allItems)
                if (GridContainerItem.addImageItem(graphicsItem,
                        ImageUtils.pathToUri(path),
                        0.5f,
                        custom = true,
                        packageName = "Custom"
                    )
                ) {
                    if (saveToHistory) {
                        viewModel?.insertSticker(HistoryStickerEntity(path, "Custom"))
                    }
                    val instance: ActionManager = ActionManager.getInstance()
                    val task: ApplyStoryTask = ApplyStoryTask(
                        6,
                        graphicsItem, graphicsItem.selectedItem!!
                    )
                    task.setItemsBefore(itemsBefore)
                    task.setItemsAfter(ArrayList(graphicsItem.allItems))
                    instance.pushAction(task)
                    (appActivity as ImageEditActivity).updateUndoRedoButtons()
                }
            }
        }
    }

    /**
     * Installs spacing for the sticker grid; emoji lists keep their own layout.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (this !is EmojiStickerFragment) {
            viewBinding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Read once when the decoration is created, so a later direction change is not
                // picked up by this instance.
                private val isRtl: Boolean = ViewUtils.isRtl(this@BaseStickerFragment.appContext)
                // Two dp in pixels, used as the outer margin on each row's edge columns.
                private val mBottom: Int =
                    ViewUtils.dp2px(this@BaseStickerFragment.appContext, 2.0f).toInt()
                private val mLeftAndRight: Int

                init {
                    // Splits the width left after five cells and the two edge margins into eight
                    // inner half-gaps. For example, with width 1080, cell size 180 and mBottom 6:
                    // (1080 - 900 - 12) / 8 = 21.
                    mLeftAndRight = (
                        (((StoryUtils.getScreenWidth() - 5 * StoryUtils.getDimensionPixelSize2(
                            R.dimen.ps
                        )) - mBottom * 2).toFloat()) / 8.0f
                    ).roundToInt()
                }

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The position modulo 5 gives the column. A view with no adapter position
                    // yields -1 % 5 = -1 and falls into the inner-column case.
                    val childAdapterPosition = parent.getChildAdapterPosition(view)
                    if (isRtl) {
                        // In right-to-left layouts column 0 sits at the right edge, so the narrow
                        // margin goes on its right side.
                        when (childAdapterPosition % 5) {
                            0 -> {
                                outRect.right = mBottom
                                outRect.left = mLeftAndRight
                                return
                            }
                            4 -> {
                                outRect.left = mBottom
                                outRect.right = mLeftAndRight
                                return
                            }
                            else -> {
                                outRect.right = mLeftAndRight
                                outRect.left = mLeftAndRight
                                return
                            }
                        }
                    } else {
                        // In left-to-right layouts column 0 takes the narrow margin on its left
                        // and column 4 on its right. Every other side gets mLeftAndRight.
                        when (childAdapterPosition % 5) {
                            0 -> {
                                outRect.left = mBottom
                                outRect.right = mLeftAndRight
                                return
                            }
                            4 -> {
                                outRect.right = mBottom
                                outRect.left = mLeftAndRight
                                return
                            }
                            else -> {
                                outRect.right = mLeftAndRight
                                outRect.left = mLeftAndRight
                                return
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Re-adds a history entry with its stored scale, color flag and package. It has no attachment
     * check and writes no new history entry.
     */
    protected fun addStickerEntity(stickerEntity: HistoryStickerEntity) {
        val parentFragment = parentFragment
        if (parentFragment is StickerPanelFragment) {
            parentFragment.changeHeight(viewBinding.recyclerView)
        }
        val graphicsItem = EditorState.getGraphicsItem()
        if (graphicsItem != null) {
            val itemsBefore = ArrayList(graphicsItem.allItems)
            if (GridContainerItem.addImageItem(graphicsItem,
                    ImageUtils.pathToUri(stickerEntity.path),
                    stickerEntity.defaultScale,
                    stickerEntity.changeColor,
                    packageName = stickerEntity.packageName
                )
            ) {
                val instance: ActionManager = ActionManager.getInstance()
                val task: ApplyStoryTask = ApplyStoryTask(
                    6,
                    graphicsItem, graphicsItem.selectedItem!!
                )
                task.setItemsBefore(itemsBefore)
                task.setItemsAfter(ArrayList(graphicsItem.allItems))
                instance.pushAction(task)
                (appActivity as ImageEditActivity).updateUndoRedoButtons()
            }
        }
    }

    /**
     * Removes the history entry for this path under "Custom". Nothing happens when no graphics
     * item is open or the view model is null.
     */
    protected fun addCustomSticker(path: String) {
        if (EditorState.getGraphicsItem() != null) {
            viewModel?.deleteSticker(HistoryStickerEntity(path, "Custom"))
        }
    }
}
