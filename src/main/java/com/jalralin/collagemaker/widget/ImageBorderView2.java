/*
 * Frame layout that inflates a swatch layout and drives two of its children: a ColorView showing
 * the color or preview image, and a CardView that grows and gains elevation when expanded.
 * setExpanded keeps the two in step by highlighting the swatch and switching the card between 40
 * dp with 4 dp elevation and 35 dp with none.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import instagramstory.instastory.storymaker.R;

import unnamed.MathUtil;
import unnamed.ViewUtils;

public final class ImageBorderView2 extends FrameLayout {
   private final float elevation;
   private final int expandedHeight;
   private final int collapsedHeight;
   private final ColorView colorView;
   private final CardView cardView;

   public ImageBorderView2(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public final void setColor(int color) {
      this.colorView.setColor(color);
      // ColorView.setColor only stores the value, so this invalidate is what makes the new color
      // appear.
      this.colorView.invalidate();
   }

   public final void setExpanded(boolean expanded) {
      this.colorView.setHighlighted(expanded);
      if (expanded) {
         this.cardView.setCardElevation(this.elevation);
         this.cardView.getLayoutParams().height = this.expandedHeight;
      } else {
         this.cardView.setCardElevation(0.0F);
         this.cardView.getLayoutParams().height = this.collapsedHeight;
      }

      // Changing the height in the existing layout params does not trigger a layout pass by
      // itself, so requestLayout is needed.
      this.cardView.requestLayout();
   }

   public final void setPreviewResource(int resId) {
      this.colorView.setImageResource(resId);
   }

   public ImageBorderView2(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.elevation = ViewUtils.dpToPx(context, 4.0F);
      // Heights are rounded to whole pixels because layout params take ints.
      this.expandedHeight = MathUtil.roundToInt(ViewUtils.dpToPx(context, 40.0F));
      this.collapsedHeight = MathUtil.roundToInt(ViewUtils.dpToPx(context, 35.0F));
      View view = LayoutInflater.from(context).inflate(R.layout.cy, this);
      View colorViewChild = view.findViewById(R.id.ub);
      // The casts fail at inflation if the views with these ids in the layout are of another type.
      this.colorView = (ColorView)colorViewChild;
      View cardViewChild = view.findViewById(R.id.fn);
      this.cardView = (CardView)cardViewChild;
      this.colorView.setScaleType(ImageView.ScaleType.FIT_CENTER);
   }
}
