/*
 * Draws progress as a row of equal horizontal line segments across the vertical middle of the
 * view. Segments already passed are opaque, those not reached are half alpha, and the one in
 * progress is split into an opaque part and a half-alpha rest. In right-to-left layouts the canvas
 * is mirrored, so filling starts from the right.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Preconditions;
import unnamed.ViewUtils;

public final class StoreProgressBar extends View {

    private Paint paint;
    private float segmentWidth;
    private float segmentGap;
    /**
     * Starts at 1; setSegmentCount changes it and rescales the gap.
     */
    private int segmentCount;
    private int progress;
    private final boolean mirrored;


    public StoreProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Preconditions.checkParameterIsNotNull(context, "context");
        this.segmentGap = ViewUtils.dpToPxFloat(context, 5.0F);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. Below, -1 is opaque white, and the 3 dp stroke sets the
        // line thickness.
        this.paint = new Paint(1);
        this.mirrored = ViewUtils.isRtl(context);
        this.paint.setColor(-1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(ViewUtils.dpToPxFloat(context, 3.0F));
        this.segmentCount = 1;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        // Each call rescales the current gap by 3 / count, so the result depends on earlier calls.
        // Example: a 5 px gap with a count of 6 becomes 2.5 px.
        this.segmentGap = 3.0F / (float)this.segmentCount * this.segmentGap;
    }

    public final void setProgress(int progress) {
        // The value is not clamped: values at or above count * 600 fill every segment, and values
        // at or below 0 leave all of them dim.
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            if (this.mirrored) {
                canvas.scale(-1.0F, 1.0F, this.getWidth() / 2.0F, this.getHeight() / 2.0F);
            }
            // Example: width 300, 3 segments and a gap of 5 give (300 - 10) / 3 ≈ 96.67 px per
            // segment.
            this.segmentWidth = (this.getWidth() - (this.segmentCount - 1) * this.segmentGap) / this.segmentCount;
            int count = this.segmentCount;

            // each segment stands for 600 progress units
            for(int index = 0; index < count; ++index) {
                int remaining = this.progress - index * 600;
                float leadingGap;
                if (remaining >= 600) {
                    this.paint.setAlpha(255);
                    float position = index;
                    leadingGap = index != 0 ? this.segmentGap : 0.0F;
                    // Segment i spans from i * (width + gap) to (i + 1) * width + i * gap. The
                    // zero leading gap at index 0 gives the same start of 0.
                    float startX = (this.segmentWidth + leadingGap) * position;
                    float startY = this.getHeight() / 2.0F;
                    float segmentEnd = (index + 1) * this.segmentWidth;
                    float gapOffset = position * this.segmentGap;
                    float endY = this.getHeight() / 2.0F;
                    canvas.drawLine(startX, startY, segmentEnd + gapOffset, endY, this.paint);
                    continue;
                }

                if (remaining <= 0) {
                    this.paint.setAlpha(127);
                    float position = index;
                    leadingGap = index != 0 ? this.segmentGap : 0.0F;
                    float startX = (this.segmentWidth + leadingGap) * position;
                    float startY = this.getHeight() / 2.0F;
                    float segmentEnd = (index + 1) * this.segmentWidth;
                    float gapOffset = position * this.segmentGap;
                    float endY = this.getHeight() / 2.0F;
                    canvas.drawLine(startX, startY, segmentEnd + gapOffset, endY, this.paint);
                    continue;
                }
                // The split point is gap * i + (i + remaining / 600) * width. Example: progress
                // 900, index 1, width 96.67 and gap 5 leave 300 remaining, so the line is opaque
                // from 101.67 to 150 and dim from 150 to 198.33.
                this.paint.setAlpha(255);
                float position = index;
                leadingGap = index != 0 ? this.segmentGap : 0.0F;
                float startX = (this.segmentWidth + leadingGap) * position;
                float startY = this.getHeight() / 2.0F;
                float filledFraction = remaining / 600.0F + position;
                float filledEnd = this.segmentWidth * filledFraction;
                canvas.drawLine(startX, startY, this.segmentGap * position + filledEnd, this.getHeight() / 2.0F, this.paint);
                this.paint.setAlpha(127);
                float restStartX = this.segmentGap * position + filledFraction * this.segmentWidth;
                float restStartY = this.getHeight() / 2.0F;
                float segmentEnd = (index + 1) * this.segmentWidth;
                canvas.drawLine(restStartX, restStartY, position * this.segmentGap + segmentEnd, this.getHeight() / 2.0F, this.paint);
            }

        }
    }
}
