/*
 * Shows a guide screen that loops a raw video resource in a TextureView beside a running view
 * animation, with a close button that finishes the activity. onCreate builds the MediaPlayer,
 * prepares it asynchronously and attaches a Surface, either at once or later from
 * onSurfaceTextureAvailable. The prepared flag, set in onPrepared, lets onResume restart playback
 * only after preparation. onPause pauses the player and onDestroy releases it.
 */
package com.jalralin.collagemaker.activity;

import android.animation.ObjectAnimator;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalralin.collagemaker.viewmodel.NoViewModel;

import java.io.IOException;
import java.util.Objects;

import instagramstory.instastory.storymaker.R;

import unnamed.CutoutGuideBinding;

public final class CutoutGuideActivity extends BaseActivity<CutoutGuideBinding, NoViewModel> implements View.OnClickListener, TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    /**
     * Stays false until onPrepared runs; starting a MediaPlayer before it is prepared is an
     * illegal state, so onResume checks this flag.
     */
    private boolean prepared;

    private final String pageName = "CutoutGuideActivity";

    @Override
    public String getLogTag() {
        return this.pageName;
    }

    @Override
    public void onClick(View view) {
        if (Objects.equals(view, getBinding().close)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When recreated from saved state, the activity closes instead of rebuilding the player.
        if (bundle != null) {
            finish();
            return;
        }
        getBinding().close.setOnClickListener(this);
        AssetFileDescriptor videoFd = getResources().openRawResourceFd(R.raw.cutout);
        TextureView textureView = getBinding().video;
        // Kept invisible until the first video frame renders, so no empty surface shows before the
        // fade-in.
        textureView.setAlpha(0.0f);
        MediaPlayer player = new MediaPlayer();
        player.setLooping(true);
        try {
            player.setDataSource(videoFd.getFileDescriptor(), videoFd.getStartOffset(), videoFd.getLength());
        } catch (IOException e) {
            // The checked IOException is rethrown unwrapped, and the finally block still closes
            // the descriptor before it propagates.
            throw sneakyThrow(e);
        } finally {
            try {
                // Closed on both the success and the failure path; a failure while closing is
                // ignored.
                videoFd.close();
            } catch (IOException ignored) {
            }
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                CutoutGuideActivity.this.prepared = true;
                mediaPlayer.start();
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // At MEDIA_INFO_VIDEO_RENDERING_START (3) the view fades
                // to full opacity over 200 ms.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    ObjectAnimator.ofFloat(CutoutGuideActivity.this.getBinding().video, "alpha", new float[]{1.0f}).setDuration(200).start();
                }
                return true;
            }
        });
        player.prepareAsync();
        // If the TextureView has no SurfaceTexture yet, creating the Surface fails and the error
        // is only printed; onSurfaceTextureAvailable attaches the Surface once the texture exists.
        try {
            TextureView textureView2 = getBinding().video;
            SurfaceTexture surfaceTexture = textureView2.getSurfaceTexture();
            player.setSurface(new Surface(surfaceTexture));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mediaPlayer = player;
        TextureView textureView3 = getBinding().video;
        // Registered after mediaPlayer is assigned, so the callback finds the player.
        textureView3.setSurfaceTextureListener(this);
        getBinding().animatedView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.p));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayer player = this.mediaPlayer;
        // isPlaying keeps pause from being called on a player that is not currently playing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaPlayer player = this.mediaPlayer;
        if (player != null && this.prepared) {
            player.start();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                player.setSurface(new Surface(surfaceTexture));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Rethrows a checked exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
