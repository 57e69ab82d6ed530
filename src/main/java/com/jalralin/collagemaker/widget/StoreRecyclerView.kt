/*
 * A horizontal RecyclerView that lists the items of one store template, loading each icon with
 * Glide and flipping the card into view when it arrives. For the "Animated" template, every item
 * also plays a looping MP4 preview on a TextureView. updatePlayback keeps at most two
 * VideoViewHolders, held in holderPair, playing, chosen from the fully visible positions, and
 * stops holders that leave the pair. Scroll callbacks, the owner fragment's resume and pause
 * events and EditorState.loadingLiveData all drive playback, and the resume paths do nothing while
 * a StoreDetailFragment is visible. setData must run first, since it installs the adapter, the
 * activity and every one of these listeners.
 */
package com.jalralin.collagemaker.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.jalralin.collagemaker.activity.MainActivity
import com.jalralin.collagemaker.adapter.ListSpacingDecoration
import com.jalralin.collagemaker.appdata.EditorState
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FileUtils
import unnamed.ProgressImageTarget
import unnamed.StoreDetailFragment
import unnamed.StoryUtils
import unnamed.TemplateInfo
import unnamed.getScreenWidth
import kotlin.math.roundToInt

class StoreRecyclerView : RecyclerView, LifecycleObserver {

    /**
     * Used as the card elevation that is restored halfway through the flip animation in
     * onBindViewHolder.
     */
    private val itemHeight: Float
    private var animated = false
    /**
     * Holds the holders that are currently meant to be playing: first is the left one of the two,
     * second is the right one.
     */
    private val holderPair = VideoHolderPair()
    /**
     * Size passed to Glide's override so icons decode at the video's portrait 9:16 size.
     */
    private var videoWidth: Int
    private var videoHeight: Int
    /**
     * Stays null when the host is not a MainActivity, and then item clicks and onResume do
     * nothing.
     */
    private var activity: MainActivity? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val storyUtils = StoryUtils
        itemHeight = storyUtils.getDimensionPixelSize2(R.dimen.ot).toFloat()

