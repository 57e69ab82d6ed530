/*
 * Image view used as a color swatch: when a nonzero color is set it paints that color over the
 * whole view and then strokes a rectangular border whose color and width depend on the highlighted
 * flag. A color of 0 means no swatch, so nothing beyond the normal image is drawn. setColor and
 * setHighlighted only store state, so callers must invalidate the view to see a change.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ViewUtils;

public final class ColorView extends AppCompatImageView {
   /**
    * Swatch color as an ARGB int; 0 disables both the fill and the border.
    */
   private int color;
   private boolean selected;
   private final Path clipPath = new Path();
   private final Paint paint = new Paint(3);
   private final int unselectedColor = Color.parseColor("#D8D4D5");
   private final int selectedColor = Color.parseColor("#262223");
   /**
    * Field initializers run after the super constructor, so getContext() is already available
    * here.
    */
   private final float unselectedStrokeWidth = ViewUtils.dpToPx(this.getContext(), 2.0F);
   private final float selectedStrokeWidth = ViewUtils.dpToPx(this.getContext(), 6.0F);

   public ColorView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.paint.setStyle(Paint.Style.STROKE);
      this.setLayerType(LAYER_TYPE_SOFTWARE, this.paint);
   }

   public final void setHighlighted(boolean selected) {
      this.selected = selected;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      canvas.save();
      float radius = 0;
      if (0.0F > radius) {
         canvas.clipPath(this.clipPath);
      }

      super.onDraw(canvas);
      int color = this.color;
      if (color != 0) {
         // drawColor fills the entire canvas, covering any image drawn by super.onDraw.
         canvas.drawColor(color);
      }

      canvas.restore();
      if (this.color == 0) {
         return;
      }

      // Highlighted draws a dark 6 dp border, otherwise a light 2 dp one; because the stroke is
      // centered on the edges, about half of each width is visible.
      if (this.selected) {
         this.paint.setColor(this.selectedColor);
         this.paint.setStrokeWidth(this.selectedStrokeWidth);
      } else {
         this.paint.setColor(this.unselectedColor);
         this.paint.setStrokeWidth(this.unselectedStrokeWidth);
      }

      if (0.0F > radius) {
         canvas.drawRoundRect(0.0F, 0.0F, this.getWidth(), this.getHeight(), 0.0F, 0.0F, this.paint);
      } else {
         canvas.drawRect(0.0F, 0.0F, this.getWidth(), this.getHeight(), this.paint);
      }
   }

   public final void setColor(int color) {
      this.color = color;
   }

   public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.paint.setStyle(Paint.Style.STROKE);
      this.setLayerType(LAYER_TYPE_SOFTWARE, this.paint);
   }
}
