/*
 * Bridges the platform Animator callbacks to an ImplAnimatorListener, so an AnimatorImpl built on
 * android.animation can report cancel, end and start through the AnimatorCompat contract.
 * Extending AnimatorListenerAdapter leaves onAnimationRepeat as the library's empty default.
 */
package com.jalralin.collagemaker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalralin.collagemaker.widget.AnimatorCompat.AnimatorImpl.ImplAnimatorListener;

import unnamed.Preconditions;

public final class ImplListenerAdapter extends AnimatorListenerAdapter {

  final ImplAnimatorListener listener;

  ImplListenerAdapter(ImplAnimatorListener implAnimatorListener) {
    this.listener = implAnimatorListener;
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    Preconditions.checkNotNullParameter(animator, "animator");
    ImplAnimatorListener implAnimatorListener = this.listener;
    // A null listener is tolerated: the event is simply dropped, and the same guard appears in
    // each of the three callbacks.
    if (implAnimatorListener != null) {
      implAnimatorListener.onCancel();
    }
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    Preconditions.checkNotNullParameter(animator, "animator");
    ImplAnimatorListener implAnimatorListener = this.listener;
    if (implAnimatorListener != null) {
      implAnimatorListener.onAnimationEnd();
    }
  }

  @Override
  public void onAnimationStart(Animator animator) {
    Preconditions.checkNotNullParameter(animator, "animator");
    ImplAnimatorListener implAnimatorListener = this.listener;
    if (implAnimatorListener != null) {
      implAnimatorListener.onStart();
    }
  }
}
