/*
 * Shows the subscription offer page and reports each step of it to analytics, with the PRO_FROM
 * argument as the suffix of the event names. The page text is built from a stored price and the
 * free-trial flag. It is rebuilt when the "iab" preference key EnableFreeTryPro changes or when
 * the view model reports that products have loaded. The preference listener is registered in
 * onViewCreated and removed in onDestroyView, so the two must stay paired. Tapping buy starts a
 * purchase whose product id depends on the trial type, and a successful purchase swaps this page
 * for ProCelebrateFragment.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.fragment.utils.FragmentFactory
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.SubscribeProViewModel
import instagramstory.instastory.storymaker.R
import kotlin.Pair as KeyValuePair

/**
 * The fragment is its own listener for preference changes and for clicks, so registration and
 * removal both pass this.
 */
class SubscribeProFragment : BaseFragment2<SubscribeProBinding, SubscribeProViewModel>(), SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    private val tag = "SubscribeProFragment"
    override fun getPageName(): String {
        return tag
    }

    /**
     * Stays empty when the argument is missing, and the events then end in an underscore, e.g.
     * "EnterPro_PV_".
     */
    private var proFrom = ""
    override fun onDestroyView() {
        super.onDestroyView()
        // Must name the same "iab" file and application context used for registration in
        // onViewCreated, or the listener is never removed and updatePrices could run against a
        // destroyed view.
        val isAppRate = MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
        isAppRate.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null key and every other key are ignored, so only the free-trial flag causes a
        // refresh.
        if (key != null && key.contentEquals("EnableFreeTryPro")) {
            updatePrices()
        }
    }

    /**
     * Attached to the terms text that updatePrices appends to tvTip. Tapping it opens the details
     * layout.
     */
    private val termsSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (widget is TextView) {
                // Clearing the highlight keeps the tap from leaving a coloured background on the
                // link.
                widget.highlightColor = Color.TRANSPARENT
            }
            // The takeIf skips the assignment when the layout is already visible.
            viewBinding.layoutProDetails.root.takeIf {
                it.visibility != View.VISIBLE
            }?.visibility = View.VISIBLE
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#262223")
            ds.isUnderlineText = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments proFrom keeps its empty default.
        arguments?.run {
            proFrom = getString("PRO_FROM")?: ""
        }

        FbAnalyticsUtils.logPageView(appContext, "PV_ProPage")
        FbAnalyticsUtils.logEntryProEvent(appContext, "EnterPro_PV_$proFrom")

        // trial type 1 is the 7-day test group, 2 the 3-day test group
        when (StoryUtils.getInstance().trialType) {
            1 -> {
                FbAnalyticsUtils.logAbTestEvent(appContext, "3DayTest_7_ProPV")
            }
            2 -> {
                FbAnalyticsUtils.logAbTestEvent(appContext, "3DayTest_3_ProPV")
            }
        }
        viewBinding.tvTitle.typeface = TypefaceLoader.loadTypeface(view.context, "Montserrat-Regular.ttf")
        viewBinding.tvPro.typeface = TypefaceLoader.loadTypeface(view.context, "Montserrat-Bold.ttf")

        // The first fill of the prices may use the "$4.99" fallback until skuLoadedState triggers
        // another call.
        updatePrices()
        // The safe call skips any of these views that is null.
        arrayOf(viewBinding.ivClose, viewBinding.btnBuy, viewBinding.layoutProDetails.ivHideDetails)
                .forEach { it?.setOnClickListener(this) }

        // Each pair is a drawable and a label. The last two labels pass "70+ " and "200+ " as
        // format arguments to their strings.
        mutableListOf<KeyValuePair<Int, String>>().apply {
            add(KeyValuePair(R.drawable.oy, "200+ ${getString(R.string.hq)}"))
            add(KeyValuePair(R.drawable.ov, getString(R.string.cm)))
            add(KeyValuePair(R.drawable.ou, getString(R.string.c5, "70+ ")))
            add(KeyValuePair(R.drawable.ox, getString(R.string.hd, "200+ ")))
        }.let {
            viewBinding.rvProItems.showItems(it)
        }

        // Once scrolling stops, scrollToLast is called on the list.
        viewBinding.rvProItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewBinding.rvProItems?.scrollToLast()
                }
            }
        })

        // The notch height is read from the "story" preferences and defaults to 0. It falls back
        // to the application context when appContext is null, and the value sizes both spacer
        // views.
        val notchHeight = (appContext?.getSharedPreferences("story", Context.MODE_PRIVATE)
                ?: MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)).getInt("NotchHeight", 0)
        viewBinding.space.layoutParams.height = notchHeight
        viewBinding.layoutProDetails.detailsSpace.layoutParams.height = notchHeight


        // Pairs with the removal in onDestroyView.
        MyApplication.appContext
                .getSharedPreferences("iab", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this)
    }

    override fun onChanged(viewEvent: BaseViewModel.ViewEvent?) {
        when (viewEvent?.code) {
            viewModel.purchaseState -> {
                // args[0] carries the purchase result, and a false value leaves the page open.
                if (viewEvent.args[0] as Boolean) {
                    FbAnalyticsUtils.logEntryProEvent(appContext, "EnterPro_Success_$proFrom")
                    when (StoryUtils.getInstance().trialType) {
                        1 -> {
                            FbAnalyticsUtils.logAbTestEvent(appContext, "3DayTest_7_ProSuccess")
                        }
                        2 -> {
                            FbAnalyticsUtils.logAbTestEvent(appContext, "3DayTest_3_ProSuccess")
                        }
                    }
                    // This page is removed first, then the celebration fragment is added into
                    // container R.id.ip.
                    FragmentFactory.removeFragment(activity as AppCompatActivity?, SubscribeProFragment::class.java)
                    FragmentFactory.addFragment(appActivity, ProCelebrateFragment::class.java, null, R.id.ip, true, true)
                }
            }

            viewModel.skuLoadedState -> {
                // Loaded products can change the stored price, so the texts are rebuilt.
                updatePrices()
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            viewBinding.ivClose -> {
                removeSelf(appActivity)
            }

            viewBinding.btnBuy -> {
                FbAnalyticsUtils.logEntryProEvent(appContext, "EnterPro_Click_$proFrom")

                when (StoryUtils.getInstance().trialType) {
                    1 -> {
                        FbAnalyticsUtils.logAbTestEvent(appContext, "3DayTest_7_ProClick")
                    }
                    2 -> {
                        FbAnalyticsUtils.logAbTestEvent(appContext, "3DayTest_3_ProClick")
                    }
                }
                // Trial type 2 buys the "3day" product. Type 1 and every other value buy the
                // "pro_onsale" product.
                viewModel.startPurchase(appActivity, if (StoryUtils.getInstance().trialType == 2) "instagramstory.instastory.storymaker.vip.pro.3day" else "instagramstory.instastory.storymaker.vip.pro_onsale")
            }

            viewBinding.layoutProDetails.ivHideDetails -> {
                viewBinding.layoutProDetails.root.takeIf {
                    it.visibility != View.GONE
                }?.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePrices() {
        // The price is stored under the product id key, with "$4.99" used when it is absent.
        val price = PrefsHelper.getString(context, "instagramstory.instastory.storymaker.vip.pro_onsale", "$4.99")
        when {
            PrefsHelper.isFreeTryEnabled(appContext) -> {
                viewBinding.tvBuy.text = if (StoryUtils.getInstance().trialType == 2) {
                    // For trial type 2, every '7' character in the text is replaced by '3'.
                    getString(R.string.fh).replace("7", "3")
                } else {
                    getString(R.string.fh)
                }
                viewBinding.tvPrice.text = getString(R.string.fr, price)
                viewBinding.tvTip.text = getString(R.string.fo, price)
            }

            else -> {
                // Without the free trial the texts show the plain price, and tvTip gets no price.
                viewBinding.tvBuy.setText(R.string.fv)
                viewBinding.tvPrice.text = getString(R.string.fs, price)
                viewBinding.tvTip.text = getString(R.string.fp)
            }
        }

        // tvTip was reset in both branches above, so appending the terms link here does not pile
        // up across repeated calls.
        SpannableString(getString(R.string.fu)).apply {
            setSpan(termsSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }.let {
            viewBinding.tvTip.append(" ")
            viewBinding.tvTip.append(it)
            // Without LinkMovementMethod the span would not receive taps.
            viewBinding.tvTip.movementMethod = LinkMovementMethod.getInstance()
        }

        ViewUtils2.capitalizeWords(viewBinding.tvBuy)

        // The conditions text repeats the price lookup with appContext, then adds a second
        // paragraph after a dash.
        viewBinding.layoutProDetails.tvConditions.text = getString(R.string.hl, PrefsHelper.getString(appContext, "instagramstory.instastory.storymaker.vip.pro_onsale", "$4.99")) + "\n\n- " + getString(R.string.hm)
    }

    /**
     * Back first closes the details layout if it is on screen, and only otherwise closes the page.
     * isShown needs the view and all its parents to be visible.
     */
    fun handleBack() {
        if (viewBinding.layoutProDetails.root.isShown) {
            viewBinding.layoutProDetails.root.takeIf {
                it.visibility != View.GONE
            }?.visibility = View.GONE
        } else {
            removeSelf(activity as AppCompatActivity?)
        }
    }

    // Pops the back stack and removes this fragment from the given activity, if it is attached there.
    private fun removeSelf(activity: FragmentActivity?) {
        if (activity != null) {
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            // The lookup uses the class name as the tag, so nothing happens if the fragment was
            // added under another tag.
            val fragment: Fragment = fragmentManager.findFragmentByTag(SubscribeProFragment::class.java.name) ?: return
            val transaction: FragmentTransaction = fragmentManager.beginTransaction().remove(fragment)
            // The remove transaction is built before the back stack is popped. If popping throws
            // IllegalStateException, the finally block still commits the removal, allowing state
            // loss.
            try {
                fragmentManager.popBackStack()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
