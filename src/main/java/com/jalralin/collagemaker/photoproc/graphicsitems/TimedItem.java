/*
 * Abstract base item that adds a start/end time window, an index serialized by Gson under "index",
 * an enabled flag set through setEnableBorder, and border metrics in pixels. writeState and
 * restoreState round-trip the times and border metrics through a Bundle after the superclass
 * state. Defaults come from an instance initializer; drawFilter adds anti-aliasing, bitmap
 * filtering and dithering to every paint when subclasses apply it.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;

import com.google.gson.annotations.Expose;
import unnamed.Preconditions;
import com.google.gson.annotations.SerializedName;
import unnamed.ViewUtils;

public abstract class TimedItem extends GraphicsItem {
    private boolean enabled;
    private int startTime;
    private int endTime;
    @Expose
    @SerializedName("index")
    private int index;
    private DrawFilter drawFilter;

    protected final int getBoundPadding() {
        return boundPadding;
    }

    private int boundPadding;
    protected final int getBoundRoundCornerWidth() {
        return boundRoundCornerWidth;
    }

    private int boundRoundCornerWidth;
    protected final int getBoundWidth() {
        return boundWidth;
    }

    private int boundWidth;

    protected final DrawFilter getDrawFilter() {
        return drawFilter;
    }

    protected final void setBoundPadding(int padding) {
        boundPadding = padding;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void restoreState(Bundle bundle, int flags) {
        Preconditions.checkNotNullParameter(bundle, "bundle");
        super.restoreState(bundle, flags);
        startTime = bundle.getInt("startTime", 0);
        // A missing end time becomes Integer.MAX_VALUE, the same open-ended default the
        // initializer sets.
        endTime = bundle.getInt("endTime", Integer.MAX_VALUE);
        // A missing border key reads as 0, not the 1dp and 2dp defaults from the initializer.
        boundWidth = bundle.getInt("boundWidth");
        boundPadding = bundle.getInt("boundPadding");
        boundRoundCornerWidth = bundle.getInt("boundRoundCornerWidth");
    }

    @Override
    public void writeState(Bundle bundle, int flags) {
        Preconditions.checkNotNullParameter(bundle, "bundle");
        super.writeState(bundle, flags);
        bundle.putInt("startTime", startTime);
        bundle.putInt("endTime", endTime);
        bundle.putInt("boundWidth", boundWidth);
        bundle.putInt("boundPadding", boundPadding);
        bundle.putInt("boundRoundCornerWidth", boundRoundCornerWidth);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setEnableBorder(boolean enabled) {
        this.enabled = enabled;
    }

    {
        // Runs after GraphicsItem's constructor and before any subclass constructor body, so
        // getContext() is called while the object is still being built.
        enabled = true;
        endTime = Integer.MAX_VALUE;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Border sizes are given in dp and stored as truncated pixels; for example, 1dp at density
        // 2.75 gives 2.75, stored as 2.
        boundPadding = (int) ViewUtils.dpToPx(getContext(), 0.0F);
        boundWidth = (int) ViewUtils.dpToPx(getContext(), 1.0F);
        boundRoundCornerWidth = (int) ViewUtils.dpToPx(getContext(), 2.0F);
    }
}
