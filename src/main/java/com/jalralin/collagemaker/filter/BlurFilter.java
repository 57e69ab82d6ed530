package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;

/**
 * Holds the two bitmaps of an image item: the original (cropped, unfiltered) one and the filtered
 * one. The flag of getFilteredBitmap picks the original, as when comparing with it.
 */
public class BlurFilter {
    private Bitmap originalBitmap;
    private Bitmap inputBitmap;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setOriginalBitmap(bitmap);
    }

    public Bitmap getInputBitmap() {
        return inputBitmap;
    }

    public void setInputBitmap(Bitmap bitmap) {
        this.inputBitmap = bitmap;
    }

    public void setTextureBitmap(Bitmap bitmap) {
        setInputBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        setInputBitmap(bitmap);
    }

    /**
     * The filtered bitmap, or the original while there is none.
     */
    public Bitmap getBitmap() {
        return isValid(inputBitmap) ? inputBitmap : originalBitmap;
    }

    public Bitmap getFirstBitmap() {
        return isValid(originalBitmap) ? originalBitmap : inputBitmap;
    }

    public Bitmap getSecondBitmap() {
        return getBitmap();
    }

    /**
     * While disabled the original is shown.
     */
    public Bitmap getFilteredBitmap(boolean original) {
        return original || !enabled ? getFirstBitmap() : getBitmap();
    }

    public Bitmap getBlurredBitmap(boolean original) {
        return getFilteredBitmap(original);
    }

    public boolean isInputAvailable() {
        return isValid(inputBitmap);
    }

    public boolean isReady() {
        return isValid(originalBitmap) || isValid(inputBitmap);
    }

    public int getFilterWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getFilterHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /**
     * Drops both bitmaps without recycling them; they may still be shared with caches or children.
     */
    public void release() {
        originalBitmap = null;
        inputBitmap = null;
    }

    private static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

}
