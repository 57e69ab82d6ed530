/*
 * ImageEditViewModel turns undo and redo records from the shared ActionManager into container
 * updates and a stream of ViewEvent codes posted on events. processRedo and processUndo each take
 * the next action, post prepare, and then branch on the action's integer type. Most branches post
 * selection with the action's container, call the item's redo or undo, reset selection and redraw
 * the guide lines. Heavier branches post busy and do their work on GlobalScope. They then switch
 * to Dispatchers.Main to clear selection, post refresh and show guides. As a StateListener it also
 * posts busy on position changes and the loading flag on loading changes, and applyTemplate posts
 * busy before passing itself to TemplateLoader.
 */
package com.jalralin.collagemaker.viewmodel

import android.app.Application
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import com.jalralin.collagemaker.photoproc.graphicsitems.TimedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActionManager
import unnamed.Logger2
import unnamed.StateListener
import unnamed.TemplateInfo
import unnamed.TemplateLoader

class ImageEditViewModel(app: Application) : BaseViewModel(app), StateListener {
    private val tag = "ImageEditPresenter"
    /**
     * A single ActionManager instance is shared, so undo and redo here walk the same history that
     * other callers record into.
     */
    private val actionManager = ActionManager.getInstance()

    /**
     * These seven values are the event codes used as the first argument of every ViewEvent.
     * Observers tell events apart by these numbers, so the values must stay distinct.
     */
    val prepare = 1
    val selection = 2
    val busy = 3
    val refresh = 4
    val items = 5
    val story = 6
    val loading = 7

    override fun onPositionChanged(position: Int) {
        // A position change posts busy with no payload.
        events.value = ViewEvent(busy)
    }

    override fun onEnabledChanged(enabled: Boolean) {
        //Ignored
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // The loading code carries the Boolean as its payload, so observers get both the start and
        // the end of loading.
        events.value = ViewEvent(loading, isLoading)
    }

    fun applyTemplate(title: String, templateBean: TemplateInfo, itemCount: Int, exportAll: Boolean, from: String) {
        events.value = ViewEvent(busy)
        // Busy is posted before the loader is called, and the view model passes itself as the
        // StateListener argument.
        TemplateLoader.apply(title, templateBean, itemCount, this, exportAll, from)
    }