        context.getScreenWidth()
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        addItemDecoration(
            ListSpacingDecoration(
                storyUtils.getDimensionPixelSize2(R.dimen.ob),
                true
            )
        )
        videoWidth = storyUtils.getDimensionPixelSize2(R.dimen.qi)
        // Worked example: a width of 180 px gives 180 * 16 / 9 = 320 px of height.
        videoHeight = (videoWidth * 16f / 9f).roundToInt()
    }

    // Keeps the videos of the fully visible items playing and stops the ones that scrolled away.
    fun updatePlayback(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        // Any exception, including a failed cast to VideoViewHolder, ends this pass quietly and
        // leaves holderPair as it was.
        try {
            val count = recyclerView.adapter?.itemCount ?: return
            val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // When the last item is fully visible, the pair becomes the last two items. For
            // example, with 5 items and position 4 fully visible, second is item 4 and first is
            // item 3.
            if (lastPosition == count - 1) {
                var view = layoutManager.findViewByPosition(lastPosition) ?: return
                val first = recyclerView.getChildViewHolder(view) as VideoViewHolder
                // A holder is stopped and replaced only when it differs from the new one, so a
                // holder that is already playing keeps running.
                if (holderPair.second != first) {
                    holderPair.second?.stop()
                    holderPair.second = first
                    first.play()
                }
                view = layoutManager.findViewByPosition(lastPosition - 1) ?: return
                val second = recyclerView.getChildViewHolder(view) as? VideoViewHolder ?: return
                if (holderPair.first == second) return
                holderPair.first?.stop()
                holderPair.first = second
                second.play()
            } else {
                // Otherwise the pair is the first fully visible item and the one after it. With
                // NO_POSITION (-1), findViewByPosition returns null and the method returns.
                val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                var view = layoutManager.findViewByPosition(firstPosition) ?: return
                val first = recyclerView.getChildViewHolder(view) as VideoViewHolder
                view = layoutManager.findViewByPosition(firstPosition + 1) ?: return
                val second = recyclerView.getChildViewHolder(view) as VideoViewHolder
                if (holderPair.first != first || holderPair.second != second) {
                    // If the old first holder is now second, the list moved one step forward. Only
                    // the old second holder is now off the pair, so only it is stopped.
                    if (holderPair.first == second) {
                        holderPair.second?.stop()
                    } else if (holderPair.second == first) {
                        holderPair.first?.stop()
                    } else {
                        holderPair.first?.stop()
                        holderPair.second?.stop()
                    }
                    holderPair.first = first
                    holderPair.second = second
                    // Calling play() on a holder that kept playing does nothing, because its
                    // prepared flag is still set.
                    first.play()
                    second.play()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setData(activity: AppCompatActivity, data: TemplateInfo, owner: Fragment) {
        // Only a template named "Animated" switches on video mode, which also selects the video
        // view type in StoreAdapter.
        animated = data.name == "Animated"
        adapter = StoreAdapter(data)
        this.activity = activity as? MainActivity
        if (animated) {
            EditorState.loadingLiveData.observe(owner, VideoObserver(owner, activity))
            // Registers this view so the annotated onResume and stopPlay follow the fragment's
            // resume and pause.
            owner.lifecycle.addObserver(this)
            // Runs onResume once the fragment reaches RESUMED. Repeated calls are harmless because
            // play() returns early while a holder is playing.
            owner.lifecycleScope.launchWhenResumed {
                withContext(Dispatchers.Main) {
                    onResume()
                }
            }
            // The pair is recomputed on every scroll step and again when scrolling settles.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = layoutManager as LinearLayoutManager
                    updatePlayback(recyclerView, layoutManager)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = layoutManager as LinearLayoutManager
                        updatePlayback(recyclerView, layoutManager)
                    }
                }
            })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Returns early if the detail fragment is on screen, so previews stay stopped under it.
        if (animated) {
            val activity = this.activity ?: return
            val fm = activity.supportFragmentManager
            val existFragment = fm.findFragmentByTag(StoreDetailFragment::class.java.name)
            if (existFragment != null && existFragment.isVisible) {
            } else {
                // stopPlay keeps the holders in holderPair, so they are restarted here directly.
                // updatePlayback only calls play() when the pair changes, so without this it would
                // leave them silent.
                holderPair.first?.play()
                holderPair.second?.play()

                val layoutManager = layoutManager as LinearLayoutManager
                updatePlayback(this, layoutManager)
            }

        }
    }

    /**
     * Stops both holders but keeps them in holderPair, so onResume can restart the same ones.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopPlay() {
        holderPair.first?.stop()
        holderPair.second?.stop()
    }

    inner class StoreAdapter(val data: TemplateInfo) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return data.items.size
        }

        override fun getItemViewType(position: Int): Int {
            // Every item gets the same type: 1 (video layout) in video mode, 0 otherwise.
            return if (animated) 1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ItemViewHolder).itemView.elevation = 0f
            holder.itemView.outlineProvider = null

            val temp = data.items[position]
            // Loads the icon at the video size into ProgressImageTarget, which is given the image
            // and progress views of this holder.
            Glide.with(context).load(temp.iconUrl).override(videoWidth, videoHeight).into(ProgressImageTarget(
                    holder.image,
                    holder.progress,
                    onFail = null, onResourceReady = { res: Drawable?, result: GlideException?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean ->
                val duration = 200L
                ValueAnimator.ofFloat(180f, 0f).setDuration(duration).apply {
                    // Animates rotationY from 180 down to 0 over 200 ms, so the card turns to face
                    // the viewer.
                    addUpdateListener { animation: ValueAnimator ->
                        val rotation = animation.animatedValue as Float
                        holder.itemView.rotationY = rotation
                    }
                }.start()
                MainScope().launch {
                    // Waits half the flip (100 ms), when the card is edge-on, before adding the
                    // shadow.
                    delay(duration / 2)
                    holder.itemView.elevation = itemHeight
                    holder.itemView.outlineProvider = ViewOutlineProvider.BACKGROUND
                }
                false
            }))

            if (holder is VideoViewHolder) {
                // The tag carries the video path that play() passes to setDataSource. For example,
                // item index 3 maps to "<package path>/3.mp4".
                holder.textureView.tag =
                    "${FileUtils.getPackagePath(data.packageName)}/${temp.index}.mp4"
            }
            // Adds a StoreDetailFragment over the list, puts it on the back stack, and records the
            // chosen item and template on the activity.
            holder.itemView.setOnClickListener {
                val activity = activity ?: return@setOnClickListener
                val transaction = activity.supportFragmentManager.beginTransaction()
                val fragment = StoreDetailFragment()
                fragment.setTemplateBean(data)
                transaction.add(
                    R.id.bu, fragment,
                    StoreDetailFragment::class.java.name
                ).addToBackStack(StoreDetailFragment::class.java.name)
                    .commitAllowingStateLoss()
                // Uses the position captured when the item was bound.
                activity.storeItem = data.items[position].index.toString()
                activity.storeName = data.name
                activity.isFromStorePage = true
            }
        }


        /**
         * View type 1 inflates the layout holding the TextureView; every other type uses the plain
         * item layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return LayoutInflater.from(parent.context).let {
                when (viewType) {
                    1 -> {
                        val root = it.inflate(R.layout.cu, parent, false)
                        VideoViewHolder(root)
                    }
                    else -> {
                        val root = it.inflate(R.layout.ct, parent, false)
                        ItemViewHolder(root)
                    }
                }
            }
        }
    }

    /**
     * Holds the image and progress views that ProgressImageTarget fills for every item.
     */
    open inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.jl)
        val progress: View = itemView.findViewById(R.id.o1)
    }

    /**
     * Owns one MediaPlayer and the Surface it renders into. The prepared flag keeps play() from
     * creating a second player until stop() or a failure clears it.
     */
    inner class VideoViewHolder(itemView: View) : ItemViewHolder(itemView), TextureView.SurfaceTextureListener {
        private var prepared = false
        private var videoSurface: Surface? = null
        var player: MediaPlayer? = null
            private set
        val textureView: TextureView = itemView.findViewById(R.id.ua)
        init {
            textureView.surfaceTextureListener = this
        }

        fun play() {
            // The flag is set before any work starts, so overlapping calls from scrolling, resume
            // and LiveData start only one player.
            if (prepared) return
            prepared = true
            var created: MediaPlayer? = null
            try {
                player = MediaPlayer().also {
                    created = it
                    it.isLooping = true
                    it.setDataSource(textureView.tag as? String)
                    // prepareAsync returns at once, so playback starts here when preparation
                    // finishes.
                    it.setOnPreparedListener { mp -> mp.start() }
                    it.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                        override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                            when (what) {
                                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> { ////渲染第一帧渐隐去图片
                                    ObjectAnimator.ofFloat(image, "alpha", 0f ).setDuration(200).start()
                                }
                            }
                            return true
                        }
                    })
                    it.prepareAsync()
                    try {
                        // If attaching fails, the error is ignored and onSurfaceTextureAvailable
                        // attaches a surface later, once the texture exists.
                        val surface = Surface(textureView.surfaceTexture)
                        it.setSurface(surface)
                        // The surface it replaces is released only after the new one is attached.
                        videoSurface?.release()
                        videoSurface = surface
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
                // On failure, the partly built player is released and the state is reset, so the
                // next play() can try again.
                created?.release()
                player = null
                prepared = false
            }
        }

        fun stop() {
            // Clearing the fields first lets a later play() start fresh while the old player and
            // surface are released in the background.
            prepared = false
            // Fades the cover image back in, undoing the fade-out done on the first rendered
            // frame.
            ObjectAnimator.ofFloat(image, "alpha", 1f).setDuration(200).start()
            val mp = player
            player = null
            val oldSurface = videoSurface
            videoSurface = null
            try {
                try {
                    mp?.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Release runs off the main thread, on the player that was current when stop()
                // was called.
                GlobalScope.launch(Dispatchers.IO) {
                    mp?.release()
                    oldSurface?.release()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            try {
                // Without a player there is nothing to attach; play() attaches the surface itself
                // when it runs.
                val mp = player ?: return
                val newSurface = Surface(surface)
                mp.setSurface(newSurface)
                videoSurface?.release()
                videoSurface = newSurface
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    private inner class VideoHolderPair {
        var first: VideoViewHolder? = null
        var second: VideoViewHolder? = null
    }

    /**
     * Reacts to EditorState.loadingLiveData. The value is cast to Boolean, so any other type
     * throws here.
     */
    inner class VideoObserver<T>(
        private val fragment: Fragment,
        private val activity: AppCompatActivity
    ) : Observer<T> {

        override fun onChanged(t: T) {
            val isLoading = t as Boolean
            // When true, waits 50 ms after the fragment is resumed, then resumes playback unless
            // the detail fragment is visible. When false, stops both holders.
            if (isLoading) {
                fragment.lifecycleScope.launchWhenResumed {
                    delay(50)
                    withContext(Dispatchers.Main) {
                        val fm = activity.supportFragmentManager
                        val existFragment = fm.findFragmentByTag(StoreDetailFragment::class.java.name)
                        if (existFragment != null && existFragment.isVisible) {
                        } else {
                            onResume()
                        }
                    }
                }
            } else {
                stopPlay()
            }
        }

    }
}
