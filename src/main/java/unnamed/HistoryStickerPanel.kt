/*
 * Shows history stickers in a five-column grid fed by viewModel.stickers. Tapping an item whose
 * view tag is true opens SubscribeProFragment; tapping any other item adds the sticker and asks
 * the parent panel to adjust its height. The panel listens to the "iab" preferences so the adapter
 * refreshes its subscription state when SubscribePro changes. The listener is registered in
 * onViewCreated and unregistered in onDestroyView.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.ProImageAdapter
import instagramstory.instastory.storymaker.R

class HistoryStickerPanel : BaseStickerFragment(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Observes sticker data changes
     */
    private class StickerDataObserver<T>(private val adapter: ProImageAdapter) : Observer<Any> {
        /**
         * Called when the data is changed.
         * @param t The new data
         */
        override fun onChanged(t: Any?) {
            // The cast is unchecked, so a value that is not a List throws here, and the element
            // types are not checked until the adapter uses them.
            adapter.setItems(t as List<HistoryStickerEntity>)
        }
    }

    override fun getPageName(): String {
        return "HistoryStickerPanel"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val emptyView = viewBinding.emptyView
        // The empty view is hidden at setup and never shown again by this panel, even when the
        // history is empty.
        if (emptyView != null && emptyView.visibility != View.GONE) {
            emptyView.visibility = View.GONE
        }
        val layoutManager = GridLayoutManager(context, 5)
        viewBinding.recyclerView.layoutManager = layoutManager
        val viewAdapter = ProImageAdapter(this)
        viewBinding.recyclerView.adapter = viewAdapter
        ItemClickHelper.attach(viewBinding.recyclerView).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView?, holder: RecyclerView.ViewHolder?, position: Int, v: View) {
                // A view tagged Boolean true opens the subscription screen instead of adding the
                // sticker. Any other tag, including null, adds the item at that position.
                if (v.tag is Boolean && v.tag == true) {
                    val b = Bundle()
                    // This records this panel as the source in the subscription fragment's
                    // arguments.
                    b.putString("PRO_FROM", "HistorySticker")
                    appActivity.let {
                        val subscribeProFragment =
                            Fragment.instantiate(it, SubscribeProFragment::class.java.name)
                                .apply {
                                    arguments = b
                                }
                        with(it.supportFragmentManager.beginTransaction()) {
                            setCustomAnimations(
                                R.anim.an,
                                R.anim.am
                            )
                            replace(
                                R.id.ip,
                                subscribeProFragment, SubscribeProFragment::class.java.name)
                            // The back stack entry lets back navigation remove the subscription
                            // screen and restore the previous content of R.id.ip.
                            addToBackStack(null)
                            try {
                                // Any IllegalStateException still thrown here is printed instead
                                // of crashing the tap.
                                commitAllowingStateLoss()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    // After the sticker is added, the parent is asked to adjust its height, but
                    // only when it is a StickerPanelFragment.
                    addStickerEntity(viewAdapter.getItem(position))
                    (parentFragment as? StickerPanelFragment)?.changeHeight(viewBinding.recyclerView)
                }
            }

        })

        // The observer is tied to viewLifecycleOwner, so it stops with the view, and a recreated
        // view gets a fresh adapter.
        viewModel.stickers.observe(viewLifecycleOwner, StickerDataObserver<Any>(viewAdapter))
        val currentContext = MyApplication.getContext()
        // Falls back to the application context when no current context is available
        val preferences = if (currentContext == null) {
            MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
        } else {
            currentContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
        }
        // This registration pairs with the unregister in onDestroyView. Both look up the "iab"
        // file by name, so the same listener is removed.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String) {
        // Only the SubscribePro key triggers a refresh; other changes in "iab" are ignored.
        if (key.contentEquals("SubscribePro")) {
            (viewBinding.recyclerView.adapter as? ProImageAdapter)?.refreshSubscription()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val currentContext = MyApplication.getContext()
        val preferences = if (currentContext == null) {
            MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
        } else {
            currentContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
        }
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }
}