    fun processRedo() {
        // When redo yields null, the method returns before prepare, so no event at all is posted.
        val action = actionManager.redo() ?: return
        Logger2.log(tag, "redo action = ${action.type()}")
        // Prepare is posted for every non-null action. A type with no branch below, such as 2,
        // posts only prepare and changes nothing else.
        events.value = ViewEvent(prepare)

        when (action.type()) {
            1 -> {
                // The selection event carries the action's container, so observers know which
                // container the following changes apply to.
                events.value = ViewEvent(selection, action.container())
                val item = action.item()
                item.redo()
                //数据恢复，刷新选择状态
                action.container().clearSelection()
                action.container().setSelectedItem(item)
                if (item is TextItem) {
                    // editLayoutView may be null, in which case the text or image selection update
                    // is skipped.
                    action.container().editLayoutView?.updateTextSelection(item)
                } else if (item is GridImageItem) {
                    action.container().editLayoutView?.updateImageSelection(item)
                }
                //更新GuideLine
                action.container().showDefaultGuide()
            }
            3 -> {
                events.value = ViewEvent(selection, action.container())
                val deleteItems = action.items()
                events.value = ViewEvent(this@ImageEditViewModel.busy)
                // The item work runs off the main thread. The selection reset, the refresh event
                // and the guide update happen only after every item has been processed, inside
                // withContext(Dispatchers.Main).
                GlobalScope.launch {
                    deleteItems.forEach {
                        it.redo()
                        it.reloadImage();
                        it.refreshState()
                        // foregroundItem is read fresh on each pass. When its sourceItem is this
                        // very instance (=== compares identity), the same item is handed back to
                        // it after the reload and refresh.
                        val bgItem = action.container().foregroundItem
                        if (bgItem != null && bgItem.sourceItem === it) {
                            bgItem.setSourceItem(it);
                        }
                    }
                    withContext(Dispatchers.Main) {
                        action.container().clearSelection()
                        events.value = ViewEvent(this@ImageEditViewModel.refresh)
                        action.container().showDefaultGuide()
                    }
                }
            }
            4 -> {
                events.value = ViewEvent(selection, action.container())
                val firstItem = action.swapItem1
                val secondItem = action.swapItem2
                // The ratio of the two viewport areas picks the path. For areas 100 and 20 the
                // ratio is 5, which is above 4, so this is a size change. For 100 and 30 it is
                // about 3.3, which is not. For 10 and 50 it is 0.2, which is below 0.25, so it is
                // a size change.
                val isSizeChange = (firstItem.viewPort.area / secondItem.viewPort.area).let {
                    it > 4 || it < 1f / 4
                }
                // Only the size-change path goes off the main thread and posts busy and refresh.
                // The other path does the same swap and redo synchronously and posts no refresh.
                if (isSizeChange) {
                    events.value = ViewEvent(busy)
                    GlobalScope.launch {
                        // The containers swap first and then each item's redo runs, in both paths.
                        // Undo keeps the same order.
                        action.container().swapItems(firstItem, secondItem, isSizeChange)
                        firstItem.redo()
                        secondItem.redo()
                        withContext(Dispatchers.Main) {
                            events.value = ViewEvent(this@ImageEditViewModel.refresh)
                            action.container().clearSelection()
                            action.container().showDefaultGuide()
                        }
                    }
                } else {
                    //直接调用替换函数
                    action.container().swapItems(firstItem, secondItem, isSizeChange)
                    //更改item位置信息
                    firstItem.redo();
                    secondItem.redo()
                    //清空选择状态
                    action.container().clearSelection()
                    //更新GuideLine
                    action.container().showDefaultGuide()
                }
            }
            // Types 5 and 6 mirror each other. Redo of 5 replaces the item list without selecting
            // anything, and undo of 6 does the same with undoItems.
            5 -> {
                events.value = ViewEvent(selection, action.container())
                val item = action.item()
                if (item is TimedItem) {
                    // If the item being changed is currently selected, selection is dropped before
                    // the list is replaced.
                    if (action.container().selectedItem === item) {
                        action.container().clearSelection()
                    }
                    // This local named items shadows the event-code field items (5), but only
                    // inside this branch.
                    val items = action.redoItems();
                    action.container().setAllItems(items)
                }
                //更新GuideLine
                action.container().showDefaultGuide()
            }
            6 -> {
                events.value = ViewEvent(selection, action.container())
                val item = action.item()
                if (item is TimedItem) {
                    if (action.container().selectedItem === item) {
                        action.container().clearSelection()
                    }
                    val items = action.redoItems()
                    action.container().setAllItems(items)
                    // Selection is cleared again after setAllItems, so the item is selected alone
                    // on the new list.
                    action.container().clearSelection()
                    action.container().setSelectedItem(item)

                    if (item is TextItem) {
                        action.container().editLayoutView?.updateTextSelection(item)
                    }
                }
                //更新GuideLine
                action.container().showDefaultGuide()
            }
            7 -> {
                val albumData = action.storyData()
                // Types 7 and 8 mirror each other. Here the holder goes back into the global item
                // list and the album leaves storyDatas.
                EditorState.graphicsItems.add(albumData.graphicsHolder);
                action.editorState().storyDatas.remove(albumData)
                events.value = ViewEvent(story)
                // Selection is posted after story, with the action's container as payload.
                events.value = ViewEvent(selection, action.container())
            }
            8 -> {
                val albumData = action.storyData()
                // Selection is cleared before the holder is removed. storyIndex puts the album
                // back at its former position, so it must lie within 0..size of storyDatas.
                albumData.graphicsHolder.clearSelection()
                EditorState.graphicsItems.remove(albumData.graphicsHolder);
                action.editorState().storyDatas.add(action.storyIndex(), albumData)
                events.value = ViewEvent(story)
                // Here the selection payload is the album's own graphicsHolder, not
                // action.container().
                events.value = ViewEvent(selection, albumData.graphicsHolder)
            }
            9 -> {
                val affectedItems = action.affectedItems()
                affectedItems.forEach {
                    // The contains check keeps an affected item from being added to the global
                    // list twice.
                    if (!EditorState.graphicsItems.contains(it)) {
                        EditorState.graphicsItems.add(it);
                    }
                }
                // The items event carries redoEventItems, while undo sends undoEventItems under
                // the same code.
                events.value = ViewEvent(items, action.redoEventItems())
                events.value = ViewEvent(selection, action.container())
            }
            10 -> {
                events.value = ViewEvent(selection, action.container())
                events.value = ViewEvent(busy)
                GlobalScope.launch {
                    // map starts one async job per item before forEach awaits any of them, so
                    // items are processed concurrently. The main-thread step runs only after all
                    // jobs finish.
                    action.items().map {
                        GlobalScope.async {
                            it.redo();
                            // Items already loaded skip reloadImage. Only the redo and the
                            // listener update apply to them.
                            if (!it.isLoaded) {
                                // 加载图片
                                it.reloadImage();
                            }
                            // editListener is nullable. When it is set, it receives the same item
                            // again after the redo.
                            val listener = it.editListener;
                            listener?.setSourceItem(it);
                            // The true result only marks completion, and nothing reads the awaited
                            // values.
                            return@async true;
                        }
                    }.forEach { it.await() }
                    withContext(Dispatchers.Main) {
                        events.value = ViewEvent(this@ImageEditViewModel.refresh)
                        //清除选择
                        action.container().clearSelection()
                        //更新GuideLine
                        action.container().showDefaultGuide()
                    }
                }
            }
            11 -> {
                val container = action.container()
                events.value = ViewEvent(selection, container)
                // The container's list is replaced first, and the selection is then set on the new
                // list.
                container.setAllItems(action.redoItems())
                val item = action.item()
                container.clearSelection()
                container.setSelectedItem(item)
                // 更新文字
                if (item is TextItem) {
                    action.container().editLayoutView?.updateTextSelection(item)
                }
                //更新GuideLine
                container.showDefaultGuide()
            }
        }
    }

