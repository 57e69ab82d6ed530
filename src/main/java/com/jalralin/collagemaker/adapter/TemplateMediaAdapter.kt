/*
 * Shows template items in two columns, with even positions on the left. Each cell's margins and
 * preview image are set on bind. With autoPlay, every cell is a VideoHolder that plays a looping
 * mp4 over its preview image. The mp4 path is stored on bind in the TextureView tag, and
 * startPlayback reads it from there. updatePlayingItems picks at most two fully visible cells to
 * play and stops the rest, tracking them in playingHolders. The scroll listener and the loading
 * LiveData observer drive it. onAttachedToRecyclerView must run first, because it sets the
 * lateinit recycler and layout manager that restartPlayback uses.
 */
package com.jalralin.collagemaker.adapter

import android.animation.ObjectAnimator
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.widget.BorderImageView
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import unnamed.FileCheck
import unnamed.FileUtils
import unnamed.ProgressImageTarget
import unnamed.StoryUtils
import unnamed.TemplateInfo
import unnamed.ViewUtils

class TemplateMediaAdapter(
    private val fragment: Fragment,
    private var data: TemplateInfo,
    private val autoPlay: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 15 dp in pixels; all cell margins are multiples or halves of it.
     */
    private val spacing: Int
    /**
     * Compared with 8 on bind to decide whether a local icon file may be used.
     */
    private val sizeTier: Int
    private val useBottomPadding: Boolean
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Holders started by updatePlayingItems; it adds at most two per call, after clearing the
     * list.
     */
    private val playingHolders = mutableListOf<VideoHolder>()

    init {
        spacing = ViewUtils.dp2px(StoryUtils.appContext, 15f).toInt()
        sizeTier = ViewUtils.getSizeTier(StoryUtils.appContext)
        this.useBottomPadding = data.hasBottomPadding()
    }

    /**
     * Called when the loading LiveData emits false; the list is emptied, so a later
     * restartPlayback restarts nothing from it.
     */
    private fun stopAllPlayers() {
        playingHolders.forEach { it.stopPlayback() }
        playingHolders.clear()
    }

    /**
     * Nothing changes if the chosen cell is already playing. Examples: with 8 items and position 7
     * fully visible, cells 7 and 6 play; with 7 items and 6 visible, only 6 plays. If the first
     * fully visible cell is 3, cells 3 and 2 play; if it is 2, cells 2 and 3 play. A
     * ClassCastException, or an exception rethrown by startPlayback, is caught below. In that case
     * the list may already be cleared and the failing holder is not added.
     */
    fun updatePlayingItems(recyclerView: RecyclerView, layoutManager: GridLayoutManager) {
        try {
            val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
            if (lastVisible == itemCount - 1) {//item cuối cùng đã hiện hết
                val lastHolderView = layoutManager.findViewByPosition(lastVisible) ?: return
                val videoHolder = recyclerView.getChildViewHolder(lastHolderView) as VideoHolder
                if (!playingHolders.contains(videoHolder)) {//item hiện tại chưa được play
                    playingHolders.forEach { it.stopPlayback() }
                    playingHolders.clear()
                    videoHolder.startPlayback()
                    playingHolders.add(videoHolder)
                    if (lastVisible % 2 == 1) {//play item trước đó
                        val prevView = layoutManager.findViewByPosition(lastVisible - 1)
                        if (prevView != null) {
                            (recyclerView.getChildViewHolder(prevView) as? VideoHolder)?.let {
                                it.startPlayback()
                                playingHolders.add(it)
                            }
                        }
                    }
                }
            } else {//item cuối cùng chưa kịp hiện hết
                val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                // A NO_POSITION result finds no view, so the call returns here.
                val firstHolderView = layoutManager.findViewByPosition(firstVisible) ?: return
                val videoHolder = recyclerView.getChildViewHolder(firstHolderView) as VideoHolder
                if (!playingHolders.contains(videoHolder)) {
                    playingHolders.forEach { it.stopPlayback() }
                    playingHolders.clear()
                    videoHolder.startPlayback()
                    playingHolders.add(videoHolder)
                    if (firstVisible % 2 == 0) {//play item sau đó
                        // The right-hand partner is started only if it sits before the last
                        // position.
                        if (firstVisible + 1 < itemCount - 1) {
                            layoutManager.findViewByPosition(firstVisible + 1)?.let { holderView ->
                                (recyclerView.getChildViewHolder(holderView) as VideoHolder).let {
                                    it.startPlayback()
                                    playingHolders.add(it)
                                }
                            }
                        }
                    } else {//play item trước đó
                        if (firstVisible - 1 >= 0) {
                            layoutManager.findViewByPosition(firstVisible - 1)?.let { holderView ->
                                (recyclerView.getChildViewHolder(holderView) as VideoHolder).let {
                                    it.startPlayback()
                                    playingHolders.add(it)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * startPlayback returns at once for holders already started; updatePlayingItems then picks the
     * visible cells.
     */
    fun restartPlayback() {
        playingHolders.forEach { it.startPlayback() }
        updatePlayingItems(recyclerView, layoutManager)
    }

    override fun getItemCount(): Int {
        return data.items.size
    }

    /**
     * The layout manager must be a GridLayoutManager, or the cast throws. Without autoPlay, no
     * observer or scroll listener is added, so nothing plays.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        this.layoutManager = recyclerView.layoutManager as GridLayoutManager
        if (!autoPlay) return
        EditorState.getLoadingLiveData()
            .observe(fragment, Observer { shouldPLay ->
                if (shouldPLay) {
                    restartPlayback()
                } else {
                    stopAllPlayers()
                }
            })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePlayingItems(recyclerView, layoutManager)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll step; it is cheap once the chosen cell is already playing.
                updatePlayingItems(recyclerView, layoutManager)
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = holder.itemView.run {
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            // With bottom padding, the last row gets four spacings. With an even count, that is
            // the last two positions; otherwise only the last. Example: with 6 items and spacing
            // 45, positions 4 and 5 get 180 and the others get 90.
            if (useBottomPadding) {
                if (itemCount % 2 == 0) {
                    if (position == itemCount - 1 || position == itemCount - 2) {
                        layoutParams.bottomMargin = spacing * 4
                    } else {
                        layoutParams.bottomMargin = spacing * 2
                    }
                } else {
                    layoutParams.bottomMargin =
                        if (position == itemCount - 1) spacing * 4 else spacing * 2
                }
            } else {
                layoutParams.bottomMargin = spacing * 2
            }
            // VideoHolder extends ImageHolder, so both holder types created here continue to the
            // column margins and image loading.
            if (holder !is ImageHolder) return@run
            if (position % 2 == 0) { // cột trái
                // Each cell puts half a spacing on its inner side, so the gap between columns is
                // about one spacing (22 + 22 = 44 for spacing 45), while the outer edges get a
                // full spacing.
                layoutParams.marginEnd = (spacing / 2f).toInt()
                layoutParams.marginStart = spacing
            } else {// cột phải
                layoutParams.marginEnd = spacing
                layoutParams.marginStart = (spacing / 2f).toInt()
            }
            val item = data.items[position]
            // The local icon is used only when sizeTier is below 8 and the file exists; otherwise
            // the URL is loaded.
            val isNoNetwork = sizeTier < 8 && FileCheck.exists(item.iconPath)
            val iconPath = if (isNoNetwork) item.iconPath else item.iconUrl
            val glideRequest = Glide.with(fragment).load(iconPath)
            // Int.MIN_VALUE is Glide's SIZE_ORIGINAL value, so the image is decoded at its own
            // size rather than the view's.
            glideRequest.override(Int.MIN_VALUE, Int.MIN_VALUE)
                .into(ProgressImageTarget(holder.image, holder.progress))
            if (holder is VideoHolder) {
                // startPlayback reads this path as the player's data source.
                holder.textureView.tag =
                    "${FileUtils.getPackagePath(data.packageName)}/${item.index}.mp4"
            }
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored; the holder type depends only on autoPlay.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.cx, parent, false)
        return if (autoPlay) {
            VideoHolder(itemView)
        } else {
            ImageHolder(itemView)
        }
    }

    inner class VideoHolder(view: View) : ImageHolder(view),
        TextureView.SurfaceTextureListener {
        val textureView: TextureView = view.findViewById(R.id.ua)
        /**
         * Guards against starting a second player; it is reset by stopPlayback and when
         * setDataSource fails.
         */
        var started = false
        /**
         * The Surface currently given to the player; it is released whenever it is replaced.
         */
        private var videoSurface: Surface? = null
        var player: MediaPlayer? = null

        init {
            textureView.surfaceTextureListener = this
        }

        /**
         * If setDataSource fails, the player is released, started is reset and the exception is
         * rethrown to updatePlayingItems. Playback starts when asynchronous preparation completes.
         * The first rendered frame fades the preview image out to reveal the video. If creating
         * the Surface fails, the player is still stored without one, and onSurfaceTextureAvailable
         * can attach a Surface later.
         */
        fun startPlayback() {
            if (started) return
            started = true
            //create media player
            val mediaPlayer = MediaPlayer()
            mediaPlayer.isLooping = true
            try {
                mediaPlayer.setDataSource(textureView.tag as? String)
            } catch (e: Exception) {
                mediaPlayer.release()
                started = false
                throw e
            }
            mediaPlayer.setOnPreparedListener(PreparedStartListener)
            mediaPlayer.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    ObjectAnimator.ofFloat(image, "alpha", 0f).setDuration(200).start()
                }
                return@setOnInfoListener true
            }
            mediaPlayer.prepareAsync()
            try {
                val surface = Surface(textureView.surfaceTexture)
                mediaPlayer.setSurface(surface)
                videoSurface?.release()
                videoSurface = surface
            } catch (e: Exception) {
                e.printStackTrace()
            }
            this.player = mediaPlayer
        }

        fun stopPlayback() {
            // The fields are cleared before stopping, so a later startPlayback or surface callback
            // never touches the old player.
            started = false
            ObjectAnimator.ofFloat(image, "alpha", 1f).setDuration(200).start()

            val mp = player
            player = null
            val oldSurface = videoSurface
            videoSurface = null
            try {
                // A stop failure is printed, and the player is still released below.
                mp?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Release is launched as a coroutine instead of running inline, on the player this
            // call stopped.
            GlobalScope.launch(Dispatchers.IO) {
                PlayerReleaseCoroutine(mp).run()
                oldSurface?.release()
            }
        }

        /**
         * Attaches the new texture only while a player exists, releasing the previous Surface.
         */
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            try {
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

        /**
         * Returning true lets the TextureView release the SurfaceTexture itself.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
    }

    /**
     * Holds the preview image and its progress view; the image is scaled CENTER_INSIDE so it fits
     * the cell without cropping.
     */
    open inner class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: BorderImageView
        val progress: View

        init {
            image = view.findViewById(R.id.jl)
            progress = view.findViewById(R.id.o1)
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        }
    }
}
