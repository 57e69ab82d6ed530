/*
 * Turns every ValueAnimator frame update into an ImplStartListener.onStart call, so the start
 * listener fires once per animation frame rather than once per run; a null listener drops the
 * updates.
 */
package com.jalralin.collagemaker.widget;

import android.animation.ValueAnimator;

import com.jalralin.collagemaker.widget.AnimatorCompat.AnimatorImpl.ImplStartListener;

final class ImplUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  final ImplStartListener listener;

  ImplUpdateListener(ImplStartListener implStartListener) {
    this.listener = implStartListener;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator valueAnimator) {
    ImplStartListener implStartListener = this.listener;
    if (implStartListener != null) {
      implStartListener.onStart();
    }
  }
}
