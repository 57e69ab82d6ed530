package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bottom layer of an edit page: paints the page background (colour, gradient, pattern or
 * blurred photo) of the container bound to the page, below the ItemView.
 */
public final class BackgroundView extends View {

    private BackgroundItem backgroundProperty;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackgroundProperty(BackgroundItem backgroundItem) {
        backgroundProperty = backgroundItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundProperty != null) {
            backgroundProperty.draw(canvas);
        }
    }
}
