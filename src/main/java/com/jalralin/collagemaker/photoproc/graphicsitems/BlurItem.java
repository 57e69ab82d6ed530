/*
 * Draws a blurred copy of a source grid image, limited to a shape or mask from the BlurConfig,
 * with an optional texture drawn over it. initLayout must run first, because it builds the
 * viewport and rectangles that every later step reads. loadBitmaps decodes the mask and texture,
 * then calls setSourceItem. setSourceItem blurs downsampled copies of the item's two bitmaps with
 * RenderScript and hands them to BlurFilter. draw follows the source item's matrix and works in
 * one of two modes: it either clips the canvas to the viewport path, or masks the blur into a
 * layout-sized offscreen bitmap.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.jalralin.collagemaker.filter.BlurFilter;

import unnamed.BlurConfig;
import unnamed.Logger2;
import unnamed.MathUtil;
import unnamed.Preconditions;
import unnamed.ViewUtils;

public final class BlurItem extends GraphicsItem {
    /**
     * Holds the two blurred bitmaps passed in by setSourceItem; its ready state decides whether
     * draw shows the blur or a flat color.
     */
    private BlurFilter blurFilter;
    private ViewPort viewPort;
    private final Paint paint;
    private final BlurConfig blurParams;
    /**
     * Bounds of the viewport path, returned by getBounds; null until initLayout runs.
     */
    public RectF displayRect;
    private Bitmap textureBitmap;
    /**
     * Layout-sized offscreen target, used only in src-in mode; it is allocated once in
     * createBlurredBitmap and cleared by release.
     */
    private Bitmap blurredBitmap;
    /**
     * ALPHA_8 coverage bitmap decoded from the blur mask path; only its alpha matters when it
     * masks the blur.
     */
    private Bitmap sourceBitmap;

    /**
     * An empty rectangle means no texture points were given, and draw falls back to the layout or
     * bounds rectangle.
     */
    private RectF textureRect;

    /**
     * Layout-pixel area where the mask and the masked blur are drawn; its rounded size becomes the
     * layout size.
     */
    private RectF rect;

    private GridImageItem sourceItem;
    private boolean flipped;

    public BlurItem(BlurConfig blur, boolean flip) {
        super();
        Preconditions.checkNotNullParameter(blur, "blur");
        // 1 | 2 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, so the downsampled blur is smoothed when
        // it is scaled back up.
        this.paint = new Paint(1 | 2);
        this.blurParams = blur;
        BlurFilter filter = new BlurFilter();
        filter.setEnabled(true);
        this.blurFilter = filter;
    }

    private Bitmap createBlurredBitmap(Bitmap source) {
        Bitmap bmp = null;
        try {
            // Halving first makes the blur cheaper, and because the result is drawn scaled up, the
            // radius covers twice as many source pixels; for example, 1200x800 becomes 600x400.
            bmp = Bitmap.createScaledBitmap(source, source.getWidth() / 2, source.getHeight() / 2, true);
        } catch (OutOfMemoryError error) {
            // Fall back to a smaller copy when memory is short
            bmp = Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, true);
        }
        if (bmp == null) {
            Logger2.e("BlurItem", "Error!! bmp is null!!");
            return null;
        }
        // A fresh RenderScript context and allocations are made on each call and destroyed once
        // the pixels are copied back.
        final RenderScript renderScript = RenderScript.create(getContext());
        final Allocation input = Allocation.createFromBitmap(renderScript, bmp,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(renderScript, input.getType());
        final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        // ScriptIntrinsicBlur accepts a radius in (0, 25], so getBlurSize must stay inside that
        // range.
        blurScript.setRadius(blurParams.getBlurSize());
        blurScript.setInput(input);
        blurScript.forEach(output);
        // Writes the blurred pixels back into bmp, so the bitmap returned below is the blurred,
        // downsampled copy.
        output.copyTo(bmp);

        input.destroy();
        output.destroy();
        blurScript.destroy();
        renderScript.destroy();
        // In src-in mode, masking happens in draw; here the code only makes sure the offscreen
        // target exists.
        if (blurParams.isNeedSrcIn()) {
            if (blurredBitmap == null) {
                // These are the sizes set by initLayout, so initLayout must run before any blur is
                // made.
                int width = getLayoutWidth();
                int height = getLayoutHeight();
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                Bitmap b = null;
                boolean hasNoEnoughMemory = true;
                try {
                    b = Bitmap.createBitmap(
                            width,
                            height,
                            config
                    );
                    hasNoEnoughMemory = false;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Retries after requesting garbage collection, up to two more times; if every
                // attempt fails, blurredBitmap stays null, draw skips the src-in path, and the
                // next call tries again.
                if ((b == null) || hasNoEnoughMemory) {
                    System.gc();
                    System.gc();
                    try {
                        b = Bitmap.createBitmap(
                                width,
                                height,
                                config
                        );
                        hasNoEnoughMemory = false;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if ((b == null) || hasNoEnoughMemory) {
                    System.gc();
                    System.gc();
                    try {
                        b = Bitmap.createBitmap(
                                width,
                                height,
                                config
                        );
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                blurredBitmap = b;
            }
        } else {
            Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            Canvas mCanvas = new Canvas(bmp);
            // Masks the blur now: the layer is cleared and the mask drawn into it, and on restore
            // the DST_IN paint keeps bmp pixels only where the mask has alpha.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.saveLayer(0, 0, mCanvas.getWidth(), mCanvas.getHeight(), paint);
                mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                mCanvas.drawBitmap(sourceBitmap, null, rect, null);
                mCanvas.restore();
                // The paint is shared with draw, so its transfer mode must be reset here.
                paint.setXfermode(null);
            }
        }
        // The ratio of source width to blurred width, for example 1200 / 600 = 2.0, or 4.0 after
        // the quarter-size fallback; draw pre-scales the matrix by it so the small bitmap covers
        // the source's area.
        setScale(source.getWidth() / (double) bmp.getWidth());
        return bmp;
    }

    public final BlurConfig getBlurParams() {
        return blurParams;
    }

    public final GridImageItem getSourceItem() {
        return sourceItem;
    }

    /**
     * Only editable, non-resource items are blurred, and this item registers as their edit
     * listener; any other item, or null, leads to release.
     */
    public final void setSourceItem(GridImageItem item) {
        sourceItem = item;
        if (item != null) {
            if (item.isEditable() && !item.isResourceImage()) {
                item.setEditListener(this);
                // The first bitmap becomes the filter's source. The second becomes its texture,
                // falling back to the source so the filter always gets both.
                Bitmap sourceBmp = createBlurredBitmap(item.getFilterHolder().getFirstBitmap());
                if (sourceBmp == null) {
                    return;
                }
                blurFilter.setSourceBitmap(sourceBmp);
                Bitmap bmp = createBlurredBitmap(item.getFilterHolder().getSecondBitmap());
                blurFilter.setTextureBitmap(bmp != null ? bmp : sourceBmp);
                return;
            }
        }
        Logger2.e("BlurItem", "cleanUp");
        release();
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Must be called before loadBitmaps and draw; it sets viewPort, rect, displayRect, textureRect
     * and the layout size.
     */
    public final void initLayout(int width, int height) {
        viewPort = new ViewPort(blurParams.getPointFs(), width, height, width, height, 0f);
        // With no second point set, the mask area is the same as the viewport bounds.
        rect = blurParams.getPointFs2().isEmpty()
                ? viewPort.getBounds()
                : ViewUtils.mapRect(blurParams.getPointFs2(), width, height);
        displayRect = viewPort.getBounds();
        textureRect = blurParams.getTexturePointFs().isEmpty()
                ? new RectF()
                : ViewUtils.mapRect(blurParams.getTexturePointFs(), width, height);
        setLayoutHeight(MathUtil.round(rect.height()));
        setLayoutWidth(MathUtil.round(rect.width()));
    }

    @Override
    public boolean isEditable() {
        return isLoaded() && blurFilter.isReady();
    }

    @Override
    public boolean loadBitmaps() {
        if (isEditable()) {
            return true;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The mask only needs coverage, so one byte per pixel is enough.
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;

            String blurMaskPath = blurParams.getBlurMaskPath();

            sourceBitmap = decodeBitmap(
                    blurMaskPath,
                    rect.width(),
                    rect.height(),
                    options
            );
            textureBitmap = loadBitmap(
                    blurParams.getBlurTexturePath(),
                    rect.width(),
                    rect.height()
            );
            // Runs setSourceItem again now that the mask is loaded, so the non-src-in blur is
            // masked by it with DST_IN.
            if (sourceItem != null) {
                GridImageItem source = sourceItem;
                setSourceItem(source);
            }
            // Returns true even when a decode gives null; draw checks both bitmaps before it uses
            // them.
            setEditable(true);
            return true;
        }
    }

    @Override
    public void drawInto(Bitmap into) {
        Preconditions.checkNotNullParameter(into, "bitmap");
        draw(new Canvas(into));
    }

    @Override
    public void release() {
        setEditable(false);
        blurFilter.release();
        // The offscreen bitmap is only dropped, and createBlurredBitmap makes it again in src-in
        // mode.
        blurredBitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        GraphicsItem graphicsItem = sourceItem;
        if (graphicsItem != null) {
            // Copies the source item's transform, then pre-scales it so the downsampled blur lines
            // up with the full-size source.
            getMatrix().set(graphicsItem.getMatrix());
            getMatrix().preScale((float) getScale(), (float) getScale());
        }

        RectF dest;
        Bitmap filtered;
        Bitmap maskedBitmap;
        Canvas maskedCanvas;
        // Without src-in, the blur is limited by clipping the canvas to the viewport path.
        if (!blurParams.isNeedSrcIn()) {
            canvas.save();
            // A "diff" config blurs everything outside the path; both branches remove the path
            // area, using clipOutPath on API 26 and later.
            if (blurParams.isPointFsDiff()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    Path path = viewPort.getPath();
                    canvas.clipOutPath(path);
                } else {
                    Path path = viewPort.getPath();
                    canvas.clipPath(
                            path,
                            Region.Op.DIFFERENCE
                    );
                }
            } else {
                Path path = viewPort.getPath();
                canvas.clipPath(path);
            }

            if (!blurFilter.isReady()) {
                // Until the filter has its bitmaps, the clipped area is filled with the configured
                // color.
                canvas.drawColor(blurParams.getBlurColor());
            } else {
                {
                    filtered = blurFilter.getBlurredBitmap(flipped);
                    canvas.drawBitmap(
                            filtered,
                            getMatrix(),
                            paint
                    );
                }
            }

            if (textureBitmap != null) {
                if (!textureBitmap.isRecycled()) {
                    {
                        Bitmap bitmap = textureBitmap;
                        {
                            // The texture goes to textureRect when it is set, otherwise to the
                            // full layout (diff case) or to the viewport bounds.
                            if (!textureRect.isEmpty()) {
                                {
                                    dest = textureRect;
                                }
                            } else {
                                {
                                    if (blurParams.isPointFsDiff()) {
                                        {
                                            dest = new RectF(
                                                    0,
                                                    0,
                                                    getLayoutWidth(),
                                                    getLayoutHeight()
                                            );
                                        }
                                    } else {
                                        {
                                            dest = getBounds();
                                        }
                                    }
                                }
                            }
                            canvas.drawBitmap(
                                    bitmap,
                                    null,
                                    dest,
                                    paint
                            );
                        }
                    }
                }
            }

            canvas.restore();
        } else {
            // The src-in path draws nothing until the offscreen bitmap exists.
            if (blurredBitmap != null) {
                {
                    {
                        if (!blurFilter.isReady()) {
                            return;
                        }
                        Bitmap bg = blurFilter.getBlurredBitmap(flipped);
                        if (!bg.isRecycled()) {
                            {
                                {
                                    maskedBitmap = blurredBitmap;
                                    maskedCanvas = new Canvas(maskedBitmap);
                                    // The offscreen bitmap is reused across frames, so it is
                                    // cleared first.
                                    maskedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    paint.setXfermode(null);
                                    // The mask is drawn first, then SRC_IN makes the blur appear
                                    // only where the mask has alpha; with no mask, the paint stays
                                    // plain and the whole blur is drawn.
                                    if (sourceBitmap != null) {
                                        {
                                            maskedCanvas.drawBitmap(sourceBitmap, null, rect, paint);
                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                        }
                                    }
                                    maskedCanvas.drawBitmap(bg, getMatrix(), paint);
                                    paint.setXfermode(null);
                                    canvas.saveLayer(getBounds(), (Paint) null);
                                    canvas.drawBitmap(maskedBitmap, null, rect, paint);
                                    if (textureBitmap != null) {
                                        Bitmap texture = textureBitmap;
                                        if (!texture.isRecycled()) {
                                            {
                                                RectF src = textureRect;
                                                if (!src.isEmpty()) {
                                                    {
                                                        dest = textureRect;
                                                    }
                                                } else {
                                                    {
                                                        // Unlike the branch above, the diff fallback here
                                                        // uses the canvas size rather than the layout size.
                                                        if (blurParams.isPointFsDiff()) {
                                                            {
                                                                dest = new RectF(
                                                                        0,
                                                                        0,
                                                                        canvas.getWidth(),
                                                                        canvas.getHeight()
                                                                );
                                                            }
                                                        } else {
                                                            {
                                                                dest = getBounds();
                                                            }
                                                        }
                                                    }
                                                }
                                                canvas.drawBitmap(texture, null, dest, paint);
                                            }
                                        }
                                    }
                                    canvas.restore();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public RectF getBounds() {
        return displayRect;
    }

    public final void drawBlurred(Canvas canvas, boolean forceDraw) {
        // Each item draws in exactly one of two passes. Back items, or items whose filter is not
        // ready, draw only when forceDraw is true; all others draw only when it is false.
        if (blurParams.isBack() || !blurFilter.isReady()) {
            if (forceDraw) {
                draw(canvas);
            }
        } else {
            if (!forceDraw) {
                draw(canvas);
            }
        }
    }

    public final void drawScaled(Canvas canvas, boolean forceDraw) {
        float canvasWidth = canvas.getWidth();
        // Uniform scale from layout to canvas width; for example, a 1080-wide canvas and a
        // 540-wide layout give 2.0 on both axes.
        float scale = canvasWidth / getLayoutWidth();
        canvas.save();
        canvas.scale(scale, scale);
        drawBlurred(canvas, forceDraw);
        canvas.restore();
    }
}
