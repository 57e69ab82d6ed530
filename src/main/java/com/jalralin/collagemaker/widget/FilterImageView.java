/*
 * Image view that, for a bitmap with fitToView on, draws it with its own matrix: the bitmap is
 * scaled to cover a fixed-size box taken from dimension resources, centered, and then run through
 * an extra transform stored by applyCenteredMatrix. The combined matrix is built only inside
 * setImageBitmap, so applyCenteredMatrix and setFitToView must be called before it to take effect.
 * Resource images and fitToView off fall back to normal ImageView drawing.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import instagramstory.instastory.storymaker.R;

import unnamed.MathUtil;
import unnamed.StoryUtils;

public final class FilterImageView extends AppCompatImageView {
   private Bitmap bitmap;
   private final Matrix drawMatrix;
   private final Matrix imageMatrix;
   private boolean fitToView;
   /**
    * Box size comes from dimension resources, not the measured view size, so layout changes do not
    * alter the fit.
    */
   private final int viewWidth;
   private final int viewHeight;

   public FilterImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public FilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.drawMatrix = new Matrix();
      this.imageMatrix = new Matrix();
      this.fitToView = true;
      StoryUtils storyUtils = StoryUtils.INSTANCE;
      this.viewWidth = storyUtils.getDimensionPixelSize2(R.dimen.r2);
      this.viewHeight = storyUtils.getDimensionPixelSize2(R.dimen.r1);
   }

   public final void setFitToView(boolean fitToView) {
      this.fitToView = fitToView;
   }

   public final void applyCenteredMatrix(Matrix matrix) {
      this.drawMatrix.reset();
      // Moves the box center to the origin, applies the caller's matrix there, then moves it back,
      // so rotations or scales act about the center; e.g. a 200 x 100 box is first shifted by
      // -100, -50.
      this.drawMatrix.postTranslate(-this.viewWidth / 2.0F, -this.viewHeight / 2.0F);
      this.drawMatrix.postConcat(matrix);
      this.drawMatrix.postTranslate(this.viewWidth / 2.0F, this.viewHeight / 2.0F);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      Bitmap bitmap = this.bitmap;
      if (bitmap != null && this.fitToView) {
         // The precomputed matrix replaces ImageView's scale type and padding handling for this
         // bitmap.
         canvas.drawBitmap(bitmap, this.imageMatrix, null);
         return;
      }

      super.onDraw(canvas);
   }

   @Override
   public void setImageBitmap(Bitmap bitmap) {
      super.setImageBitmap(bitmap);
      this.bitmap = bitmap;
      if (bitmap != null && this.fitToView) {
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         int availableWidth = this.viewWidth - this.getPaddingStart() - this.getPaddingEnd();
         int availableHeight = this.viewHeight - this.getPaddingTop() - this.getPaddingBottom();
         float dx = 0.0F;
         float scale;
         float dy;
         // Cover scaling: the side that would otherwise leave a gap fills the box and the other
         // overflows evenly; e.g. a 200 x 100 bitmap in a 100 x 100 box gives scale 1, dx = (100 -
         // 200) / 2 = -50, dy = 0.
         if (width * availableHeight > availableWidth * height) {
            scale = (float)availableHeight / height;
            dx = (availableWidth - width * scale) * 0.5F;
            dy = 0.0F;
         } else {
            scale = (float)availableWidth / width;
            dy = (availableHeight - height * scale) * 0.5F;
         }

         this.imageMatrix.reset();
         this.imageMatrix.setScale(scale, scale);
         this.imageMatrix.postTranslate(MathUtil.roundToInt(dx), MathUtil.roundToInt(dy));
         // The centered transform is applied after scale and offset, so it acts on the already
         // fitted image.
         this.imageMatrix.postConcat(this.drawMatrix);
      }

   }

   @Override
   public void setImageResource(int resId) {
      super.setImageResource(resId);
      // Clearing the bitmap makes onDraw take the standard path for the resource drawable.
      this.bitmap = null;
   }
}
