/*
 * Draws an image with a thin light-gray rectangular outline on top, stroking the view's full
 * bounds after the normal image drawing.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ViewUtils;

public final class BorderImageView extends AppCompatImageView {
   private final Paint borderPaint;

   public BorderImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.borderPaint = new Paint(3);
      this.borderPaint.setStyle(Paint.Style.STROKE);
      this.borderPaint.setColor(Color.parseColor("#F0EEEE"));
      // The stroke is centered on the view edge, so about half of the 2 dp width falls outside the
      // bounds and is clipped, leaving roughly 1 dp visible.
      this.borderPaint.setStrokeWidth(ViewUtils.dpToPx(context, 2.0F));
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // If super.onDraw throws, the stack trace is printed and the outline is skipped for that
      // frame, since drawRect sits after it inside the try.
      try {
         super.onDraw(canvas);
         canvas.drawRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), this.borderPaint);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
