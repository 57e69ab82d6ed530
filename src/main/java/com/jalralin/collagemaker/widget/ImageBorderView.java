/*
 * Image view that can draw a rectangular border over its image, dark and 6 dp thick when
 * highlighted and light and 2 dp otherwise; setBorderVisible turns the border off altogether.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.Logger2;
import unnamed.ViewUtils;

public final class ImageBorderView extends AppCompatImageView {
   private boolean selected;
   private final Paint borderPaint;
   private final int unselectedColor;
   private final int selectedColor;
   private boolean borderVisible;
   private float unselectedStrokeWidth;
   private float selectedStrokeWidth;

   public ImageBorderView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.borderPaint = new Paint(3);
      this.unselectedColor = Color.parseColor("#D8D4D5");
      this.selectedColor = Color.parseColor("#262223");
      // Border starts visible; setBorderVisible does not invalidate, so a change shows only on the
      // next redraw.
      this.borderVisible = true;
      this.borderPaint.setStyle(Paint.Style.STROKE);
      this.unselectedStrokeWidth = ViewUtils.dpToPx(context, 2.0F);
      this.selectedStrokeWidth = ViewUtils.dpToPx(context, 6.0F);
   }

   public final void setBorderVisible(boolean borderVisible) {
      this.borderVisible = borderVisible;
   }

   public final void setHighlighted(boolean selected) {
      this.selected = selected;
      // Unlike setBorderVisible, this redraws immediately.
      this.invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // Drawing exceptions are caught, logged under the "ImageBorderView" tag and printed, so a
      // failed frame ends without its border instead of propagating.
      try {
         super.onDraw(canvas);
         if (this.borderVisible) {
            if (this.selected) {
               this.borderPaint.setColor(this.selectedColor);
               this.borderPaint.setStrokeWidth(this.selectedStrokeWidth);
            } else {
               this.borderPaint.setColor(this.unselectedColor);
               this.borderPaint.setStrokeWidth(this.unselectedStrokeWidth);
            }

            // The stroke straddles the view edges, so only about half its width is visible, e.g. 3
            // dp of the 6 dp highlight.
            canvas.drawRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), this.borderPaint);
         }
      } catch (Exception e) {
         Logger2.log("ImageBorderView", "onDraw e = " + e);
         e.printStackTrace();
      }
   }
}
