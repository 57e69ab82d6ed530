/*
 * Glide image target that switches a progress bar and a retry button around an image load. Loading
 * shows the progress bar and hides the button; success hides both and notifies the optional load
 * callback; failure hides the progress bar and shows a clickable retry button that uses this
 * target as its click listener. A click restarts the same Glide request, unless the network is
 * down or the retry callback declines.
 */
package com.jalralin.collagemaker.store

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.jalralin.collagemaker.MyApplication
import unnamed.NetworkUtils
import instagramstory.instastory.storymaker.R
import unnamed.StoryUtils

/**
 * retry Drawable ImageViewTarget
 */
class RetryDrawableImageViewTarget(
    mImageView: ImageView,
    private val progressBar: View,
    private val retryBtn: View,
    private val retryCallback: OnRetryCallback? = null,
    private val loadCallback: OnLoadCallback? = null
) : DrawableImageViewTarget(
    mImageView), View.OnClickListener {
  override fun onLoadStarted(placeholder: Drawable?) {
    super.onLoadStarted(placeholder)
    progressBar.visibility = View.VISIBLE
    retryBtn.visibility = View.GONE
  }

  override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    super.onResourceReady(resource, transition)
    progressBar.visibility = View.GONE
    retryBtn.visibility = View.GONE
    // Removing the listener and clickability keeps a later tap from restarting a load that already
    // succeeded.
    retryBtn.setOnClickListener(null)
    retryBtn.isClickable = false
    loadCallback?.onLoad()
  }

  override fun onClick(v: View) {
    // When no network is available, a network-unavailable toast is shown and no reload starts.
    if (!NetworkUtils.isNetworkAvailable(MyApplication.appContext)) {
      StoryUtils.showToast(MyApplication.appContext.getString(R.string.eq), Toast.LENGTH_SHORT)
      return
    }

    // A retry callback decides the restart, and returning false skips it. Without a callback, the
    // request restarts only if it exists and is not already running.
    if (retryCallback != null) {
      if (retryCallback.onRetry()) {
        request!!.begin()
      }
    } else {
      if (request?.isRunning == false) {
        request!!.begin()
      }
    }
  }

  override fun onLoadFailed(errorDrawable: Drawable?) {
    super.onLoadFailed(errorDrawable)
    retryBtn.isClickable = true
    // The listener is attached only after a failure, so the button reacts only while a retry makes
    // sense.
    retryBtn.setOnClickListener(this)
    retryBtn.visibility = View.VISIBLE
    progressBar.visibility = View.GONE
  }

  interface OnRetryCallback {
    fun onRetry(): Boolean
  }

  interface OnLoadCallback {
    fun onLoad()
  }
}
