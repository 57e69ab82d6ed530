/*
 * Preview of the eraser: a semi-transparent dark filled circle centered in the view and sized from
 * its smaller side. Both paints are reconfigured on every draw, so their state never depends on
 * earlier frames.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ViewUtils;

public final class EraserPreView extends View {
   private final Paint fillPaint;
   private final Paint strokePaint;

   public EraserPreView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.fillPaint = new Paint();
      this.strokePaint = new Paint();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      this.fillPaint.setAntiAlias(true);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.fillPaint.setColor(Color.parseColor("#26272A"));
      // The cast truncates 216.75 to 216 of 255, about 85% opacity.
      this.fillPaint.setAlpha((int)216.75);
      // Integer arithmetic: a 160 x 150 view gives 150 / 2 - 2 = 73, leaving a 2 px margin so the
      // circle is not cut at the edge.
      float radius = Math.min(this.getHeight(), this.getWidth()) / 2 - 2;
      // The center also uses integer division, so an odd width such as 161 puts it at 80.
      canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, this.fillPaint);
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setStyle(Paint.Style.FILL);
      this.strokePaint.setColor(Color.parseColor("#FFFFFF"));
      this.strokePaint.setStrokeWidth(0.0F);
      canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, 0.0F / 2, this.strokePaint);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int size = (int)ViewUtils.dpToPx(this.getContext(), 80.0F);
      this.setMeasuredDimension(size, size);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   public EraserPreView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.fillPaint = new Paint();
      this.strokePaint = new Paint();
   }
}
