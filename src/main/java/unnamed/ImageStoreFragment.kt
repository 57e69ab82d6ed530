/*
 * Builds the store list from whatever PurchaseManager holds at that moment, registers this
 * fragment as its store listener and then asks it to load. Each load success or failure rebuilds
 * the adapter from a fresh snapshot of the packs. Scrolling hands the view model the view at list
 * position 1 so it can adjust the top bar and its text. Tapping a pack adds a detail fragment over
 * the R.id.bu container and puts it on the back stack.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.adapter.StoreAdapter
import com.jalralin.collagemaker.viewmodel.ImageStoreViewModel
import instagramstory.instastory.storymaker.R

/**
 * The store page on home: the Pro banner and a row for each template pack of the store; a row's
 * templates and its "more" open the pack's detail page.
 */
class ImageStoreFragment : BaseFragment2<StoreBinding, ImageStoreViewModel>(), PurchaseManager.StoreListener {

    override fun getPageName() = "ImageStoreFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.listView.layoutManager = LinearLayoutManager(context)
        viewBinding.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // findViewByPosition returns null when position 1 is not laid out, for example
                // when it is scrolled far away or the list is shorter; updateStoreBanner then
                // receives null.
                val banner = (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(1)
                viewModel.updateStoreBanner(viewBinding.layoutTop, viewBinding.storeText, banner, ViewUtils.isRtl(context))
            }
        })
        showPacks()
        // The listener is added before the load is started, so no load result can be reported
        // before this fragment listens.
        PurchaseManager.getInstance().addStoreListener(this)
        PurchaseManager.getInstance().loadStoreData()
    }

    /** Lists the store's packs as loaded so far; the tip says whether more are coming. */
    private fun showPacks() {
        val store = PurchaseManager.getInstance()
        // Pro status is the SubscribePro flag of the "iab" preferences, false when it was never
        // written.
        val isPro = appContext.getSharedPreferences("iab", Context.MODE_PRIVATE).getBoolean("SubscribePro", false)
        // The third argument is true once loading has ended either way, loaded or failed. The
        // adapter gets its own mutable copy of the packs.
        viewBinding.listView.adapter = StoreAdapter(this, store.getTemplatePackages().toMutableList(),
            store.storeState == PurchaseManager.STORE_LOADED || store.storeState == PurchaseManager.STORE_FAILED,
            isPro) { openDetail(it) }
    }

    private fun openDetail(info: TemplateInfo) {
        val fragment = StoreDetailFragment()
        fragment.setTemplateBean(info)
        // The back-stack entry and the tag both use the class name. commitAllowingStateLoss still
        // commits after the activity's state is saved, at the cost of losing the transaction if
        // that state is restored.
        appActivity.supportFragmentManager.beginTransaction()
            .add(R.id.bu, fragment, StoreDetailFragment::class.java.name)
            .addToBackStack(StoreDetailFragment::class.java.name)
            .commitAllowingStateLoss()
    }

    override fun onStoreDataLoaded() {
        showPacks()
    }

    override fun onStoreDataFailed() {
        showPacks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addStoreListener in onViewCreated, so store callbacks stop once the list view
        // is gone.
        PurchaseManager.getInstance().removeStoreListener(this)
    }
}
