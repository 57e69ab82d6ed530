/*
 * Builds the template store list: a header at position 0, a pro banner at 1, one row per
 * TemplateInfo from position 2 on, and a loading or done tip at the last position. getItemViewType
 * returns the position itself, so onCreateViewHolder can map 0, 1 and itemCount - 1 to their
 * holders and everything else to a store row. Binding applies per-position margins, header and
 * banner state from bannerHidden, and per-template pro and new marks read from shared preferences.
 * While isDone is false, the tip runs a one-second Timer that animates dots. Tapping a row's next
 * button clears its new mark and passes the TemplateInfo to onClickNext.
 */
package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.widget.StoreRecyclerView
import instagramstory.instastory.storymaker.R
import java.util.Timer
import java.util.TimerTask
import unnamed.BundleBuilder
import unnamed.FbAnalyticsUtils
import unnamed.PrefsHelper
import unnamed.StoryAlbumNames
import unnamed.StoryUtils
import unnamed.SubscribeProFragment
import unnamed.TemplateInfo
import unnamed.TypefaceLoader
import unnamed.ViewUtils

class StoreAdapter(
    private val fragment: Fragment,
    private var items: MutableList<TemplateInfo>,
    private var isDone: Boolean,
    private var bannerHidden: Boolean,
    val onClickNext: (TemplateInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cast at construction, so the fragment must already be attached to an AppCompatActivity.
     */
    private val activity = fragment.activity as AppCompatActivity

    private val itemMarginTop = StoryUtils.getDimensionPixelSize2(R.dimen.oj)
    private val itemMargin = StoryUtils.getDimensionPixelSize2(R.dimen.p1)
    /**
     * Top margin used for the header at position 0 instead of itemMargin.
     */
    private val headerMargin =
        ViewUtils.dp2px(StoryUtils.getAppContext(), 45f).toInt()

    /**
     * One timer is shared by all binds of the tip. dotsTick is never reset, so a new timer
     * continues the dot cycle where the last one stopped.
     */
    private var dotsTimer: Timer? = null
    private var dotsTick = 0

    fun removeAnimatedItem() {
        // Only the first item named "Animated" is removed, and nothing happens if there is none.
        val anim = items.firstOrNull { it.name == "Animated" }
        if (anim != null) {
            val pos = items.indexOf(anim)
            items.remove(anim)

            // Adapter positions are shifted by the header and the pro banner
            val posAdapter = pos + 2
            notifyItemRemoved(posAdapter)
            // Rebinds from the removed position onward so each row reads its new items[position -
            // 2].
            notifyItemRangeChanged(posAdapter, itemCount)
        }
    }

    fun setBannerHidden(bannerHidden: Boolean) {
        // Only stores the flag. It takes effect when positions 0 and 1 are next bound, so the
        // caller has to trigger that rebind.
        this.bannerHidden = bannerHidden
    }

    private inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val proView: View = view.findViewById(R.id.ny)

        init {
            title.typeface = TypefaceLoader.loadTypeface(view.context, "Montserrat-Bold.ttf")
        }
    }

    private inner class StoreRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tc)
        val newMark: View = view.findViewById(R.id.n1)
        val proView: View = view.findViewById(R.id.ny)
        val btnNext: View = view.findViewById(R.id.d6)
        val recyclerView: StoreRecyclerView = view.findViewById(R.id.om)

        init {
            title.typeface = TypefaceLoader.loadTypeface(view.context, "Montserrat-Bold.ttf")
        }
    }

    private inner class ProBannerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val proText: TextView = view.findViewById(R.id.ny)
        val btnPro: TextView = view.findViewById(R.id.d7)

        init {
            title.typeface = TypefaceLoader.loadTypeface(view.context, "Montserrat-Regular.ttf")
            proText.typeface = TypefaceLoader.loadTypeface(view.context, "Montserrat-Bold.ttf")

            val banner = view.findViewById<View>(R.id.nz)
            // Tapping the banner logs an analytics event and opens SubscribeProFragment with
            // PRO_FROM set to StoreBanner.
            banner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    FbAnalyticsUtils.logSelectContent(activity, "StoreClick", "StoreClick_ProBanner")

                    val builder = BundleBuilder()
                    builder.putString("PRO_FROM", "StoreBanner")
                    val bundle = builder.build()
                    val fragment = Fragment.instantiate(activity, SubscribeProFragment::class.java.name)
                    fragment.arguments = bundle

                    val fm = activity.supportFragmentManager
                    val transaction = fm.beginTransaction()
                    // Replaces whatever fills container R.id.ip, tagged with the class name, and
                    // adds the change to the back stack so Back undoes it.
                    transaction.replace(R.id.ip, fragment, SubscribeProFragment::class.java.name)
                    transaction.addToBackStack(null)
                    try {
                        // commitAllowingStateLoss allows the commit after the activity has saved
                        // its state. Any IllegalStateException still thrown is only printed.
                        transaction.commitAllowingStateLoss()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

            })
        }
    }

    private inner class TipHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tip: TextView = view.findViewById(R.id.u2)
    }

    override fun getItemCount(): Int {
        // The header, pro banner and tip add three positions to the rows. With an empty list the
        // count is 3 and position 2 is the tip.
        return items.size + 3
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A "notifyNew" payload on a store row only hides its new mark and skips the full bind.
        // Any other payload, or none, goes through the normal bind.
        if (payloads.contains("notifyNew") && holder is StoreAdapter.StoreRowHolder) {
            val newMark = holder.newMark
            if (newMark != null && newMark.visibility != View.GONE) {
                newMark.visibility = View.GONE
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        return when (viewType) {
            0 -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.co, parent, false)
                HeaderHolder(v)
            }
            1 -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.cp, parent, false)
                ProBannerHolder(v)
            }
            // Checked after 0 and 1, so with an empty list position 2 still becomes the tip.
            // Because view types equal positions, a holder is only reused at its own position.
            itemCount - 1 -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.cr, parent, false)
                TipHolder(v)
            }
            else -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.cq, parent, false)
                StoreRowHolder(v)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Defaults are reset on every bind so that each branch below only overrides the margins it
        // needs.
        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = itemMargin
        lp.bottomMargin = 0

        when (position) {
            0 -> {
                lp.topMargin = headerMargin

                if (holder is HeaderHolder) {
                    val proView = holder.proView
                    // The header's pro view is the inverse of the banner: it shows only while the
                    // banner is hidden.
                    val visibility = if (bannerHidden) View.VISIBLE else View.GONE
                    if (proView != null && proView.visibility != visibility) {
                        proView.visibility = visibility
                    }
                }
            }
            1 -> {
                if (bannerHidden) {
                    // A hidden banner keeps its position but collapses to zero height and margin,
                    // so rows stay offset by 2.
                    lp.height = 0
                    lp.topMargin = 0
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    lp.topMargin = itemMarginTop
                }

                if (holder is ProBannerHolder) {
                    val btnPro = holder.btnPro
                    val context = StoryUtils.getAppContext()
                    // Falls back to the application context when StoryUtils returns none; both
                    // read the "story" preferences file.
                    val preferences = if (context == null) {
                        MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                    } else {
                        context.getSharedPreferences("story", Context.MODE_PRIVATE)
                    }
                    // EnableFreeTryPro defaults to true, which shows R.string.fi. Once it is
                    // false, R.string.fq is shown with a fixed leading prefix removed.
                    val tip = preferences.getBoolean("EnableFreeTryPro", true)
                    val text = if (tip) {
                        btnPro.context.resources.getText(R.string.fi)
                    } else {
                        val tryText = btnPro.context.resources.getString(R.string.fq)
                        tryText.replace("UniStory ", "")
                    }
                    btnPro.text = text
                }
            }
            else -> {
                if (holder is StoreRowHolder) {
                    val index = position - 2
                    // Skips positions outside items, such as position 5 with three items, and
                    // leaves that row unbound.
                    if (index >= 0 && items.size > index) {
                        val item = items[index]

                        holder.recyclerView.setData(activity, item, fragment)
                        val localized = StoryAlbumNames.getLocalizedInfo(item)
                        localized?.let { holder.title.text = it.title }

                        val proView = holder.proView
                        val isPro = item.isPro
                        if (proView != null) {
                            val proViewVisibility = if (isPro) View.VISIBLE else View.GONE
                            if (proView.visibility != proViewVisibility) {
                                proView.visibility = proViewVisibility
                            }
                        }

                        // The new flag is read on each bind from the "iab" preferences, under
                        // "NewTemplate_" plus the template name. The click listener below captures
                        // it.
                        val isNewTemplate = activity
                            .getSharedPreferences("iab", Context.MODE_PRIVATE)
                            .getBoolean("NewTemplate_" + item.name, false)
                        val newMark = holder.newMark
                        if (newMark != null) {
                            val newMarkVisibility = if (isNewTemplate) View.VISIBLE else View.GONE
                            if (newMark.visibility != newMarkVisibility) {
                                newMark.visibility = newMarkVisibility
                            }
                        }

                        val btnNext = holder.btnNext
                        // Each bind replaces the listener, so it acts on the item bound most
                        // recently.
                        btnNext.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                if (isNewTemplate) {
                                    val newMark = holder.newMark
                                    if (newMark != null && newMark.visibility != View.GONE) {
                                        newMark.visibility = View.GONE
                                    }

                                    // Persists the flag as false so later binds keep the mark
                                    // hidden.
                                    PrefsHelper.setNewTemplate(activity, item.name, false)
                                }

                                onClickNext.invoke(item)
                            }
                        })
                    }
                } else if (holder is TipHolder) {
                    val lp = holder.tip.layoutParams as ViewGroup.MarginLayoutParams
                    // The tip gets its top margin only once loading is done.
                    lp.topMargin = if (isDone) itemMarginTop else 0

                    if (isDone) {
                        holder.tip.setText(R.string.hi)
                        // Finishing cancels any running dot timer so that no later tick overwrites
                        // the done text.
                        dotsTimer?.cancel()
                        dotsTimer = null
                    } else if (dotsTimer == null) {
                        // Animates the trailing dots of the loading tip once per second
                        val timer = Timer()
                        // TimerTask runs on the Timer's own thread, so each tick posts its view
                        // update to the UI thread.
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // Stops once the fragment's view is gone; a later bind starts a new timer.
                                        if (fragment.view == null) {
                                            timer.cancel()
                                            // Clears the field only if it still holds this timer,
                                            // so a newer timer started by a later bind is kept.
                                            if (dotsTimer === timer) {
                                                dotsTimer = null
                                            }
                                            return
                                        }

                                        // dotsTick % 3 picks the suffix: ticks 0, 1, 2, 3 give
                                        // ".", "..", "...", "." formatted into R.string.hj.
                                        holder.tip.text = activity.getString(R.string.hj, when (dotsTick % 3) {
                                            0 -> "."
                                            1 -> ".."
                                            else -> "..."
                                        })

                                        dotsTick++
                                    }
                                })
                            }
                        }, 0 , 1000)
                        // The first tick runs with no delay and repeats every 1000 ms. The null
                        // check above keeps a rebind from starting a second timer.
                        dotsTimer = timer
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position has its own view type, which is how onCreateViewHolder tells the header,
        // banner, tip and rows apart.
        return position
    }

}
