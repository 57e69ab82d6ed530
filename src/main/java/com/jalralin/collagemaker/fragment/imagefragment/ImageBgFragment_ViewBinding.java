/*
 * Connects two views of an ImageBgFragment layout, R.id.da and R.id.df, to the fragment's onClick
 * through debouncing click listeners, and keeps both views so unbind can detach them. The
 * constructor must run before unbind. Unbind succeeds only once, because a second call finds
 * target null and throws IllegalStateException.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.BindingUtils;
import unnamed.DebouncingClickListener;

public final class ImageBgFragment_ViewBinding implements Unbinder {
  private ImageBgFragment target;
  private View viewDa;
  private View backView;

  @UiThread
  public ImageBgFragment_ViewBinding(final ImageBgFragment target, View source) {
    this.target = target;
    View view;
    view = BindingUtils.findRequiredView(source, R.id.da, "method 'onClick'");
    viewDa = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.df, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Target is cleared first so a repeated unbind fails fast. Removing the listeners then drops
    // the anonymous classes that captured the fragment from the constructor parameter.
    target = null;
    viewDa.setOnClickListener(null);
    viewDa = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
