/*
 * Shows the user's saved story albums in a two-column list, with a manage mode for renaming and
 * deleting them. setupList builds the adapter from EditorState's albums, restores the scroll
 * offset saved in EditorState.selectedIndex, and wires scroll, click and long-click handling. It
 * runs from onViewCreated and again when the stories page is scrolled out. Clicks on the header
 * images and on album items go through onClick, and editMode on the adapter decides whether item
 * taps open the editor or are ignored. handleBackPress lets the host close the delete dialog or
 * leave manage mode before it handles back itself.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.activity.MainActivity
import com.jalralin.collagemaker.activity.SettingActivity
import com.jalralin.collagemaker.adapter.MyGridLayoutManager
import com.jalralin.collagemaker.adapter.StoryAlbumAdapter2
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.ImageStoryViewModel
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for the header images, the list and the album item views, and as a
 * store listener.
 */
class ImageStoryFragment : BaseFragment2<ProgressListBinding, ImageStoryViewModel>(), PurchaseManager.StoreListener, View.OnClickListener {



    /**
     * Assigned only in setupList, and every handler below reads it, so none of them must run
     * before onViewCreated has built the list.
     */
    private lateinit var adapter : StoryAlbumAdapter2

    override fun getPageName() = "ImageStoryFragment"

    /**
     * Rebuilds the list only when the stories page is the one being scrolled out, so its contents
     * reflect albums changed while another page was shown.
     */
    override fun onPageChanged(position: Int, scrollOut: Boolean) {
        if (scrollOut && position == MainActivity.PAGE_STORIES) {
            setupList()
        }
    }


