package com.jalralin.collagemaker.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.fragment.utils.FragmentFactory
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import com.jalralin.collagemaker.viewmodel.ImageMainViewModel
import com.jalralin.collagemaker.widget.LoadingView
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import unnamed.BaseFragment2
import unnamed.HomeBinding
import unnamed.ImageStoreFragment
import unnamed.ImageStoryFragment
import unnamed.ProCelebrateFragment
import unnamed.PurchaseManager
import unnamed.SubscribeProFragment
import unnamed.TemplateInfo
import unnamed.loadDataFromFileCoroutine

/**
 * The home screen: hosts the home pages (My stories) and loads the saved albums.
 */
class MainActivity : BaseActivity<HomeBinding, ImageMainViewModel>() {
    override val logTag = "MainActivity"

    var storeItem: String = ""
    var storeName: String = ""
    var isFromStorePage = false

    val loadingView: LoadingView
        get() = vb.loadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainActivity_ViewBinding(this, vb.root)
        EditorState.mainActivity = this
        // The saved albums are read again from the story folder.
        EditorState.storyAlbums.clear()
        val loadingJob = GlobalScope.async(Dispatchers.IO) { loadDataFromFileCoroutine() }
        EditorState.loadingJob = loadingJob
        if (savedInstanceState == null) {
            showPage(PAGE_STORIES)
        }
        // The page is shown again once the albums are read and the page is on screen.
        lifecycleScope.launchWhenResumed {
            loadingJob.await()
            showPage(PAGE_STORIES)
        }
    }

    override fun onResume() {
        super.onResume()
        // Home is on screen again, e.g. after the editor: My stories lists the saved albums again.
        currentPage()?.onPageChanged(PAGE_STORIES, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EditorState.mainActivity === this) {
            EditorState.mainActivity = null
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.e1 -> showPage(PAGE_STORIES)
            R.id.e2 -> supportFragmentManager.beginTransaction()
                .replace(R.id.home_page, ImageStoreFragment(), ImageStoreFragment::class.java.name).commitNow()
            // A new story starts from the first template that ships with the app.
            R.id.et -> PurchaseManager.getInstance().getTemplateBeans().firstOrNull()?.let { openImageEdit(it, 0, true) }
        }
    }

    private fun currentPage() = supportFragmentManager.findFragmentById(R.id.home_page) as? BaseFragment2<*, *>

    private fun showPage(position: Int) {
        if (currentPage() !is ImageStoryFragment) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_page, ImageStoryFragment(), ImageStoryFragment::class.java.name)
                .commitNow()
        } else {
            currentPage()?.onPageChanged(position, true)
        }
    }

    fun gotoEditPage(album: StoryAlbum) {
        EditorState.storyAlbum = album
        startActivity(Intent(this, ImageEditActivity::class.java))
    }

    /** Opens the editor on a page from the template at position of bean; isNew starts a new story. */
    fun openImageEdit(bean: TemplateInfo, position: Int, isNew: Boolean) {
        startActivity(Intent(this, ImageEditActivity::class.java)
            .putExtra(ImageEditActivity.EXTRA_KEY_BEAN_NAME, bean.name)
            .putExtra(ImageEditActivity.EXTRA_KEY_POSITION, position)
            .putExtra(ImageEditActivity.EXTRA_KEY_NEW, isNew))
    }

    /** The store page lists its packs again, e.g. after the template picker hid one. */
    fun refreshStore() {
        (supportFragmentManager.findFragmentByTag(ImageStoreFragment::class.java.name) as? ImageStoreFragment)?.onStoreDataLoaded()
    }

    /**
     * The store page scrolls to the pack at position of the template picker's packs (the shipped
     * ones, then the downloaded ones), whose rows follow the store list's two header rows.
     */
    fun setStoreCategory(position: Int) {
        val store = PurchaseManager.getInstance()
        val pack = (store.getTemplateBeans() + store.getStoreTemplates()).getOrNull(position) ?: return
        val row = store.getTemplatePackages().indexOf(pack)
        if (row >= 0) {
            findViewById<RecyclerView>(R.id.store_list)?.scrollToPosition(row + 2)
        }
    }

    fun showTemplateView() {
        vb.loadingView.visibility = View.VISIBLE
    }

    fun hideTemplateView() {
        vb.loadingView.visibility = View.GONE
    }

    fun showLoadingView(): LoadingView {
        vb.loadingView.visibility = View.VISIBLE
        return vb.loadingView
    }

    fun hideLoadingView() {
        vb.loadingView.visibility = View.GONE
    }

    fun hideLoading() {
        hideLoadingView()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The Pro page hides its terms panel first, then closes; the celebration closes.
        (supportFragmentManager.findFragmentByTag(SubscribeProFragment::class.java.name) as? SubscribeProFragment)?.let {
            it.handleBack()
            return
        }
        if (supportFragmentManager.findFragmentByTag(ProCelebrateFragment::class.java.name) != null) {
            FragmentFactory.removeFragment(this, ProCelebrateFragment::class.java)
            return
        }
        val page = currentPage()
        if (page is ImageStoryFragment && page.handleBackPress()) {
            return
        }
        // An open store page (a pack's details, its preview) closes first, as its close button does.
        if (supportFragmentManager.popBackStackImmediate()) {
            return
        }
        activityHelper.onBackPressed(this)
    }

    companion object {
        /** The position of My stories among the home pages. */
        const val PAGE_STORIES = 4
    }
}
