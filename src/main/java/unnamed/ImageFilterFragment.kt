package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalralin.collagemaker.adapter.FilterAdapter
import com.jalralin.collagemaker.appdata.AppConfig
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.fragment.utils.FragmentFactory
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.ImageFilterViewModel
import com.jalralin.collagemaker.widget.StartPointSeekBar
import instagramstory.instastory.storymaker.R
import kotlin.math.roundToInt

/**
 * Adjusts the selected photo of the page: a filter from the shipped list with its strength, one
 * slider per adjust tool (brightness, contrast, ...) and a tint panel with highlight and shadow
 * colours. Every change is applied to the photo at once; Reset clears filter and adjustments;
 * Apply records the changed photos as one undo step, Cancel restores the filters the page had
 * when the screen opened.
 */
class ImageFilterFragment : BaseEditFragment<ImageFilterBinding, ImageFilterViewModel>(), View.OnClickListener,
    AdjustAdapter.ToolClickListener, StartPointSeekBar.TrackingListener, SeekBar.OnSeekBarChangeListener {

    private val pageName: String = "ImageFilterFragment"
    override fun getPageName(): String = pageName

    private lateinit var containerItem: GridContainerItem
    private lateinit var imageItem: GridImageItem
    private lateinit var adjustAdapter: AdjustAdapter
    private lateinit var strengthBar: AppCompatSeekBar
    private var filterAdapter: FilterAdapter? = null

    /** The shipped filters by name; the first, ORIGINAL, is the photo without a filter. */
    private val filterNames: Array<String> = AppConfig.instance.filterNames
    private var currentTab = 0
    private var closing = false

    /** Tint colours offered for the highlights (tab 0); index 0 is no tint. */
    private val darkTintColors = intArrayOf(
        0, 0xFF8B0000.toInt(), 0xFF8B4500.toInt(), 0xFF556B2F.toInt(), 0xFF006400.toInt(),
        0xFF00008B.toInt(), 0xFF4B0082.toInt(), 0xFF2F4F4F.toInt()
    )

    /** Tint colours offered for the shadows (tab 1); index 0 is no tint. */
    private val lightTintColors = intArrayOf(
        0, 0xFFFFB6C1.toInt(), 0xFFFFDAB9.toInt(), 0xFFFFFACD.toInt(), 0xFF98FB98.toInt(),
        0xFFADD8E6.toInt(), 0xFFE6E6FA.toInt(), 0xFFF5F5F5.toInt()
    )

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val container = EditorState.getGraphicsItem()
        val item = container?.selectedItem as? GridImageItem
        // Without a selected photo (e.g. after a restore) there is nothing to adjust.
        if (container == null || item == null) {
            close()
            return
        }
        containerItem = container
        imageItem = item
        // Each photo gets its base undo entry, so the first change applied here can be undone.
        container.ensureGridItemsInitialState()
        viewModel.backupFilters(container)

        viewBinding.secondIcon.setOnClickListener(this)
        viewBinding.thirdIcon.setOnClickListener(this)
        viewBinding.fourthIcon.setOnClickListener(this)

        viewBinding.itemList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        ItemClickHelper.attach(viewBinding.itemList).setOnItemClickListener { _, _, position, _ -> pickFilter(position) }
        // The filter list comes with the photo's thumbnail (stateSuccess).
        viewModel.loadOrgThumb(item)
        strengthBar = view.findViewById(R.id.pn)
        strengthBar.setOnSeekBarChangeListener(this)
        refreshFilterViews()

        adjustAdapter = AdjustAdapter(requireContext(), this)
        viewBinding.secondList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        viewBinding.secondList.addItemDecoration(ToolSpacingDecoration(this, adjustAdapter))
        viewBinding.secondList.adapter = adjustAdapter
        adjustAdapter.setFilterProperty(getFilterProperty())

        viewBinding.startPointSeekBar.setListener(this)
        viewBinding.rangeSeekBar.setRange(0, 100)
        viewBinding.rangeSeekBar.setListener(this)

        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.filter_highlights))
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.filter_shadows))
        viewBinding.tabLayout.addOnTabSelectedListener(FilterTabSelectedListener(this))

        val swatchSize = ViewUtils.dpToPx(requireContext(), 24f).roundToInt()
        val swatchMargin = ViewUtils.dpToPx(requireContext(), 6f).roundToInt()
        for (index in darkTintColors.indices) {
            val swatch = View(requireContext())
            swatch.tag = index
            swatch.setOnClickListener(TintSwatchClickListener(this))
            val params = LinearLayout.LayoutParams(swatchSize, swatchSize)
            params.leftMargin = swatchMargin
            params.rightMargin = swatchMargin
            viewBinding.buttonBar.addView(swatch, params)
        }

        onToolClick(AdjustAdapter.BRIGHTNESS)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        filterAdapter?.release()
        // The photo's toolbar comes back once the screen is gone.
        if (this::imageItem.isInitialized) {
            containerItem.editLayoutView?.updateImageSelection(imageItem)
        }
    }

    override fun onClick(view: View) {
        if (closing) return
        when (view) {
            viewBinding.secondIcon -> viewModel.processCancel()
            viewBinding.thirdIcon -> resetProperty()
            viewBinding.fourthIcon -> {
                viewModel.syncFilterItems(containerItem)
                close()
            }
        }
    }

    override fun onChanged(t: BaseViewModel.ViewEvent?) {
        val event = t ?: return
        when (event.code) {
            viewModel.stateSuccess -> showFilters(event.args[0] as String, event.args[2] as Bitmap)
            viewModel.stateProcessing -> finishEditing(event.code)
            viewModel.stateHideLoading -> refreshEditState()
            viewModel.stateRefresh -> showLayoutHighlight(15)
            viewModel.stateError -> resetEditor()
            viewModel.stateCancel -> close()
        }
    }

    // --- Filters ---

    /** The list position of the photo's filter: 0, the original, while it has none. */
    private fun selectedFilter(): Int {
        val p = getFilterProperty()
        return if (p.hasFilterType()) Math.max(0, filterNames.indexOf(p.getFilterName())) else 0
    }

    /** Puts the named filter on the photo at full strength; its lookup table is found by name. */
    private fun pickFilter(index: Int) {
        val p = getFilterProperty()
        p.setFilterType(filterNames[index])
        p.setFilterName(filterNames[index])
        p.setLookupImagePath(filterNames[index])
        p.setAlpha(1f)
        refreshFilterViews()
        applyFilterToItem()
    }

    /**
     * Lists the shipped filters, each with a thumbnail of the photo rendered with it; thumbnails
     * are cached under key plus the filter's name.
     */
    private fun showFilters(key: String, thumb: Bitmap) {
        val infos = filterNames.map { name ->
            val config = FilterProperty()
            config.setFilterType(name)
            config.setFilterName(name)
            config.setLookupImagePath(name)
            FilterInfo(name, config, 0x99000000.toInt())
        }.toMutableList()
        // Pro users see no Pro badges.
        val hidden = requireContext().getSharedPreferences("iab", Context.MODE_PRIVATE).getBoolean("SubscribePro", false)
        filterAdapter?.release()
        filterAdapter = FilterAdapter(requireContext(), infos, thumb, key, hidden, Matrix())
        viewBinding.itemList.adapter = filterAdapter
        refreshFilterViews()
    }

    /** Marks the photo's filter and shows its strength, which only a chosen filter has. */
    private fun refreshFilterViews() {
        filterAdapter?.setSelectedPosition(selectedFilter())
        val hasFilter = getFilterProperty().hasFilterType()
        strengthBar.progress = (getFilterProperty().getAlpha() * 100).roundToInt()
        strengthBar.isEnabled = hasFilter
        strengthBar.alpha = if (hasFilter) 1f else 0.4f
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) getFilterProperty().setAlpha(progress / 100f)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        applyFilterToItem()
    }

    /** Clears the filter and every adjustment of the photo, as a new photo has them. */
    private fun resetProperty() {
        imageItem.gpuFilter.filterProperty = FilterProperty()
        adjustAdapter.setFilterProperty(getFilterProperty())
        onToolClick(adjustAdapter.getSelectedTool())
        refreshFilterViews()
        applyFilterToItem()
    }

    // --- Adjust tools ---

    override fun onToolClick(tool: Int) {
        adjustAdapter.setSelectedTool(tool)
        val isTint = tool == AdjustAdapter.TINT
        viewBinding.panelLayout.visibility = if (isTint) View.GONE else View.VISIBLE
        viewBinding.bottomLayout.visibility = if (isTint) View.VISIBLE else View.GONE
        if (isTint) {
            refreshSwatches()
            refreshTintView()
            return
        }
        // Fade, vignette, sharpen and grain start at none; the others are centred on neutral.
        val oneSided = tool == AdjustAdapter.FADE || tool == AdjustAdapter.VIGNETTE ||
            tool == AdjustAdapter.SHARPEN || tool == AdjustAdapter.GRAIN
        viewBinding.startPointSeekBar.setRange(if (oneSided) 0 else -100, 100)
        val value = toolValue(tool)
        viewBinding.startPointSeekBar.setValue(value)
        viewBinding.subtitleText.text = value.toString()
    }

    override fun onStartTracking(seekBar: StartPointSeekBar) {}

    override fun onValueChanged(seekBar: StartPointSeekBar, newValue: Double, fromUser: Boolean) {
        if (!fromUser) return
        val value = newValue.roundToInt()
        if (seekBar === viewBinding.rangeSeekBar) {
            if (currentTab == 0) getFilterProperty().setHighlightTint(value / 100f)
            else getFilterProperty().setShadowsTint(value / 100f)
            return
        }
        setToolValue(adjustAdapter.getSelectedTool(), value)
        viewBinding.subtitleText.text = value.toString()
    }

    override fun onStopTracking(seekBar: StartPointSeekBar) {
        adjustAdapter.notifyDataSetChanged()
        applyFilterToItem()
    }

    /** The slider position (-100..100, or 0..100 for one-sided tools) of a tool's current value. */
    private fun toolValue(tool: Int): Int {
        val p = getFilterProperty()
        val value = when (tool) {
            AdjustAdapter.BRIGHTNESS -> p.getBrightness() / 0.25f
            AdjustAdapter.CONTRAST -> (p.getContrast() - 1f) / 0.3f
            AdjustAdapter.SATURATION -> p.getSaturation() - 1f
            AdjustAdapter.WARMTH -> p.getWarmth()
            AdjustAdapter.FADE -> p.getFade()
            AdjustAdapter.HIGHLIGHTS -> (p.getHighlights() - 1f) / 0.5f
            AdjustAdapter.SHADOWS -> (p.getShadows() - 1f) / 0.5f
            AdjustAdapter.VIGNETTE -> p.getVignette()
            AdjustAdapter.SHARPEN -> p.getSharpen()
            else -> p.getGrain()
        }
        return (value * 100).roundToInt()
    }

    private fun setToolValue(tool: Int, value: Int) {
        val p = getFilterProperty()
        val fraction = value / 100f
        when (tool) {
            AdjustAdapter.BRIGHTNESS -> p.setBrightness(fraction * 0.25f)
            AdjustAdapter.CONTRAST -> p.setContrast(1f + fraction * 0.3f)
            AdjustAdapter.SATURATION -> p.setSaturation(1f + fraction)
            AdjustAdapter.WARMTH -> p.setWarmth(fraction)
            AdjustAdapter.FADE -> p.setFade(fraction)
            AdjustAdapter.HIGHLIGHTS -> p.setHighlights(1f + fraction * 0.5f)
            AdjustAdapter.SHADOWS -> p.setShadows(1f + fraction * 0.5f)
            AdjustAdapter.VIGNETTE -> p.setVignette(fraction)
            AdjustAdapter.SHARPEN -> p.setSharpen(fraction)
            AdjustAdapter.GRAIN -> p.setGrain(fraction)
        }
    }

    // --- Tint panel (TintSwatchClickListener, FilterTabSelectedListener) ---

    fun getCurrentTab(): Int = currentTab

    fun getFilterProperty(): FilterProperty = imageItem.gpuFilter.filterProperty

    fun getDarkTintColors(): IntArray = darkTintColors

    fun getLightTintColors(): IntArray = lightTintColors

    /** Marks the swatch of the current tab's tint colour, and shows that tab's colours. */
    fun refreshSwatches() {
        val colors = if (currentTab == 0) darkTintColors else lightTintColors
        val selected = if (currentTab == 0) getFilterProperty().getHighlightsTintColor() else getFilterProperty().getShadowsTintColor()
        val stroke = ViewUtils.dpToPx(requireContext(), 2f).roundToInt()
        for (index in 0 until viewBinding.buttonBar.childCount) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(if (colors[index] == 0) 0xFFFFFFFF.toInt() else colors[index])
            drawable.setStroke(stroke, if (colors[index] == selected) 0xFFFF4F7A.toInt() else 0xFFDDDDDD.toInt())
            viewBinding.buttonBar.getChildAt(index).background = drawable
        }
    }

    /** Shows the strength of the current tab's tint; without a tint colour it cannot be changed. */
    fun refreshTintView() {
        val p = getFilterProperty()
        val hasColor = if (currentTab == 0) p.getHighlightsTintColor() != 0 else p.getShadowsTintColor() != 0
        val strength = if (currentTab == 0) p.getHighlightTint() else p.getShadowsTint()
        viewBinding.rangeSeekBar.setValue((strength * 100).roundToInt())
        viewBinding.rangeSeekBar.isEnabled = hasColor
        viewBinding.rangeSeekBar.alpha = if (hasColor) 1f else 0.4f
    }

    /** Re-renders the photo with its filter property. */
    fun applyFilterToItem() {
        adjustAdapter.notifyDataSetChanged()
        viewModel.processFilter(imageItem)
    }

    private fun close() {
        if (closing) return
        closing = true
        FragmentFactory.removeFragment(requireAppActivity(), ImageFilterFragment::class.java)
    }

    companion object {
        @JvmStatic
        fun setCurrentTab(owner: ImageFilterFragment, tab: Int) {
            owner.currentTab = tab
        }

        @JvmStatic
        fun refreshSwatches(owner: ImageFilterFragment) = owner.refreshSwatches()

        @JvmStatic
        fun refreshTintView(owner: ImageFilterFragment) = owner.refreshTintView()

        @JvmStatic
        fun requireAppContext(owner: ImageFilterFragment): Context = owner.requireContext().applicationContext

        @JvmStatic
        fun isRtl(owner: ImageFilterFragment): Boolean = ViewUtils.isRtl(owner.requireContext())
    }
}
