/*
 * Attaches debouncing click listeners to four views of an ImageGalleryFragment layout, R.id.df,
 * R.id.jw, R.id.sp and R.id.dl. Every listener forwards to the fragment's single onClick, which
 * tells the views apart by id. The views are kept so unbind can detach the listeners, and unbind
 * succeeds only once.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.BindingUtils;
import unnamed.DebouncingClickListener;

public final class ImageGalleryFragment_ViewBinding implements Unbinder {
  private ImageGalleryFragment target;
  private View backView;
  private View albumView;
  private View galleryTitleView;
  private View doneView;

  @UiThread
  public ImageGalleryFragment_ViewBinding(final ImageGalleryFragment target, View source) {
    this.target = target;
    View view;
    view = BindingUtils.findRequiredView(source, R.id.df, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.jw, "method 'onClick'");
    albumView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.sp, "method 'onClick'");
    galleryTitleView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.dl, "method 'onClick'");
    doneView = view;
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
    // Target is cleared first so a second unbind throws. Dropping each listener releases the
    // fragment that the anonymous listeners captured from the constructor parameter.
    target = null;
    backView.setOnClickListener(null);
    backView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    galleryTitleView.setOnClickListener(null);
    galleryTitleView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
