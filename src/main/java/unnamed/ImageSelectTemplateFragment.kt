/*
 * Shows template categories as a horizontal title list kept in step with a ViewPager of template
 * pages, and turns a chosen template into a new editor page. initData builds both views from one
 * list, so a title position, a pager position and a list index name the same category. A click
 * stores the category and item in selectedBean and selectedPosition, then adds the page at once or
 * starts a download. The download callbacks finish the work only for the key of pendingBean.
 * onViewCreated reads the arguments before calling initData and registers the listeners, and
 * onDestroyView unregisters them.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.FragmentListPagerAdapter
import com.jalralin.collagemaker.adapter.TitleAdapter
import com.jalralin.collagemaker.appdata.AppPreferences
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.appdata.UsageEvent
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.ImageSelectTemplateViewModel
import com.jalralin.collagemaker.widget.LoadingView
import instagramstory.instastory.storymaker.R

class ImageSelectTemplateFragment : BaseEditFragment<TemplateSelectBinding, ImageSelectTemplateViewModel>(), PurchaseManager.StoreListener,
    SharedPreferences.OnSharedPreferenceChangeListener, PurchaseManager.DownloadCallback {

    /**
     * Read from the "NEW" argument and handed unchanged to addTemplatePage.
     */
    private var isNew: Boolean = false
    /**
     * Comes from the "EXTRA_KEY_BEAN_NAME" argument; when it is null, initData falls back to the
     * stored "SelectedFrame_Name".
     */
    private var beanName: String? = null
    private lateinit var selectedBean: TemplateInfo
    /**
     * Index into selectedBean.items, set only by the pager's template click listener before
     * onTemplateClicked reads it.
     */
    private var selectedPosition = 0

    private lateinit var titleAdapter: TitleAdapter
    private lateinit var layoutManager: LinearLayoutManager
    // Offset that keeps the selected title near the middle of the title list
    private val pageOffset = StoryUtils.getScreenWidth() / 2 - ViewUtils.dp2px(appContext, 30f).toInt()
    private val tag = "ImageSelectTemplateFragment"
    /**
     * Template whose download is awaited; every download callback returns early while it is null
     * or when its key differs.
     */
    private var pendingBean: Template? = null
    private var loadingView: LoadingView? = null
    /**
     * Kept so that a rerun of initData can detach the previous listener before attaching a new
     * one, otherwise both would react to each page change.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    private val closeClickListener = View.OnClickListener {
        popSelfFromBackStack()
    }

    override fun getPageName(): String {
        return tag
    }

    /**
     * Picks the entrance label from the "story" preferences: UserFlowHomeState 2 gives "Home" and
     * also logs the home flow, while any other value, including the missing-key default of -1,
     * gives "Edit". The edit flow is logged separately, only when UserFlowEditState is 0.
     */
    private fun onAddPageClicked(currentBean: TemplateInfo, currentPosition: Int) {
        val usageEvent = UsageEvent.AddPage
        FbAnalyticsUtils.logSelectContent(
            appContext,
            "AddPageClick",
            "AddPageClick_" + currentBean.name + '_' + currentPosition
        )
        val sharedPreferences =
            (appContext ?: MyApplication.getAppContext()).getSharedPreferences(
                "story",
                Context.MODE_PRIVATE
            )
        val entrance: String
        if (sharedPreferences.getInt(
                "UserFlowHomeState",
                -1
            ) == 2
        ) {
            FbAnalyticsUtils.logUserFlowHome(appContext, usageEvent)
            entrance = "Home"
        } else {
            entrance = "Edit"
        }
        val sharedPreferences2 =
            (appContext ?: MyApplication.getAppContext()).getSharedPreferences(
                "story",
                Context.MODE_PRIVATE
            )
        if (sharedPreferences2.getInt(
                "UserFlowEditState",
                -1
            ) == 0
        ) {
            FbAnalyticsUtils.logUserFlowEdit(appContext, usageEvent)
        }
        editActivity.addTemplatePage(currentBean, currentPosition, isNew, entrance)
    }

    /**
     * Public and safe to run again: onTitleSelectionChanged calls it a second time after store
     * data arrives, which is why old pager views and listeners are cleared below.
     */
    fun initData() {
        val beanList = ArrayList<TemplateInfo>()
        // Local template beans come first and store templates after them, and this order fixes
        // every position used by the title list and the pager.
        beanList.addAll(PurchaseManager.getInstance().getTemplateBeans())
        beanList.addAll(PurchaseManager.getInstance().getStoreTemplates())
        // With no categories there is nothing to show, so the fragment removes itself.
        if (beanList.isEmpty()) {
            Logger2.error(
                tag,
                "initData error, size = 0"
            )
            popSelfFromBackStack()
            return
        }
        // The animated tab stays only while the separate app is absent and the feature is downloaded and enabled
        val originalBean = beanList.firstOrNull { it.name == "Animated" }
        if (originalBean != null) {
            if (!ViewUtils.isAppInstalled(appContext, "videostory.template.animatedstorymaker")) {
                val hasDownloadAnimated = (appContext ?: MyApplication.getAppContext()).getSharedPreferences(
                    "story",
                    Context.MODE_PRIVATE
                ).getBoolean("HasDownloadAnimated", false)

                if (hasDownloadAnimated) {
                    val enableAnimated = (appContext ?: MyApplication.getAppContext()).getSharedPreferences(
                        "story",
                        Context.MODE_PRIVATE
                    ).getBoolean("EnableAnimated", true)

                    if (!enableAnimated) {
                        beanList.remove(originalBean)
                    }
                }else{
                    beanList.remove(originalBean)
                }
            } else {
                beanList.remove(originalBean)
            }
        }
        // Explicit argument first, then the last saved frame name, then an empty key.
        val mapKey = beanName
            ?: ((appContext ?: MyApplication.getAppContext()).getSharedPreferences(
                "story",
                Context.MODE_PRIVATE
            ).getString("SelectedFrame_Name", "") ?: "")

        // If the lookup returns null, the first remaining category is selected.
        selectedBean = StoryAlbumNames.findStoreBeanBySku(mapKey) ?: beanList[0]

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.titleRecyclerView.layoutManager = layoutManager

        titleAdapter = TitleAdapter(beanList)
        titleAdapter.setSelectedBean(selectedBean)

        viewBinding.titleRecyclerView.adapter = titleAdapter
        viewBinding.titleRecyclerView.scrollToPosition(titleAdapter.getSelectedPosition())
        // The offset scroll follows the plain scroll so the selected title lands near the middle
        // instead of at the edge.
        layoutManager.scrollToPositionWithOffset(titleAdapter.getSelectedPosition(), pageOffset)
        // Clears views left by an earlier run before a new adapter replaces the old one.
        viewBinding.viewPager.removeAllViews()

        viewBinding.viewPager.adapter = FragmentListPagerAdapter(
            childFragmentManager,
            beanList,
            object : TemplateClickListener {
                override fun onTemplateClick(templateBean: TemplateInfo, position: Int) {
                    selectedBean = templateBean
                    selectedPosition = position
                    onTemplateClicked()
                }
            })

        pageChangeListener?.let { viewBinding.viewPager.removeOnPageChangeListener(it) }
        val pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // A position outside the list is logged as an "Error" content event instead of
                // being used as an index.
                if (position < 0 || position >= beanList.size) {
                    FbAnalyticsUtils.logSelectContent(
                        appContext,
                        "Error",
                        "onPageSelected position = $position, size = ${beanList.size}"
                    )
                    return
                }
                val addPageBean = beanList[position]
                selectedBean = addPageBean

                // The first time a category marked new is shown, its flag is cleared and the main
                // activity's store category is moved to this position.
                if (PrefsHelper.isNew(appContext, selectedBean.name)) {
                    PrefsHelper.setNew(appContext, selectedBean.name, false)
                    EditorState.getMainActivity()?.setStoreCategory(position)
                }
                titleAdapter.setSelectedPosition(position)
                layoutManager.scrollToPositionWithOffset(position, pageOffset)

                FbAnalyticsUtils.logPageView(appContext, "PV_EditAddPage_" + addPageBean.name)
            }
        }
        pageChangeListener = pageListener
        viewBinding.viewPager.addOnPageChangeListener(pageListener)
        // Set after the listener is attached, so a change of page here also goes through
        // onPageSelected.
        viewBinding.viewPager.currentItem = titleAdapter.getSelectedPosition()
        ItemClickHelper.attach(viewBinding.titleRecyclerView)
            .setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
                override fun onItemClick(
                    recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                    position: Int, view: View
                ) {
                    // A title tap only moves the pager, and highlighting and scrolling of the
                    // titles then follow from onPageSelected.
                    if (position != titleAdapter.getSelectedPosition()) {
                        viewBinding.viewPager.currentItem = position
                    }
                }
            })
        (MyApplication.getInstance() ?: MyApplication.getAppContext()).getSharedPreferences("iab", 0)
            .registerOnSharedPreferenceChangeListener(this)
    }

    private fun onTemplateClicked() {
        // The item at selectedPosition is cast to Template, so a category item of another type
        // would throw here.
        val template = selectedBean.items.get(selectedPosition) as Template
        if (template.isDownloaded()) {
            onAddPageClicked(selectedBean, selectedPosition)
            popSelfFromBackStack()
        } else {
            // An item that is not downloaded is remembered so the download callbacks can recognise
            // it when they report its key.
            pendingBean = template
            PurchaseManager.getInstance().download(template)
        }
    }

    /**
     * Looks itself up by class name in the activity's fragment manager and returns quietly when
     * there is no activity or no such fragment.
     */
    private fun popSelfFromBackStack() {
        val hostActivity: FragmentActivity? = appActivity
        val fragmentManager = hostActivity?.supportFragmentManager ?: return
        val itemFragment = fragmentManager.findFragmentByTag(javaClass.name) ?: return
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.remove(itemFragment)
        // popBackStack can throw IllegalStateException, for example after state is saved. The
        // removal is still committed with state loss in finally either way.
        try {
            fragmentManager.popBackStack()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } finally {
            beginTransaction.commitAllowingStateLoss()
        }
    }

    // The store config arrived: its template packages (type 4) are there to show.
    override fun onStoreDataLoaded() = onTitleSelectionChanged(4, true)

    /**
     * Acts only for index 4 with focus and after initData has created the adapter, so an early
     * store callback is ignored.
     */
    fun onTitleSelectionChanged(currentIndex: Int, isFocused: Boolean) {
        if (!this::titleAdapter.isInitialized || !isFocused || currentIndex != 4) {
            return
        }
        val downloadedBeans = PurchaseManager.getInstance().getStoreTemplates()
        // Skips the rebuild when the counts already match, for example 5 store templates and 6
        // titles. With 5 store templates and 1 title, initData runs again.
        if (downloadedBeans.size == titleAdapter.itemCount - 1) {
            return
        }
        initData()
    }

    override fun onDownloadStarted(downloadKey: String?) {
        val selectedTemplate = pendingBean ?: return
        // Keys take the form packageName_index, so a template with package "p" and index 3 matches
        // only "p_3".
        if (TextUtils.equals("${selectedTemplate.packageName}_${selectedTemplate.index}", downloadKey)) {
            // The returned view is kept so onDownloadProgress can update it.
            loadingView = editActivity.showLoadingView()
        }
    }

    override fun onDownloadFinished(downloadKey: String?) {
        val selectedTemplate = pendingBean ?: return
        if (TextUtils.equals("${selectedTemplate.packageName}_${selectedTemplate.index}", downloadKey)) {
            editActivity.hideLoadingView()
            // Uses the category and item saved at click time, then closes the picker as the
            // immediate path in onTemplateClicked does.
            onAddPageClicked(selectedBean, selectedPosition)
            popSelfFromBackStack()
        }
    }

    override fun onDownloadFailed(downloadKey: String?) {
        val selectedTemplate = pendingBean ?: return
        if (TextUtils.equals("${selectedTemplate.packageName}_${selectedTemplate.index}", downloadKey)) {
            editActivity.hideLoadingView()
            // Clearing the pending template makes later callbacks for the same key return early,
            // and a new click can start another download.
            pendingBean = null
            loadingView = null
        }
    }

    override fun onDownloadProgress(downloadKey: String?, progress: Int) {
        val selectedTemplate = pendingBean ?: return
        if (TextUtils.equals("${selectedTemplate.packageName}_${selectedTemplate.index}", downloadKey)) {
            loadingView?.setProgress(progress)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registrations made in onViewCreated and initData so that callbacks stop
        // reaching a fragment with no view.
        PurchaseManager.getInstance().removeDownloadCallback(this)
        PurchaseManager.getInstance().removeStoreListener(this)
        (MyApplication.getInstance() ?: MyApplication.getAppContext()).getSharedPreferences(
            "iab",
            0
        )
            .unregisterOnSharedPreferenceChangeListener(this)
        editActivity.onAddPageClosed()
        // Marks the user flows as finished with 100: home state 2 and edit state 0 both become
        // 100, while an edit state of -1 only logs a page view event.
        if (AppPreferences.getUserFlowHomeState(appContext) == 2) {
            AppPreferences.setUserFlowHomeState(appContext, 100)
        }
        if (AppPreferences.getUserFlowEditState(appContext) == 0) {
            AppPreferences.getPreferences(appContext).edit().putInt("UserFlowEditState", 100).apply()
        } else if (AppPreferences.getUserFlowEditState(appContext) == -1) {
            FbAnalyticsUtils.logUserFlowEdit(appContext, UsageEvent.PV)
        }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        str: String?
    ) {
        // Since Android 11, a null key is passed when the preferences are cleared, so there is
        // nothing to match.
        if (str == null) {
            return
        }
        if (str == "SubscribePro" || str.startsWith("template_")) {
            titleAdapter.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the fragment is recreated from saved state it does not rebuild, and instead removes
        // itself.
        if (context != null && savedInstanceState == null) {
            FbAnalyticsUtils.logPageView(appContext, "PV_EditAddPage")
            val arguments = arguments
            if (arguments != null) {
                isNew = arguments.getBoolean("NEW")
                beanName = arguments.getString("EXTRA_KEY_BEAN_NAME")
            }
            initData()
            // The store is loaded only when it has no templates yet, and onStoreDataLoaded then
            // feeds the result back through onTitleSelectionChanged.
            if (PurchaseManager.getInstance().getStoreTemplates().isEmpty()) {
                PurchaseManager.getInstance().addStoreListener(this)
                PurchaseManager.getInstance().loadStoreData()
            }
            viewBinding.backButton.setOnClickListener(closeClickListener)
            viewBinding.closeButton.setOnClickListener(closeClickListener)

            val tlNav = appActivity.findViewById<View>(R.id.tl)
            // The activity's tl view is hidden unless it is already gone.
            if (tlNav != null && tlNav.visibility != View.GONE) {
                tlNav.visibility = View.GONE
            }

            PurchaseManager.getInstance().addDownloadCallback(this)
        } else {
            popSelfFromBackStack()
        }
    }

    /**
     * An add-page event carries its TemplateInfo and its Int position as the first two arguments,
     * in that order, and an apply-edit event calls applyEditState.
     */
    override fun onChanged(event: BaseViewModel.ViewEvent?) {
        val eventCode = event?.code
        if (eventCode == viewModel.addPageCode()) {
            val args = event!!.args
            onAddPageClicked(args[0] as TemplateInfo, args[1] as Int)
        } else if (eventCode == viewModel.closeCode()) {
            popSelfFromBackStack()
        } else if (eventCode == viewModel.applyEditCode()) {
            applyEditState()
        }
    }
}
