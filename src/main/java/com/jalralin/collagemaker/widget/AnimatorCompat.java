/*
 * Wraps an AnimatorImpl and exposes its playback controls, forwarding each call unchanged to the
 * single impl given at construction. Listener registration is the one place that does more:
 * addListener and addStartListener wrap the caller's listener in an impl-level callback. When the
 * impl fires, that callback passes this AnimatorCompat rather than the impl, so listeners only
 * ever see the wrapper. AnimatorImpl defines the backend contract, and EmptyAnimatorListener lets
 * callers override only the end callback.
 */
package com.jalralin.collagemaker.widget;

import android.view.animation.Interpolator;

import unnamed.Preconditions;

public final class AnimatorCompat {

  /**
   * The backend every method delegates to; it is set once and never replaced, so all listeners and
   * settings accumulate on the same impl.
   */
  private final AnimatorImpl impl;

  public AnimatorCompat(AnimatorImpl animatorImpl) {
    Preconditions.checkNotNullParameter(animatorImpl, "mImpl");
    this.impl = animatorImpl;
  }

  public final void addListener(final AnimatorListener animatorCompatListener) {
    // Maps the three impl events to the listener's cancel, start and onAnimationEnd2 callbacks;
    // AnimatorCompat.this is passed because inside the anonymous class plain this would be the
    // adapter.
    this.impl.addListener(new AnimatorImpl.ImplAnimatorListener() {
      @Override
      public void onCancel() {
        animatorCompatListener.onAnimationCancel(AnimatorCompat.this);
      }

      @Override
      public void onStart() {
        animatorCompatListener.onAnimationStart(AnimatorCompat.this);
      }

      @Override
      public void onAnimationEnd() {
        animatorCompatListener.onAnimationEnd2(AnimatorCompat.this);
      }
    });
  }

  public final void addStartListener(final AnimatorStartListener animatorCompatListener) {
    // Only onStart is bridged here; how often it fires depends on how the impl wires this
    // callback.
    this.impl.addStartListener(new AnimatorImpl.ImplStartListener() {
      @Override
      public void onStart() {
        animatorCompatListener.onStart(AnimatorCompat.this);
      }
    });
  }

  public final void cancel() {
    this.impl.cancel();
  }

  public final float getProgress() {
    return this.impl.getProgress();
  }

  public final int getRepeatCount() {
    return this.impl.getRepeatCount();
  }

  public final long getDuration() {
    return this.impl.getDuration();
  }

  public final boolean isRunning() {
    return this.impl.isRunning();
  }

  public final void setDuration(long duration) {
    this.impl.setDuration(duration);
  }

  public final void setScale(float f, float f2) {
    this.impl.setScale(f, f2);
  }

  public final void setRange(int i, int i2) {
    this.impl.setRange(i, i2);
  }

  public final void setInterpolator(Interpolator interpolator) {
    Preconditions.checkNotNullParameter(interpolator, "interpolator");
    this.impl.setInterpolator(interpolator);
  }

  public final void start() {
    this.impl.start();
  }

  public static abstract class AnimatorImpl {

    public static interface ImplAnimatorListener {

      public void onCancel();

      public void onAnimationEnd();

      public void onStart();
    }

    public static interface ImplStartListener {

      public void onStart();
    }

    public abstract void addListener(ImplAnimatorListener implAnimatorListener);

    public abstract void addStartListener(ImplStartListener implStartListener);

    public abstract void cancel();

    public abstract float getProgress();

    public abstract int getRepeatCount();

    public abstract long getDuration();

    public abstract boolean isRunning();

    public abstract void setDuration(long duration);

    public abstract void setScale(float f, float f2);

    public abstract void setRange(int i, int i2);

    public abstract void setInterpolator(Interpolator interpolator);

    public abstract void start();
  }

  public static interface AnimatorListener {

    public void onAnimationCancel(AnimatorCompat animatorCompat);

    public void onAnimationEnd2(AnimatorCompat animatorCompat);

    public void onAnimationStart(AnimatorCompat animatorCompat);
  }

  public static interface AnimatorStartListener {

    public void onStart(AnimatorCompat animatorCompat);
  }

  /**
   * Abstract on purpose: start and cancel do nothing beyond the argument check, while
   * onAnimationEnd2 stays unimplemented, so a subclass must supply the end handler.
   */
  public static abstract class EmptyAnimatorListener implements com.jalralin.collagemaker.widget.AnimatorCompat.AnimatorListener {

    @Override
    public void onAnimationStart(AnimatorCompat animator) {
      Preconditions.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationCancel(AnimatorCompat animator) {
      Preconditions.checkNotNullParameter(animator, "animator");
    }
  }
}
