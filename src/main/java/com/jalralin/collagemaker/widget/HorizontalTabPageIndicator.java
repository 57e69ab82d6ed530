/*
 * Horizontally scrolling tab strip for a ViewPager: the tabs live in a single DividerLinearLayout
 * child, onMeasure works out a per-tab width cap from the width spec, and page-change callbacks
 * record the selected position. A pending tab-selection Runnable is posted when the view is
 * attached to a window and removed on detach.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import instagramstory.instastory.storymaker.R;

import unnamed.Preconditions;

public final class HorizontalTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
   /**
    * Pending selection task, run only while attached: posted in onAttachedToWindow and cancelled
    * in onDetachedFromWindow.
    */
   private Runnable tabSelector;
   /**
    * Per-tab width cap computed in onMeasure; -1 when no cap applies.
    */
   private int tabWidth;
   private int selectedPosition;
   private final DividerLinearLayout tabLayout;

   public HorizontalTabPageIndicator(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setHorizontalScrollBarEnabled(false);
      this.tabLayout = new DividerLinearLayout(context, R.attr.v9);
      // HorizontalScrollView takes one direct child, so all tabs go into this layout rather than
      // into the scroll view itself.
      this.addView(this.tabLayout, new ViewGroup.LayoutParams(-1, -1));
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      Runnable selector = this.tabSelector;
      if (selector != null) {
         this.post(selector);
      }

   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      Runnable selector = this.tabSelector;
      if (selector != null) {
         // Removing the callback keeps the task from running against a view that is no longer
         // attached.
         this.removeCallbacks(selector);
      }

   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
      boolean lockedExpanded;
      if (widthMode == 1073741824) {
         lockedExpanded = true;
      } else {
         lockedExpanded = false;
      }

      // The viewport is stretched only for the first of the two checked width modes, so a short
      // tab row still spans the whole width.
      this.setFillViewport(lockedExpanded);
      int childCount = this.tabLayout.getChildCount();
      int maxTabWidth;
      // With more than two tabs each is capped at 40% of the spec width, e.g. 1000 px gives 400;
      // with exactly two, half, 500; a single tab or an unchecked mode gives -1.
      if (childCount > 1 && (widthMode == 1073741824 || widthMode == Integer.MIN_VALUE)) {
         if (childCount > 2) {
            maxTabWidth = (int)((float)View.MeasureSpec.getSize(widthMeasureSpec) * 0.4F);
         } else {
            maxTabWidth = View.MeasureSpec.getSize(widthMeasureSpec) / 2;
         }
      } else {
         maxTabWidth = -1;
      }

      this.tabWidth = maxTabWidth;
      // Width is read before and after super.onMeasure so a size change in the stretched mode can
      // be detected.
      int oldWidth = this.getMeasuredWidth();
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int newWidth = this.getMeasuredWidth();
      if (lockedExpanded && oldWidth != newWidth) {
         this.selectedPosition = this.selectedPosition;
         // the view pager is never assigned, so this always fails
         Preconditions.throwUninitializedPropertyAccessException("mViewPager");
         throw null;
      }
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      this.selectedPosition = position;
      Preconditions.throwUninitializedPropertyAccessException("mViewPager");
      throw null;
   }
}
