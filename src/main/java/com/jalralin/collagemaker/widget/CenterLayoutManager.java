/*
 * LinearLayoutManager whose smooth scrolls end with the target item centered in the RecyclerView
 * instead of just brought into view. smoothScrollToPosition hands each request to a fresh
 * CenterSmoothScroller, which overrides both the final offset and the scroll speed.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterLayoutManager extends LinearLayoutManager {
   public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
   }

   @Override
   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
      scroller.setTargetPosition(position);
      startSmoothScroll(scroller);
   }

   private static final class CenterSmoothScroller extends LinearSmoothScroller {
      public CenterSmoothScroller(Context context) {
         super(context);
      }

      // Scrolls so that the center of the view lines up with the center of the box
      @Override
      public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
         // Returns box center minus view center, ignoring snapPreference; e.g. box 0..1000 and
         // view 100..300 give 500 - 200 = 300, moving the view 300 px so its center lands at 500.
         // Integer division rounds odd halves down.
         return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
      }

      @Override
      protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
         // Milliseconds per pixel scale inversely with screen density: at densityDpi 400 this is
         // 0.5 ms per pixel, so a 1000 px scroll takes about 500 ms.
         return 200.0F / (float)displayMetrics.densityDpi;
      }
   }
}