    /**
     * 初始化RecyclerView
     */
    private fun setupList() {
        val activity = getActivity() as? MainActivity

        // wait for the loading job to finish.
        activity?.run {
            // Runs on the main thread so the template view can be shown and hidden directly; await
            // suspends here without blocking the UI.
            GlobalScope.launch(Dispatchers.Main) {
                showTemplateView()
                val job = EditorState.loadingJob
                var result = true
                if (job != null) {
                    // A null result counts as success. If the job reports false, loadingJob is
                    // kept and the template view stays shown.
                    result = job.await() ?: true
                }
                if (result) {
                    EditorState.loadingJob = null
                    hideTemplateView()
                }
            }
        }
        viewBinding.progressView.visibility = View.GONE
        val albumList: MutableList<StoryAlbum> = ArrayList()
        albumList.addAll(EditorState.getStoryAlbums())
        // A new list is copied from EditorState, so removing albums through the adapter works on
        // this copy.
        adapter = StoryAlbumAdapter2(albumList, this, ViewUtils.isRtl(appActivity))
        // 两列网格
        viewBinding.listView.layoutManager = MyGridLayoutManager(context, 2)
        viewBinding.listView.adapter = adapter
        // The empty label follows the list, also when the list is built again after loading.
        viewBinding.titleText?.run {
            val isEmpty = adapter.isAlbumListEmpty()
            // The visibility is written only when it differs from the wanted value.
            if (this.visibility != if (isEmpty) View.VISIBLE else View.GONE) {
                this.visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
        }

        val rtl = ViewUtils.isRtl(appActivity)
        // Sums every dy the listener sees, giving the list's vertical offset from the top. It is
        // saved on item click so the same offset can be restored when the list is rebuilt.
        var scrollY = 0
        viewBinding.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollY += dy

                // This cast requires that the MyGridLayoutManager set above is a
                // LinearLayoutManager.
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val isFirstVisible = lm.findFirstVisibleItemPosition() == 0

                val visibleCount = recyclerView.childCount
                for (i in 0 until visibleCount) {
                    val child = recyclerView.getChildAt(i)
                    // Scrolled past the first item: solid panel background and visible subtitle.
                    if (!isFirstVisible) {
                        if (viewBinding.panel.background == null) {
                            viewBinding.panel.setBackgroundColor(Color.WHITE)
                        }

                        if (viewBinding.subtitleText?.visibility != View.VISIBLE) {
                            viewBinding.subtitleText?.visibility = View.VISIBLE
                        }
                    }

                    // The fade is applied only while item 0 is on screen, and only to the first
                    // attached child. For example, with three visible children and position 0
                    // shown, children 1 and 2 skip the call.
                    if (!isFirstVisible || i != 0) {
                        continue
                    }

                    viewModel.applyScrollFade(viewBinding.panel, viewBinding.subtitleText, child, rtl)
                }
            }
        })
        val helper = ItemClickHelper.attach(viewBinding.listView)
        helper.setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, itemView: RecyclerView.ViewHolder?, position: Int, v: View) {
                // In manage mode, taps on items do nothing, so the user cannot open an album while
                // managing.
                if (adapter.editMode) {
                    return
                }
                // Remember the scroll offset and open the album
                val holder: RecyclerView.ViewHolder = itemView!!
                if (holder.itemView.tag is StoryAlbum) {
                    EditorState.selectedIndex = scrollY
                    (appActivity as MainActivity)
                            .gotoEditPage(holder.itemView.tag as StoryAlbum)
                }
            }
        })
        helper.setOnItemLongClickListener(object : ItemClickHelper.OnItemLongClickListener {
            override fun onItemLongClick(parent: RecyclerView?, itemView: RecyclerView.ViewHolder?, position: Int, v: View?): Boolean {
                if (adapter.editMode) {
                    // The event is logged for the mode being left or entered, before the mode is
                    // flipped below.
                    FbAnalyticsUtils.logSelectContent(appContext, "MyStoryClick", "MyStoryClick_ExitManageStory")
                } else {
                    FbAnalyticsUtils.logSelectContent(appContext, "MyStoryClick", "MyStoryClick_PressManageStory")
                }
                updateManageMode(!adapter.editMode)
                // Returns true to consume the long press so it is not also handled as a click.
                return true
            }
        })

        // The list stays invisible until the posted runnable has applied the saved offset after
        // layout, so the jump to that offset is not seen. The offset is then reset to 0, so later
        // rebuilds start at the top unless an item click stores a new one.
        viewBinding.listView.visibility = View.INVISIBLE
        viewBinding.listView.post(object : Runnable {
            override fun run() {
                viewBinding.listView.scrollBy(0, EditorState.selectedIndex)
                EditorState.selectedIndex = 0
                viewBinding.listView.visibility = View.VISIBLE
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.ds -> {
                // With an item count of 1 this button only leaves manage mode instead of toggling
                // it.
                if (adapter.itemCount == 1) {
                    FbAnalyticsUtils.logSelectContent(appContext, "MyStoryClick", "MyStoryClick_ExitManageStory")
                    updateManageMode(false)
                    return
                }
                if (adapter.editMode) {
                    FbAnalyticsUtils.logSelectContent(appContext, "MyStoryClick", "MyStoryClick_ExitManageStory")
                } else {
                    FbAnalyticsUtils.logSelectContent(appContext, "MyStoryClick", "MyStoryClick_ManageStory")
                }
                updateManageMode(!adapter.editMode)
            }
            androidx.work.R.id.title -> {
                if (v.tag is StoryAlbum) {
                    viewModel.showTitleDialog(appActivity, v.tag as StoryAlbum)
                }
            }
            R.id.dm -> {
                if (v.tag is StoryAlbum) {
                    val listener = View.OnClickListener {
                        FbAnalyticsUtils.logSelectContent(appContext, "MyStoryClick", "MyStoryClick_Delete")
                        // Runs only when the user confirms in the dialog; the empty label is then
                        // updated in case the last album was removed.
                        adapter.removeAlbum(v.tag as StoryAlbum)

                        viewBinding.titleText?.run {
                            val isEmpty = adapter.isAlbumListEmpty()
                            if (this.visibility != if (isEmpty) View.VISIBLE else View.GONE) {
                                this.visibility = if (isEmpty) View.VISIBLE else View.GONE
                            }
                        }

                    }
                    val manager = appActivity.supportFragmentManager
                    val dialog = manager.fragmentFactory.instantiate(appActivity.classLoader, DeleteDialogFragment::class.java.name) as DeleteDialogFragment
                    dialog.setConfirmListener(listener)
                    dialog.setTitleResId(R.string.ba)
                    val transaction = appActivity.supportFragmentManager.beginTransaction()
                    // The dialog is added under its class name as tag, which handleBackPress uses
                    // to find it again. Adding it to the back stack makes popBackStack close it.
                    transaction.replace(R.id.ip, dialog, DeleteDialogFragment::class.java.name)
                    transaction.addToBackStack(null)
                    try {
                        // commitAllowingStateLoss lets the dialog be shown even after state has
                        // been saved; a thrown IllegalStateException is only printed.
                        transaction.commitAllowingStateLoss()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
            R.id.es -> {
                FbAnalyticsUtils.logSelectContent(appContext, "MyStoryClick", "MyStoryClick_Settings")
                val intent = Intent()
                intent.setClass(appActivity, SettingActivity::class.java)
                appActivity.startActivity(intent)
                // The current activity is finished, so back from settings does not return to this
                // page.
                appActivity.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PurchaseManager.getHelper().removeStoreListener(this)
    }

    override fun onEvent(any: Any) {
        if (any is IndexedTask) {
            // Only tasks whose type is 4 refresh the list. Only a change in album count triggers
            // replaceAlbums; a list of the same size is left as it is.
            if (any.getType() == 4) {
                val uriList = EditorState.getStoryAlbums()
                val len = uriList.size
                if (len != adapter.albumCount) {
                    adapter.replaceAlbums(uriList)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FbAnalyticsUtils.logPageView(appContext, "PV_MyStoryPage")

        setupList()

        // Both header images and the list send their clicks to onClick, which picks the action by
        // view id.
        viewBinding.leftImage.setOnClickListener(this)
        viewBinding.rightImage.setOnClickListener(this)
        viewBinding.listView.setOnClickListener(this)
    }

    // --- View Model Reaction ---
    override fun onChanged(a: BaseViewModel.ViewEvent?) {
        // Null events and events whose code does not match the view model's viewType are ignored.
        // A matching event must carry the changed StoryAlbum as its first argument.
        a ?: return
        if (a.code != viewModel.viewType) {
            return
        }

        adapter.notifyAlbumChanged(a.args[0] as StoryAlbum)
    }

    private fun updateManageMode(enable: Boolean) {
        // Setting editMode on the adapter is what makes item taps be ignored and the long-press
        // toggle switch. The rest only updates the header: the right image is hidden and the left
        // image gets a new icon and background while managing.
        adapter.editMode = enable

        if (adapter.editMode) {
            viewBinding.rightImage?.run {
                if (this.visibility != View.GONE) {
                    this.visibility = View.GONE
                }
            }
            viewBinding.leftImage.setBackgroundResource(R.drawable.d8)
            viewBinding.leftImage.setImageResource(R.drawable.lb)
        } else {
            viewBinding.rightImage?.run {
                if (this.visibility != View.VISIBLE) {
                    this.visibility = View.VISIBLE
                }
            }
            viewBinding.leftImage.background = null
            viewBinding.leftImage.setImageResource(R.drawable.la)
        }
    }

    /**
     * Returns true when back was consumed here, either by closing a visible delete dialog or by
     * leaving manage mode, and false so the caller handles back itself.
     */
    fun handleBackPress(): Boolean {
        val fm = appActivity.supportFragmentManager
        val dialog = fm.findFragmentByTag(DeleteDialogFragment::class.java.name)
        if (dialog != null && dialog.isVisible) {
            val dialogFm = appActivity.supportFragmentManager
            val frameTag = DeleteDialogFragment::class.java.name
            val fragment = dialogFm.findFragmentByTag(frameTag)
            if (fragment != null) {
                val ft = dialogFm.beginTransaction()
                ft.remove(fragment)
                try {
                    dialogFm.popBackStack()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } finally {
                    // The removal is committed in finally, so the dialog is removed even if
                    // popBackStack throws IllegalStateException.
                    ft.commitAllowingStateLoss()
                }
            }
            return true
        } else if (adapter.editMode) {
            updateManageMode(false)
            return true
        }
        return false
    }
}
