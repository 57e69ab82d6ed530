/*
 * Shows one template pack's page: a looping video preview with a promotional frame for the
 * animated pack, or a three-column grid of preview images for any other pack, with buy and
 * free-trial buttons while a Pro pack is locked. The secondary constructor supplies the pack,
 * click listener and animated flag. onViewCreated removes the fragment when these are missing;
 * otherwise it wires the views, registers for "iab" preference changes and, for the animated pack,
 * builds a MediaPlayer. The player and its prepared flag are shared by the lifecycle and surface
 * callbacks, and onDestroyView releases the player and unregisters the listener.
 */
package unnamed

import android.animation.ObjectAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.PreviewImageAdapter
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.viewmodel.NoViewModel
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The empty primary constructor is the one the framework uses when it recreates a fragment, so in
 * that case bean and listener stay uninitialized and onViewCreated takes the removal path.
 */
class SelectTemplateFragment() : BaseFragment2<StoryCardBinding, NoViewModel>(), SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
    TextureView.SurfaceTextureListener {
    /**
     * Set only by the secondary constructor, which is why onViewCreated checks isInitialized
     * before touching it.
     */
    private lateinit var bean: TemplateInfo
    private lateinit var listener: TemplateClickListener
    private var animated = false

    constructor(bean: TemplateInfo, listener: TemplateClickListener): this() {
        this.bean = bean
        this.listener = listener
        // True only when the pack name is exactly "Animated", which selects the video branch of
        // onViewCreated instead of the image grid.
        this.animated = bean.packageName == "Animated"
    }

    //region --- menu click event ---

    override fun onClick(v: View) {
        (activity as? AppCompatActivity)
            ?.let { activity ->
                if (!isAdded) return@let

                when {
                    v === vb.btnBuy -> {
                        PurchaseManager.getInstance()
                            .purchase(activity, bean.packageId)
                    }
                    v === vb.btnFreeTrial -> {
                        // Replaces the view with id ip with a SubscribeProFragment whose arguments
                        // carry PRO_FROM set to "Edit", and puts it on the back stack so Back
                        // returns here.
                        fun addSubscribeProFragment() {
                            val buildinPro = Bundle()
                            buildinPro.putString("PRO_FROM", "Edit")
                            val fragmentClass = SubscribeProFragment::class.java
                            val fragment = Fragment.instantiate(activity, fragmentClass.name)
                            fragment.arguments = buildinPro
                            val fragmentManager = activity.supportFragmentManager
                            fragmentManager.beginTransaction().replace(
                                R.id.ip,
                                fragment, fragmentClass.name
                            ).addToBackStack(null)
                                .run {
                                    // An IllegalStateException from the commit is only printed, so
                                    // the click then opens nothing.
                                    try {
                                        commitAllowingStateLoss()
                                    } catch (e: IllegalStateException) {
                                        e.printStackTrace()
                                    }
                                }
                        }

                        addSubscribeProFragment()
                    }
                    v === vb.frame -> {
                        FbAnalyticsUtils.logSelectContent(appContext, "VidStory", "VidStory_Click_Edit")
                        StoryUtils.openStore(
                            appActivity,
                            "https://play.google.com/store/apps/details?id=videostory.template.animatedstorymaker"
                        )
                    }
                    // Turns off the EnableAnimated flag, then asks the fragment found under the
                    // ImageSelectTemplateFragment tag, if one exists, to reload its data, and asks
                    // the main activity to refresh its store.
                    v === vb.caption -> {
                        FbAnalyticsUtils.logSelectContent(appContext, "VidStory", "VidStory_NotShow_Edit")
                        (appContext ?: MyApplication.appContext)
                            .getSharedPreferences("story", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("EnableAnimated", false)
                            .apply()

                        val fragments = activity.supportFragmentManager
                        val fragment =
                            fragments.findFragmentByTag(ImageSelectTemplateFragment::class.java.name) as? ImageSelectTemplateFragment
                        fragment?.initData()
                        EditorState.mainActivity?.refreshStore()
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing and nulling the player makes the later onPause and onResume calls no-ops;
        // resetting prepared keeps a new view from starting a player before it is ready.
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        // Undoes the registration made in onViewCreated on the same "iab" preferences file.
        MyApplication.appContext
            .getSharedPreferences("iab", Context.MODE_PRIVATE)
            .unregisterOnSharedPreferenceChangeListener(this)
    }
    //endregion

    //region --- life cycle ---
    override fun onPause() {
        super.onPause()
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Starting a MediaPlayer before preparation completes is an illegal state, so a resume
        // that comes before onPrepared leaves the start to that callback.
        if (prepared) mediaPlayer?.start()
    }
    //endregion

    //region --- callback ---
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A change to this pack's own key, or to SubscribePro when the stored value is true, falls
        // through and hides the container. SubscribePro read as false, or any other key, returns
        // early with the container unchanged.
        when {
            TextUtils.equals(key, bean.packageName) -> {

            }
            TextUtils.equals(key, "SubscribePro") -> {
                val isSubscribed = (context ?: MyApplication.appContext)
                    .getSharedPreferences("iab", Context.MODE_PRIVATE)
                    .getBoolean("SubscribePro", false)
                if (!isSubscribed) {
                    return
                }
            }
            else -> return
        }

        // The container is nullable in the binding, so it is hidden only when it exists and is
        // still shown.
        if (vb.container?.isGone == false) {
            vb.container!!.isGone = true
        }
    }
    //endregion

    //region --- video play ---
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * Attaches the player to the texture once it is ready. This covers the case where no texture
     * existed yet when the player was built in onViewCreated.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            mediaPlayer?.setSurface(Surface(surface))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }
    //endregion

    private var prepared: Boolean = false
    private var mediaPlayer: MediaPlayer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reached when the fragment was recreated without its pack or is not attached. Removal is
        // committed in finally, so it still happens if popping the back stack throws, and the
        // return skips all view setup.
        if (context == null || !isAdded || !::bean.isInitialized) {
            val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
            fragmentManager
                .findFragmentByTag(SelectTemplateFragment::class.java.name)
                ?.let { fragment ->
                    fragmentManager.beginTransaction()
                        .remove(fragment)
                        .let { transaction ->
                            try {
                                fragmentManager.popBackStack()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } finally {
                                transaction.commitAllowingStateLoss()
                            }
                        }
                }

            return
        }

        vb.btnBuy.text = StoryAlbumNames.getPriceText(bean)
        vb.btnBuy.setOnClickListener(this)
        vb.btnFreeTrial.setOnClickListener(this)

        // For a locked Pro pack the container is shown, and the trial button text depends on
        // EnableFreeTryPro, which counts as true when it has never been stored. When the flag is
        // false, a fixed prefix is stripped from the other string.
        if (bean.isPro && PrefsHelper.isLocked(appContext, bean.packageName)) {
            if (vb.container?.isVisible == false) {
                vb.container!!.isVisible = true
            }

            vb.btnFreeTrial.text =
                if ((StoryUtils.appContext ?: MyApplication.appContext)
                        .getSharedPreferences("story", Context.MODE_PRIVATE)
                        .getBoolean("EnableFreeTryPro", true)
                ) {
                    getText(R.string.fi)
                } else {
                    getString(R.string.fq).replace("UniStory ", "")
                }

            FbAnalyticsUtils.logPageView(context, "PV_EditAddProButton")
        }


        // The listener stays registered until onDestroyView, so purchase or subscription changes
        // hide the container while the page is visible.
        MyApplication.appContext
            .getSharedPreferences("iab", Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(this)

        if (animated) {
            FbAnalyticsUtils.logSelectContent(appContext, "VidStory", "VidStory_PV_Edit")
            if (vb.panel?.isVisible == false) {
                vb.panel!!.isVisible = true
            }
            // Runs only while resumed and polls every 20 ms until the video view has been laid out
            // at a height of at least 10 px, because heights read before layout are zero.
            lifecycleScope.launchWhenResumed {
                while (vb.video.height < 10) {
                    delay(20)
                }
                val offset = vb.stroke.height
                if (vb.video.height > offset) {
                    // Scale the rendered size of a video, from w:h=600:740 to be an offset value.
                    val ratioY = offset
                    // The width keeps the 600:740 aspect against the stroke height: a stroke of
                    // 740 px gives width 600, and 370 px gives 300. The height is left as it is,
                    // and nothing changes when the video is no taller than the stroke.
                    val ratioX = ratioY * 600F / 740F

                    withContext(Dispatchers.Main) {
                        val params = vb.video.layoutParams
                        params.width = ratioX.toInt()
                        vb.video.layoutParams = params
                    }
                }
            }
            vb.title.typeface = TypefaceLoader.loadTypeface(context, "Montserrat-Bold.ttf")
            vb.frame.setOnClickListener(this)
            vb.caption.setOnClickListener(this)

            // setup video player
            val cardUri = "${FileUtils.getPackagePath("Animated")}/video.mp4"
            // The video stays transparent until the first frame renders, then fades in over 200
            // ms, so no blank surface is shown while loading.
            vb.video.alpha = 0f
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.apply {
                    isLooping = true
                    setDataSource(cardUri)
                    setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: MediaPlayer?) {
                            // When preparation finishes while paused, playback waits for onResume,
                            // which checks this flag.
                            prepared = true
                            if (isResumed) mp?.start()
                        }
                    })
                    setOnInfoListener(object : MediaPlayer.OnInfoListener {
                        override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                            // Only the rendering-start event triggers the fade, and every info
                            // event is reported as handled.
                            when (what) {
                                // media is rendering start;
                                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                                    val alpha: ObjectAnimator = ObjectAnimator.ofFloat(
                                        vb.video,
                                        "alpha",
                                        1.0F
                                    )
                                    alpha.setDuration(200).start()
                                }
                            }
                            return true
                        }

                    })
                    // Any exception thrown here is only printed. The player is still stored below,
                    // and onSurfaceTextureAvailable can attach a surface later.
                    prepareAsync()
                    setSurface(Surface(vb.video.surfaceTexture))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            this.mediaPlayer = mediaPlayer

            // Assigned after the player is stored, so a texture that becomes available from now on
            // finds the player.
            vb.video.surfaceTextureListener = this

            // the hide option is offered only from the second time on;
            if ((appContext ?: MyApplication.appContext)
                    .getSharedPreferences("story", Context.MODE_PRIVATE)
                    .getBoolean("EnableAnimatedNotShow", false)
            ) {
                vb.caption?.let { view ->
                    if (!view.isVisible) {
                        view.isVisible = true
                    }
                }
            } else {
                (appContext ?: MyApplication.appContext)
                    .getSharedPreferences("story", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("EnableAnimatedNotShow", true)
                    .apply()
                vb.caption?.let { view ->
                    if (!view.isGone) {
                        view.isGone = true
                    }
                }
            }
        } else {
            // Packs other than the animated one hide the video panel and show their previews in a
            // grid three columns wide.
            if (vb.panel?.isGone == false) {
                vb.panel!!.isGone = true
            }

            vb.recyclerView.layoutManager = GridLayoutManager(context, 3)
            vb.recyclerView.adapter = PreviewImageAdapter(this, requireActivity(), bean)
            ItemClickHelper.attach(vb.recyclerView)
                .setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
                    override fun onItemClick(
                        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        position: Int, view: View
                    ) {
                        // While a Pro pack is locked, a tap never reaches the listener. It
                        // only bounces both cards, and only when the container is shown.
                        if (bean.isPro && PrefsHelper.isLocked(appContext, bean.packageName)) {
                            if (ViewUtils2.isViewShown(vb.container)) {
                                ViewUtils2.animateScaleBounce(vb.cardB, 0.9f, 1.1f, 500)
                                ViewUtils2.animateScaleBounce(vb.cardA, 0.9f, 1.1f, 500)
                            }
                            return
                        }
                        // The tapped position is passed on unchanged with the pack, and this is
                        // reached only when the pack is not a locked Pro pack.
                        listener.onTemplateClick(bean, position)
                    }
                })
        }
    }
    /**
     * Returns the fixed tag as this page's name.
     */
    override fun getPageName(): String {
        return TAG
    }

    private val TAG = "SelectTemplateFragment"
}