    fun processUndo() {
        // As with redo, a null undo returns before any event is posted.
        val action = actionManager.undo() ?: return

        Logger2.log(tag, "undo action = ${action.type()}")
        events.value = ViewEvent(prepare)

        // The undo branches mirror the redo ones with the roles swapped. Undo of 5 selects the
        // item like redo of 6, and undo of 7 and 8 perform the steps of redo of 8 and 7.
        when (action.type()) {
            1 -> {
                events.value = ViewEvent(selection, action.container())
                val item = action.item()
                item.undo()
                action.container().clearSelection()
                action.container().setSelectedItem(item)
                // 更新文字
                if (item is TextItem) {
                    action.container().editLayoutView?.updateTextSelection(item)
                } else if (item is GridImageItem) {
                    action.container().editLayoutView?.updateImageSelection(item)
                }
                //更新GuideLine
                action.container().showDefaultGuide()
            }
            3 -> {
                events.value = ViewEvent(selection, action.container())
                val deleteItems = action.items()
                events.value = ViewEvent(this@ImageEditViewModel.busy)
                GlobalScope.launch {
                    deleteItems.forEach {
                        it.undo()
                        it.reloadImage();
                        it.refreshState()
                        val bgItem = action.container().foregroundItem
                        if (bgItem != null && bgItem.sourceItem === it) {
                            bgItem.setSourceItem(it);
                        }
                    }
                    withContext(Dispatchers.Main) {
                        action.container().clearSelection()
                        events.value = ViewEvent(this@ImageEditViewModel.refresh)
                        action.container().showDefaultGuide()
                    }
                }
            }
            4 -> {
                events.value = ViewEvent(selection, action.container())
                val firstItem = action.swapItem1
                val secondItem = action.swapItem2
                val isSizeChange = (firstItem.viewPort.area / secondItem.viewPort.area).let {
                    // 1 / 4f is float division, giving 0.25, so the threshold matches the 1f / 4
                    // used in redo.
                    it > 4 || it < 1 / 4f
                }
                if (isSizeChange) {
                    events.value = ViewEvent(busy)
                    GlobalScope.launch {
                        action.container().swapItems(firstItem, secondItem, isSizeChange)
                        firstItem.undo()
                        secondItem.undo()
                        withContext(Dispatchers.Main) {
                            events.value = ViewEvent(this@ImageEditViewModel.refresh)
                            action.container().clearSelection()
                            action.container().showDefaultGuide()
                        }
                    }
                } else {
                    action.container().swapItems(firstItem, secondItem, isSizeChange)
                    firstItem.undo()
                    secondItem.undo()
                    action.container().clearSelection()
                    //更新GuideLine
                    action.container().showDefaultGuide()
                }
            }
            6 -> {
                events.value = ViewEvent(selection, action.container())
                val item = action.item()
                if (item is TimedItem) {
                    // Only a selected item that is the action's item causes a clear before the
                    // list is restored.
                    if (action.container().selectedItem === item)
                        action.container().clearSelection()
                    action.container().setAllItems(action.undoItems())
                }
                //更新GuideLine
                action.container().showDefaultGuide()
            }
            5 -> {
                events.value = ViewEvent(selection, action.container())
                val item = action.item()
                if (item is TimedItem) {
                    if (action.container().selectedItem === item)
                        action.container().clearSelection()
                    action.container().setAllItems(action.undoItems())
                    // Clearing after setAllItems leaves the restored item as the only selection.
                    action.container().clearSelection()
                    action.container().setSelectedItem(item)
                    // 更新文字
                    if (item is TextItem) {
                        action.container().editLayoutView?.updateTextSelection(item)
                    }
                }
                //更新GuideLine
                action.container().showDefaultGuide()
            }
            7 -> {
                val albumData = action.storyData()
                // Unlike redo of 8, this branch posts no selection event after story.
                albumData.graphicsHolder.clearSelection()
                EditorState.graphicsItems.remove(albumData.graphicsHolder);
                action.editorState().storyDatas.add(action.storyIndex(), albumData)

                events.value = ViewEvent(story)
            }
            8 -> {
                val albumData = action.storyData()
                EditorState.graphicsItems.add(albumData.graphicsHolder);
                // Unlike redo of 7, only story is posted here, with no selection event.
                action.editorState().storyDatas.remove(albumData)
                events.value = ViewEvent(story)
            }
            9 -> {
                // removeAll takes every affected item out of the global list, and the items event
                // then carries undoEventItems.
                EditorState.graphicsItems.removeAll(action.affectedItems())
                events.value = ViewEvent(items, action.undoEventItems())
                events.value = ViewEvent(selection, action.container())
            }
            10 -> {
                // Selection and busy are posted before the background work, so observers see the
                // container and the busy state first.
                events.value = ViewEvent(selection, action.container())
                events.value = ViewEvent(busy)
                GlobalScope.launch {
                    action.items().map {
                        GlobalScope.async {
                            it.undo();
                            if (!it.isLoaded) {
                                // 加载图片
                                it.reloadImage();
                            }
                            val listener = it.editListener;
                            listener?.setSourceItem(it);
                            return@async true;
                        }
                    }.forEach { it.await() }
                    withContext(Dispatchers.Main) {
                        events.value = ViewEvent(this@ImageEditViewModel.refresh)
                        // Selection is cleared only after every concurrent undo job has been
                        // awaited.
                        action.container().clearSelection()
                        //更新GuideLine
                        action.container().showDefaultGuide()
                    }
                }
            }
            11 -> {
                val container = action.container()
                events.value = ViewEvent(selection, container)
                // The undo item list goes in before selection is reset, so the selected item comes
                // from the restored list.
                container.setAllItems(action.undoItems())
                container.clearSelection()
                container.setSelectedItem(action.item())
                // 更新文字
                val currentItem = action.item()
                if (currentItem is TextItem) {
                    action.container().editLayoutView?.updateTextSelection(currentItem)
                }
                //更新GuideLine
                container.showDefaultGuide()
            }
        }
    }
}
