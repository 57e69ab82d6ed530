/*
 * Wires views from a layout root into an UnLockStickerFragment's fields and routes clicks on three
 * views to the fragment's onClick. The constructor fills the fields and keeps the three clickable
 * views. unbind then nulls the fields and detaches those listeners. unbind may run only once after
 * construction, since a second call throws.
 */
package com.jalralin.collagemaker.fragment.commonfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalralin.collagemaker.widget.CircularProgressView;

import instagramstory.instastory.storymaker.R;

public final class UnLockStickerFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind and used there as the marker that bindings are still live.
   */
  private UnLockStickerFragment fragment;

  /**
   * Kept only so unbind can remove the click listener it was given; the same holds for the two
   * fields below.
   */
  private View watchButtonView;

  private View joinProButtonView;

  private View iconButtonView;

  @UiThread
  public UnLockStickerFragment_ViewBinding(final UnLockStickerFragment target, View source) {
    this.fragment = target;

    target.mTextTitle = unnamed.e.b(source, R.id.qk, "field 'mTextTitle'", TextView.class);
    target.mTextDesc = unnamed.e.b(source, R.id.py, "field 'mTextDesc'", TextView.class);
    target.mIvIcon = unnamed.e.b(source, R.id.ic, "field 'mIvIcon'", AppCompatImageView.class);
    target.mProgress = unnamed.e.b(source, R.id.id, "field 'mProgress'", CircularProgressView.class);
    target.mIvRetry = unnamed.e.b(source, R.id.ih, "field 'mIvRetry'", ImageView.class);
    View view;
    // The looked-up view is reused for both the typed field and the click listener.
    view = unnamed.e.a(source, R.id.qm, "field 'mBtnWatch' and method 'onClick'");
    target.mBtnWatch = unnamed.e.a(view, R.id.qm, "field 'mBtnWatch'", TextView.class);
    watchButtonView = view;
    view.setOnClickListener(new unnamed.d() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = unnamed.e.a(source, R.id.q5, "field 'mBtnJoinPro' and method 'onClick'");
    target.mBtnJoinPro = unnamed.e.a(view, R.id.q5, "field 'mBtnJoinPro'", TextView.class);
    joinProButtonView = view;
    view.setOnClickListener(new unnamed.d() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    // This view gets a listener but no field on the target, so iconButtonView is the only
    // reference to it.
    view = unnamed.e.a(source, R.id.ib, "method 'onClick'");
    iconButtonView = view;
    view.setOnClickListener(new unnamed.d() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UnLockStickerFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared before the rest so any later unbind call reaches the exception above.
    this.fragment = null;

    target.mTextTitle = null;
    target.mTextDesc = null;
    target.mIvIcon = null;
    target.mProgress = null;
    target.mIvRetry = null;
    target.mBtnWatch = null;
    target.mBtnJoinPro = null;

    // Each anonymous listener captures target, so removing it drops the view's hold on the
    // fragment.
    watchButtonView.setOnClickListener(null);
    watchButtonView = null;
    joinProButtonView.setOnClickListener(null);
    joinProButtonView = null;
    iconButtonView.setOnClickListener(null);
    iconButtonView = null;
  }
}
