/*
 * Posted by ImageGalleryFragment onto the album layout so the title's maximum width is set once
 * that layout has been measured.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.widget.LinearLayout;

import unnamed.DimensionUtils;

// Limits the title width to the album layout width minus 50dp
final class LayoutWidthRunnable implements Runnable {
  @Override public final void run() {
    // Skipped while the layout reports no width, since subtracting 50dp from 0 would give a
    // negative cap.
    if (layout.getWidth() > 0) {
      ImageGalleryFragment.readTitleView(fragment).setMaxWidth(
          layout.getWidth() - (int) DimensionUtils.dpToPx(ImageGalleryFragment.readHostContext(fragment), 50.0f));
    }
  }

  LayoutWidthRunnable(LinearLayout layout, ImageGalleryFragment fragment) {
    this.layout = layout;
    this.fragment = fragment;
  }

  final LinearLayout layout;

  final ImageGalleryFragment fragment;
}
