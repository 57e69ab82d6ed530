package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The top layer of an edit page: while a photo is long-pressed for swapping, paints the lifted
 * copy of it (the container's overlay item) above the page, so it can be dragged onto another
 * cell.
 */
public final class SwapOverlapView extends View {

    private GridContainerItem containerItem;

    public SwapOverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwapOverlapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContainerItem(GridContainerItem item) {
        containerItem = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (containerItem == null) {
            return;
        }
        GridImageItem2 overlayItem = containerItem.getOverlayItem();
        if (overlayItem != null) {
            overlayItem.draw(canvas);
        }
    }
}
