/*
 * Represents one image cell of a collage whose content is shown through a polygonal viewport, with
 * an optional crop viewport that takes over hit testing and border drawing. Content is masked to
 * the cell in one of three ways: with a path clip, by drawing into an offscreen mask bitmap and
 * compositing it with SRC_IN, or by using an ALPHA_8 shape bitmap loaded from a source path.
 * Nested GridImageItem children copy the parent's transforms, flips, degree, undo/redo state and
 * shared filter holder. They are drawn in four passes around the primary and secondary filters, by
 * drawItems for the screen and by drawWithFilters for export onto the save bitmap. setupViewPort
 * must run before loading, drawing or resetMatrix, because those paths use viewPort without a null
 * check.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.BitmapUtils;
import unnamed.ImageUtils;
import unnamed.ImageCache;
import unnamed.Logger2;
import unnamed.MathUtil;
import unnamed.PolygonPath;
import unnamed.StoryUtils;
import unnamed.ViewUtils;

public class GridImageItem extends ImageItem {
    private static final String TAG = "GridImageItem";

    private int degree;
    private boolean vFlip;
    private boolean hFlip;
    /**
     * Assigned only by setupViewPort. Bounds, bounding box and path are read from it on every draw
     * and every matrix reset.
     */
    public ViewPort viewPort;
    /**
     * Captured from viewPort in setupViewPort and used for path clipping in drawContent.
     * setupCropViewPort does not update it.
     */
    public Path clipPath;
    /**
     * When non-null, it replaces viewPort for contains, getViewPortRect, createBorderPath and the
     * fallback translation in resetMatrix.
     */
    private ViewPort cropViewPort;
    /**
     * One-shot flag consumed by reloadFromUri: after a successful reload it triggers
     * applyTransformRecursive. It is cleared whether or not that reload succeeded.
     */
    private boolean needsRefresh;
    /**
     * Angle in degrees applied to the canvas around the viewport centre at draw time. It is not
     * folded into the item matrix.
     */
    private float rotation;
    private boolean clipEnabled;
    /**
     * When true, the content bitmap of a non-resource image is skipped, and export draws only the
     * stage-0 children plus the two filters.
     */
    private boolean reversed;

    /**
     * Together with sourceBitmap, this is only set by setSourcePath. The cached shape path in
     * drawItems and drawWithFilters runs only when both are present.
     */
    private String sourcePath;
    private Bitmap sourceBitmap;
    /**
     * Offscreen bitmap at layout size into which content is rendered before it is masked by
     * sourceBitmap.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    private BlendBackgroundItem primaryFilter;
    private LayeredItem secondaryFilter;
    private BlurItem editListener;
    /**
     * Cleared on every child by syncChildren. For a resource image, false suppresses drawing of
     * the content bitmap.
     */
    private boolean enabled = true;
    // children are drawn in four passes: 0 before the primary filter, 1 before the content,
    // 2 after the content, 3 after the secondary filter
    private int stackOrder;

    /**
     * When true, content is drawn outside clipPath instead of inside it. It also forces
     * drawContent off the mask-bitmap branch.
     */
    private boolean clipInverted;
    private boolean highlighted;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Equals 3dp in pixels. createBorderPath also uses it to shrink the border path by half a
     * stroke so the line falls inside the cell.
     */
    private final float strokeWidth = ViewUtils.dpToPx(getContext(), 3.0F);
    private boolean borderVisible;
    private boolean showBorder = true;

    /**
     * Each transform, flip, degree and undo call on this item is forwarded to every entry here.
     */
    private List<GridImageItem> children = new ArrayList<>();
    /**
     * Reused across frames and recreated only when it becomes invalid or its size no longer
     * matches the target rectangle.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    /**
     * Scratch matrix shared by drawCachedBitmaps, drawMaskedBitmap and drawWithFilters. Each of
     * them overwrites it before use.
     */
    private final Matrix tempMatrix = new Matrix();
    private final Rect tempRect = new Rect();

    /**
     * When false, drawContent takes the path-clip branch instead of the mask-bitmap branch.
     */
    private boolean renderable = true;

    /**
     * Builds the viewport with the source size passed twice, and sets the layout size to the
     * rounded viewport bounds. For example, bounds of 200.4 by 150.6 give a layout of 200 by 151.
     */
    public final void setupViewPort(List<PointF> pointLists, int srcWidth, int srcHeight, float rotation, boolean needsRefresh) {
        this.rotation = rotation;
        this.viewPort = new ViewPort(pointLists, srcWidth, srcHeight, srcWidth, srcHeight, 0f, 32);
        setLayoutWidth(MathUtil.roundToInt(this.viewPort.getBounds().width()));
        setLayoutHeight(MathUtil.roundToInt(this.viewPort.getBounds().height()));
        this.clipPath = this.viewPort.getPath();
        this.needsRefresh = needsRefresh;
    }

    /**
     * Resizes the layout to the crop bounds but keeps viewPort and clipPath, so content is still
     * placed and clipped by the main viewport.
     */
    public final void setupCropViewPort(List<PointF> pointLists, int srcWidth, int srcHeight, boolean needsRefresh) {
        ViewPort viewPort = new ViewPort(pointLists, srcWidth, srcHeight, srcWidth, srcHeight, 0f, 32);
        setLayoutWidth(MathUtil.roundToInt(viewPort.getBounds().width()));
        setLayoutHeight(MathUtil.roundToInt(viewPort.getBounds().height()));
        cropViewPort = viewPort;
        this.needsRefresh = needsRefresh;
    }

    public final void initFilters() {
        setCropFilter(new ISCropFilter());
        setGpuFilter(new ISGPUFilter());
    }

    @Override
    public void setHFlip(boolean flip) {
        hFlip = flip;
        for (GridImageItem child : children) {
            child.setHFlip(flip);
        }
    }

    @Override
    public void setVFlip(boolean flip) {
        vFlip = flip;
        for (GridImageItem child : children) {
            child.setVFlip(flip);
        }
    }

    @Override
    public boolean isHFlip() {
        return hFlip;
    }

    @Override
    public boolean isVFlip() {
        return vFlip;
    }

    public final void setClipEnabled(boolean enabled) {
        this.clipEnabled = enabled;
    }

    /**
     * Children receive setFlipped directly rather than this method, so grandchildren are not
     * reached. The edit listener, when set, gets the same flag.
     */
    public final void setFlagRecursive(boolean flag) {
        setFlipped(flag);
        for (GridImageItem child : children) {
            child.setFlipped(flag);
        }
        if (editListener != null) {
            editListener.setFlipped(flag);
        }
    }

    /**
     * Rebuilds the matrix, then maps the untransformed corner and centre points into getPoints().
     * The recursion reaches every descendant.
     */
    public void applyTransformRecursive() {
        resetMatrix();
        getMatrix().mapPoints(getPoints(), getOriginalPoints());
        for (GridImageItem child : children) {
            child.applyTransformRecursive();
        }
    }

    @Override
    public void postScale2(float fx, float fy, float scale, float deltaY) {
        super.postScale2(fx, fy, scale, deltaY);
        for (GridImageItem child : children) {
            child.setVFlip(vFlip);
            child.setHFlip(hFlip);
            child.postScale2(fx, fy, child.getCenterX(), child.getCenterY());
        }
    }

    @Override
    public void postRotate2(float angle, float px, float py) {
        super.postRotate2(angle, px, py);
        for (GridImageItem child : children) {
            child.postRotate2(angle, child.getCenterX(), child.getCenterY());
        }
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        for (GridImageItem child : children) {
            child.translate(dx, dy);
        }
    }

    public RectF getViewPortRect() {
        return cropViewPort != null ? cropViewPort.getBounds() : viewPort.getBounds();
    }

    @Override
    public boolean contains(float fx, float fy) {
        ViewPort viewPort1 = cropViewPort != null ? cropViewPort : this.viewPort;
        return viewPort1.polygon.contains(new PointF(fx, fy));
    }

    @Override
    protected boolean reloadFromUri(Uri uri) {
        boolean success = reloadBitmap(uri, getLayoutWidth(), getLayoutHeight());
        syncChildren();
        getOriginalPoints()[0] = 0;
        getOriginalPoints()[1] = 0;
        getOriginalPoints()[2] = getImageWidth();
        getOriginalPoints()[3] = 0;
        getOriginalPoints()[4] = getImageWidth();
        getOriginalPoints()[5] = getImageHeight();
        getOriginalPoints()[6] = 0;
        getOriginalPoints()[7] = getImageHeight();
        getOriginalPoints()[8] = (getImageWidth() / 2f);
        getOriginalPoints()[9] = (getImageHeight() / 2f);
        if (success && needsRefresh) {
            applyTransformRecursive();
        }
        needsRefresh = false;
        return success;
    }

    @Override
    protected boolean decodeImage(Uri srcImageUri) {
        if (primaryFilter != null) {
            primaryFilter.needsRefresh();
        }
        if (secondaryFilter != null) {
            secondaryFilter.needsRefresh();
        }
        boolean wasInitialized = true;
        if (!isLoaded() || !getFilterHolder().isReady()) {
            wasInitialized = loadBitmap(srcImageUri, getLayoutWidth(), getLayoutHeight());
            syncChildren();
            this.needsRefresh = false;
            setEditable(wasInitialized);
        }
        return wasInitialized;
    }

    @Override
    public void drawInto(Bitmap targetBitmap) {
        drawWithFilters(new Canvas(targetBitmap), false);
    }

    @Override
    public void setFullModeScale(float scale) {
        super.setFullModeScale(scale);
    }

    @Override
    public float getFullModeScale() {
        float originScale;
        if (isSwapped()) {
            originScale = (float) Math.min(getLayoutWidth() * 1.0 / getImageHeight() * 1.0f, getLayoutHeight() * 1.0f / getImageWidth() * 1.0f);
        } else {
            originScale = (float) Math.min(getLayoutWidth() * 1.0 / getImageWidth() * 1.0f, getLayoutHeight() * 1.0f / getImageHeight() * 1.0f);
        }
        if (isSwapped()) {
            float fullScale = Math.max(getLayoutWidth() / ((getImageHeight() * originScale)), getLayoutHeight() / ((getImageWidth() * originScale)));
            Logger2.log(TAG, "swapWidthAndHeight:mFullModeScale=" + fullScale);
            return fullScale;
        }
        float fullScale2 = Math.max(getLayoutWidth() / ((getImageWidth() * originScale)), getLayoutHeight() / ((getImageHeight() * originScale)));
        Logger2.log(TAG, "mFullModeScale=" + fullScale2);
        return fullScale2;
    }

    @Override
    public void resetMatrix() {
        if (!isInitialized()) {
            setInitialized(true);
            if (getRotationMode() > 100 && getImageWidth() > 0 && getRotationMode() != getImageWidth()) {
                float scale = (getRotationMode() * 1.0f) / getImageWidth();
                Logger2.log(TAG, "图片宽度与保存宽度不一致，调整scale = " + scale);
                getMatrix().preScale(scale, scale);
                setRotationMode(getImageWidth());
            }
        } else if (isSwapped()) {
            int width = (int) viewPort.getBounds().width();
            int height = (int) viewPort.getBounds().height();
            updateMatrix(width, height, getImageHeight(), getImageWidth());
            if (isResourceImage() || getLayoutWidth() == MathUtil.roundToInt(viewPort.getBounds().width())) {
                getMatrix().postTranslate(viewPort.getBoundingBox().left, viewPort.getBoundingBox().top);
            } else if (cropViewPort != null) {
                getMatrix().postTranslate(cropViewPort.getBoundingBox().left, cropViewPort.getBoundingBox().top);
            }
        } else {
            int width2 = (int) viewPort.getBounds().width();
            int height2 = (int) viewPort.getBounds().height();
            updateMatrix(width2, height2, getImageWidth(), getImageHeight());
            if (isResourceImage() || getLayoutWidth() == MathUtil.roundToInt(viewPort.getBounds().width())) {
                getMatrix().postTranslate(viewPort.getBoundingBox().left, viewPort.getBoundingBox().top);
            } else if (cropViewPort != null) {
                getMatrix().postTranslate(cropViewPort.getBoundingBox().left, cropViewPort.getBoundingBox().top);
            }
        }
        getTransformMatrix().set(getMatrix());
    }

    @Override
    public void draw(Canvas canvas) {
        drawItems(canvas, false);
    }

    /**
     * Returns true as soon as either filter's draw reports true, which skips every later pass. If
     * the filter holder is not ready or its bitmap is recycled or empty, only the stage-0 children
     * are drawn.
     */
    public final boolean drawItems(Canvas canvas, boolean isInEditMode) {
        for (GridImageItem child : children) {
            if (child.stackOrder == 0) {
                child.draw(canvas);
            }
        }
        if (getFilterHolder().isReady()) {
            Bitmap filteredBitmap = getFilterHolder().getFilteredBitmap(isCacheEnabled());
            boolean cacheReady = false;
            boolean isBitmapValid = !filteredBitmap.isRecycled() && filteredBitmap.getWidth() > 0 && filteredBitmap.getHeight() > 0;
            if (isBitmapValid) {
                if (primaryFilter != null && primaryFilter.drawBlendLayers(canvas, isInEditMode)) {
                    return true;
                }
                for (GridImageItem child : children) {
                    if (child.stackOrder == 1) {
                        child.draw(canvas);
                    }
                }
                if (getPositionMode() == 7) {
                    canvas.drawColor(0);
                }
                try {
                    // The shared paint may still carry SRC_IN from drawCachedBitmaps, which does
                    // not clear it. It is reset here so that neither content path starts in SRC_IN
                    // mode.
                    bitmapPaint.setXfermode(null);
                    // The shape-masked path needs a valid source path, shape bitmap and cache
                    // bitmap. If any of them is missing, it falls back to drawContent.
                    if (sourcePath != null && sourceBitmap != null && !sourceBitmap.isRecycled() && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0) {
                        if (cacheBitmap != null && !cacheBitmap.isRecycled() && cacheBitmap.getWidth() > 0 && cacheBitmap.getHeight() > 0) {
                            cacheReady = true;
                        }
                        if (cacheReady) {
                            drawCachedBitmaps(canvas);
                        } else {
                            drawContent(canvas);
                        }
                    } else {
                        drawContent(canvas);
                    }
                } catch (Exception e) {
                    StoryUtils.INSTANCE.reportException(e);
                }

                for (GridImageItem child3 : children) {
                    if (child3.stackOrder == 2) {
                        child3.draw(canvas);
                    }
                }
                if (secondaryFilter != null && secondaryFilter.drawLayers(canvas, isInEditMode)) {
                    return true;
                }
                for (GridImageItem child4 : children) {
                    if (child4.stackOrder == 3) {
                        child4.draw(canvas);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Chooses between two strategies. Without inversion and while renderable, the cell is drawn
     * through an offscreen mask in a layer. Otherwise a path clip is used, which is skipped
     * entirely in position mode 7. Inverted clipping uses clipOutPath on API 26 and above, and a
     * DIFFERENCE clip below that.
     */
    private void drawContent(Canvas canvas) {
        canvas.save();
        RectF clipRect = viewPort.getBounds();
        if (rotation != 0f) {
            canvas.rotate(rotation, clipRect.centerX(), clipRect.centerY());
        }

        if (!clipInverted && renderable) {
            int layerCount = canvas.saveLayerAlpha(clipRect, 255);
            // Content is drawn unless it is a ready resource image, a reversed non-resource image,
            // or a disabled resource image.
            if (!(isReady() && isResourceImage()) && !(reversed && !isResourceImage()) && !(isResourceImage() && !enabled)) {
                tempRect.set((int) clipRect.left, (int) clipRect.top, (int) clipRect.right, (int) clipRect.bottom);
                // Filling the rectangle first gives the SRC_IN composite in drawMaskedBitmap an
                // opaque destination over the viewport bounds.
                canvas.drawRect(tempRect, bitmapPaint);
                drawMaskedBitmap(tempRect, canvas, null);
            }
            canvas.restoreToCount(layerCount);
        } else {
            if (getPositionMode() != 7) {
                if (clipInverted) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        canvas.clipOutPath(clipPath);
                    } else {
                        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                    }
                } else {
                    canvas.clipPath(clipPath);
                }
            }

            // A resource image that is not ready and has no transparent background shows its
            // background colour under the clip.
            if (isResourceImage() && !isTransparentBackground() && !isReady()) {
                canvas.drawColor(getBackgroundColor());
            }

            if (!(isReady() && isResourceImage()) && !(reversed && !isResourceImage()) && !(isResourceImage() && !enabled)) {
                canvas.drawBitmap(getFilterHolder().getFilteredBitmap(isCacheEnabled()), getMatrix(), bitmapPaint);
            }
        }
        canvas.restore();
    }

    /**
     * The shape bitmap is stretched over the bounds inside a layer to supply destination alpha.
     * Content is then rendered into cacheBitmap and composited with SRC_IN, so it only survives
     * where the shape is opaque. destRect is grown by half a pixel on each side.
     */
    private void drawCachedBitmaps(Canvas canvas) {
        RectF bounds = viewPort.getBounds();
        canvas.save();
        if (rotation != 0f) {
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        }
        int layerCount = canvas.saveLayerAlpha(bounds, 255);
        if (sourceBitmap != null) {
            drawBitmapSafely(sourceBitmap, canvas, bounds, bitmapPaint);
        }
        if (cacheBitmap != null) {
            if (cacheCanvas == null) {
                cacheCanvas = new Canvas(cacheBitmap);
            }
            Canvas currentCacheCanvas = cacheCanvas;
            currentCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            tempMatrix.set(getMatrix());
            // Shifts device coordinates into cache coordinates. With bounds starting at (120, 80),
            // a point the matrix maps to (130, 90) lands at (10, 10) in the cache.
            tempMatrix.postTranslate(-bounds.left, -bounds.top);
            if (isResourceImage() && !isTransparentBackground() && !isReady()) {
                currentCacheCanvas.drawColor(getBackgroundColor());
            }
            if (!(isReady() && isResourceImage()) && !(reversed && !isResourceImage()) && (!isResourceImage() || enabled)) {
                currentCacheCanvas.drawBitmap(getFilterHolder().getFilteredBitmap(isCacheEnabled()), tempMatrix, bitmapPaint);
            }
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            RectF destRect = new RectF(bounds);
            destRect.inset(-0.5f, -0.5f);
            canvas.drawBitmap(cacheBitmap, null, destRect, bitmapPaint);
        }

        canvas.restoreToCount(layerCount);
        canvas.restore();
    }

    /**
     * With a null matrix, it masks the on-screen filtered bitmap using the item matrix. With a
     * matrix, it masks the export save bitmap. The caller's rectangle is grown by one pixel in
     * place when the item is ready, and the paint's transfer mode is reset before returning.
     */
    private void drawMaskedBitmap(Rect bounds, Canvas targetCanvas, Matrix transformMatrix) {
        int width = bounds.width();
        int height = bounds.height();

        // A size mismatch of even one pixel, such as 300x200 against a 300x199 mask, recycles the
        // old mask and allocates a new one.
        boolean needsNewMask = !BitmapUtils.INSTANCE.isValid(maskBitmap) ||
                (maskBitmap != null &&
                        (maskBitmap.getWidth() != width || maskBitmap.getHeight() != height));

        if (needsNewMask) {
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = BitmapUtils.INSTANCE.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        if (BitmapUtils.INSTANCE.isValid(maskBitmap)) {
            if (maskCanvas == null || needsNewMask) {
                maskCanvas = new Canvas(maskBitmap);
            }
            if (maskCanvas != null) {
                maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            if (isResourceImage() && !isTransparentBackground() && !isReady() && maskCanvas != null) {
                maskCanvas.drawColor(getBackgroundColor());
            }

            if (transformMatrix != null) {
                tempMatrix.set(transformMatrix);
            } else {
                tempMatrix.set(getMatrix());
            }
            // Moves content from canvas coordinates into the mask's own origin at the top-left of
            // the bounds.
            tempMatrix.postTranslate(-bounds.left, -bounds.top);

            Bitmap sourceBitmap = (transformMatrix == null) ?
                    getFilterHolder().getFilteredBitmap(isCacheEnabled()) :
                    getSaveBitmap();

            if (sourceBitmap != null && maskCanvas != null) {
                maskCanvas.drawBitmap(sourceBitmap, tempMatrix, bitmapPaint);
            }

            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (isReady()) {
                bounds.inset(-1, -1);
            }
            targetCanvas.drawBitmap(maskBitmap, null, bounds, bitmapPaint);
            bitmapPaint.setXfermode(null);
        }
    }

    /**
     * Stretches the whole bitmap over the rectangle. A drawing exception is reported instead of
     * being propagated.
     */
    private void drawBitmapSafely(Bitmap bitmap, Canvas canvas, RectF rect, Paint paint) {
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            canvas.drawBitmap(bitmap, srcRect, rect, paint);
        } catch (Exception e) {
            StoryUtils.INSTANCE.reportException(e);
        }
    }

    @Override
    public void pushState() {
        super.pushState();
        for (GridImageItem child : children) {
            child.pushState();
        }
    }

    @Override
    public boolean undo() {
        boolean result = super.undo();
        if (!isLoaded()) {
            resetState();
        }
        for (GridImageItem child : children) {
            child.undo();
            if (!child.isLoaded()) {
                child.resetState();
            }
        }
        return result;
    }

    @Override
    public boolean redo() {
        boolean result = super.redo();
        for (GridImageItem child : children) {
            child.redo();
        }
        return result;
    }

    public final void setBorderVisible(boolean visible) {
        borderVisible = visible;
    }

    /**
     * Every child gets the same filter holder object, source URI and image sizes as this item, is
     * disabled, and has both filters marked for refresh. Run it after this item's bitmap is loaded
     * so the copied sizes are current.
     */
    public final void syncChildren() {
        for (GridImageItem child : children) {
            if (child.primaryFilter != null) {
                child.primaryFilter.needsRefresh();
            }
            if (child.secondaryFilter != null) {
                child.secondaryFilter.needsRefresh();
            }
            child.enabled = false;
            child.setSrcUri(getSrcUri());
            child.setFilterHolder(getFilterHolder());
            child.setOrgImageHeight(getOrgImageHeight());
            child.setOrgImageWidth(getOrgImageWidth());
            child.setImageWidth(getImageWidth());
            child.setImageHeight(getImageHeight());
            child.initBounds(true);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (!showBorder) return;

        if (!isSelected() && !highlighted) return;

        int strokeColor;
        if (!isSelected()) {
            strokeColor = Color.parseColor("#ff7428");
        } else {
            strokeColor = highlighted ?
                    Color.parseColor("#ff7428") :
                    Color.parseColor("#262223");
        }

        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        Path borderPath = createBorderPath();
        canvas.save();

        if (rotation != 0f) {
            RectF bounds = viewPort.getBounds();
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        }

        canvas.drawPath(borderPath, strokePaint);
        canvas.restore();
    }

    /**
     * Scales a copy of the viewport path about its centre so the stroke stays inside. For example,
     * 200x100 bounds with a 6px stroke are inset by 3 to 194x94, giving scales of 0.97 and 0.94. A
     * new path is allocated on each call.
     */
    protected Path createBorderPath() {
        ViewPort currentViewPort = cropViewPort != null ? cropViewPort : viewPort;
        Path borderPath = new Path(currentViewPort.getPath());
        Matrix inflateMatrix = new Matrix();
        RectF originalBounds = currentViewPort.getBounds();
        RectF inflatedBounds = new RectF(originalBounds);
        inflatedBounds.inset(strokeWidth / 2f, strokeWidth / 2f);
        float scaleX = inflatedBounds.width() / originalBounds.width();
        float scaleY = inflatedBounds.height() / originalBounds.height();
        inflateMatrix.postScale(scaleX, scaleY, originalBounds.centerX(),
                originalBounds.centerY());
        borderPath.transform(inflateMatrix);
        return borderPath;
    }

    /**
     * Before any drawing, the item is prepared for a save at the canvas size. Each child receives
     * this item's save bitmap before it draws, and the first true result from a child or filter
     * stops all later passes. A non-resource image with a missing or recycled save bitmap throws
     * InvalidParameterException.
     */
    public final boolean drawWithFilters(Canvas canvas, boolean isInEditMode) {
        prepareForSave(canvas.getWidth(), canvas.getHeight());
        for (GridImageItem child : children) {
            if (child.stackOrder == 0) {
                child.setSaveBitmap(getSaveBitmap());
                if (child.drawWithFilters(canvas, isInEditMode)) {
                    return true;
                }
            }
        }
        if (reversed) {
            if (primaryFilter != null && primaryFilter.drawBitmapLayers(canvas, isInEditMode)) {
                return true;
            }
            return secondaryFilter != null && secondaryFilter.drawBitmaps(canvas, isInEditMode);
        } else {
            if (primaryFilter != null && primaryFilter.drawBitmapLayers(canvas, isInEditMode)) {
                return true;
            }

            for (GridImageItem child2 : children) {
                if (child2.stackOrder == 1) {
                    child2.setSaveBitmap(getSaveBitmap());
                    if (child2.drawWithFilters(canvas, isInEditMode)) {
                        return true;
                    }
                }
            }
            if (!isResourceImage()) {
                Bitmap saveBitmap = getSaveBitmap();
                if (saveBitmap == null || saveBitmap.isRecycled()) {
                    throw new InvalidParameterException("mBitmapForSave is not valid");
                }

                RectF clipRect = new RectF(viewPort.getBoundingBox());
                PolygonPath clipPath = viewPort.createPolygon(canvas.getWidth(), canvas.getHeight(), 0);
                RectF clippedRect = clipPath.getBounds();
                float originalClipRect = Math.max(clipRect.width(), clipRect.height());
                float newClipRect = Math.max(clippedRect.width(), clippedRect.height());
                Matrix matrix = getMatrix();
                Matrix adaptedMatrix = new Matrix(matrix);
                // Rescales a matrix built for the working image onto the save bitmap. For example,
                // a 1000px-wide image saved at 2000px gives a pre-scale of 0.5.
                adaptedMatrix.preScale((getImageWidth() * 1.0f) / saveBitmap.getWidth(), (getImageHeight() * 1.0f) / saveBitmap.getHeight(), 0,
                        0);
                // The ratio of the polygon's longest side at canvas size to the viewport box's
                // longest side. For example, 900 over 300 enlarges the content threefold for
                // export.
                float clipScale = newClipRect / originalClipRect;
                adaptedMatrix.postScale(clipScale, clipScale, 0f, 0f);
                bitmapPaint.setXfermode(null);

                if (sourcePath != null && sourceBitmap != null && !sourceBitmap.isRecycled() && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0) {
                    int maskWidth = (int) clippedRect.width();
                    int maskHeight = (int) clippedRect.height();
                    Bitmap tempMaskBitmap = null;
                    // up to three attempts, collecting garbage before each retry
                    for (int attempt = 0; attempt < 3 && tempMaskBitmap == null; attempt++) {
                        if (attempt > 0) {
                            System.gc();
                            System.gc();
                        }
                        try {
                            tempMaskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (tempMaskBitmap != null) {
                        canvas.save();
                        if (rotation != 0f) {
                            canvas.rotate(rotation, clippedRect.centerX(), clippedRect.centerY());
                        }
                        // Together with the save above, this pushes two entries, and both are
                        // popped by the two restores after the composite.
                        canvas.saveLayerAlpha(clippedRect, 255);
                        if (sourceBitmap != null) {
                            drawBitmapSafely(sourceBitmap, canvas, clippedRect, bitmapPaint);
                        }
                        Canvas canvasForBitmap = new Canvas(tempMaskBitmap);
                        tempMatrix.set(adaptedMatrix);
                        tempMatrix.postTranslate(-clippedRect.left, -clippedRect.top);
                        Bitmap contentBitmap = getSaveBitmap();
                        if (contentBitmap != null) {
                            canvasForBitmap.drawBitmap(contentBitmap, tempMatrix, bitmapPaint);
                        }
                        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        // The mask bitmap is drawn unscaled at the polygon's top-left, so its size
                        // matches the truncated polygon bounds.
                        canvas.drawBitmap(tempMaskBitmap, clippedRect.left, clippedRect.top, bitmapPaint);
                        bitmapPaint.setXfermode(null);
                        canvas.restore();
                        canvas.restore();
                    } else {
                        // If all three allocation attempts fail, it falls back to plain clipping
                        // without the shape bitmap.
                        drawClippedBitmap(canvas, clipPath, adaptedMatrix);
                    }
                } else {
                    drawClippedBitmap(canvas, clipPath, adaptedMatrix);
                }
            }
        }

        for (GridImageItem child3 : children) {
            if (child3.stackOrder == 2) {
                child3.setSaveBitmap(getSaveBitmap());
                if (child3.drawWithFilters(canvas, isInEditMode)) {
                    return true;
                }
            }
        }
        if (secondaryFilter != null && secondaryFilter.drawBitmaps(canvas, isInEditMode)) {
            return true;
        }
        for (GridImageItem child4 : children) {
            if (child4.stackOrder == 3) {
                child4.setSaveBitmap(getSaveBitmap());
                if (child4.drawWithFilters(canvas, isInEditMode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Export counterpart of drawContent that works on the save bitmap and does nothing when there
     * is none. An inverted clip draws outside the polygon, and otherwise the content goes through
     * drawMaskedBitmap with the given matrix inside a layer.
     */
    private void drawClippedBitmap(Canvas targetCanvas, PolygonPath clipPath, Matrix matrix) {
        Bitmap sourceBitmap = getSaveBitmap();
        if (sourceBitmap == null) return;
        targetCanvas.save();
        RectF clipBounds = clipPath.getBounds();
        if (rotation != 0f) {
            targetCanvas.rotate(rotation, clipBounds.centerX(), clipBounds.centerY());
        }

        if (clipInverted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                targetCanvas.clipOutPath(clipPath);
            } else {
                targetCanvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            }
            targetCanvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        } else {
            int layerCount = targetCanvas.saveLayerAlpha(clipBounds, 255);
            Rect bounds = new Rect((int) clipBounds.left, (int) clipBounds.top, (int) clipBounds.right, (int) clipBounds.bottom);
            targetCanvas.drawRect(bounds, bitmapPaint);
            drawMaskedBitmap(bounds, targetCanvas, matrix);
            targetCanvas.restoreToCount(layerCount);
        }
        targetCanvas.restore();
    }

    /**
     * Uses the same class-wide lock as release. Clearing the initialized flag makes the next
     * resetMatrix take its first-call branch again.
     */
    public final void releaseResources() {
        synchronized (GridImageItem.class) {
            setEditable(false);
            getFilterHolder().release();
            Bitmap thumbnail = getThumbnailBitmap();
            if (thumbnail != null) {
                thumbnail.recycle();
            }
            setInitialized(false);
        }
    }

    public final ViewPort getViewPort() {
        return viewPort;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public final float getAngle() {
        return rotation;
    }

    public final void setRenderable(boolean renderable) {
        this.renderable = renderable;
    }

    public final ViewPort getCropViewPort() {
        return cropViewPort;
    }

    @Override
    public void scaleAround(float scaleFactor, float pivotX, float pivotY) {
        super.scaleAround(scaleFactor, pivotX, pivotY);
        for (GridImageItem child : children) {
            child.scaleAround(scaleFactor, child.getCenterX(),
                    child.getCenterY());
        }
    }

    @Override
    public void onScaleChanged(double scale) {
    }

    @Override
    public boolean isEditable() {
        if (primaryFilter != null && !primaryFilter.isEditable()) {
            return false;
        }
        if (secondaryFilter != null && !secondaryFilter.isEditable()) {
            return false;
        }
        return isLoaded() && getFilterHolder().isReady();
    }

    @Override
    public int getDegree() {
        return degree;
    }

    public final boolean isClipEnabled() {
        return clipEnabled;
    }

    @Override
    public void setDegree(int nDegree) {
        degree = nDegree;
        for (GridImageItem child : children) {
            child.setDegree(nDegree);
        }
    }

    @Override
    public void release() {
        synchronized (GridImageItem.class) {
            setEditable(false);
            getFilterHolder().release();
            setSourcePath(null);
            ImageCache.getInstance().remove(toString());
        }
    }

    /**
     * A null or empty path clears all four shape fields. Otherwise the shape is decoded as
     * ALPHA_8, passing 2 to decodeSampledBitmap, but only when the path changed or the current
     * bitmap is invalid. The cache bitmap is allocated at the current layout size only when it is
     * invalid, so set up the viewport first.
     */
    public final void setSourcePath(String path) {
        if (TextUtils.isEmpty(path)) {
            sourcePath = null;
            sourceBitmap = null;
            cacheBitmap = null;
            cacheCanvas = null;
        } else {
            if (!BitmapUtils.INSTANCE.isValid(sourceBitmap) || !Objects.equals(sourcePath, path)) {
                sourcePath = path;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                Context context = getContext();
                sourceBitmap = BitmapUtils.INSTANCE.decodeSampledBitmap(context, ImageUtils.pathToUri(path), options, 2);
            }
            if (!BitmapUtils.INSTANCE.isValid(cacheBitmap)) {
                cacheBitmap = BitmapUtils.INSTANCE.createBitmap(getLayoutWidth(), getLayoutHeight(), Bitmap.Config.ARGB_8888);
                if (cacheBitmap != null) {
                    cacheCanvas = new Canvas(cacheBitmap);
                }
            }
        }
    }

    /**
     * Returns the live list, so adding or removing entries changes which items receive forwarded
     * calls.
     */
    public final List<GridImageItem> getChildren() {
        return children;
    }

    /**
     * True only when all four corners of the other item's viewport rectangle fall inside this
     * item's active polygon. The argument must be a GridImageItem, because it is cast directly.
     */
    public boolean containsItem(GraphicsItem item) {
        RectF rect = ((GridImageItem) item).getViewPortRect();
        return this.contains(rect.left, rect.top) &&
                this.contains(rect.right, rect.top) &&
                this.contains(rect.left, rect.bottom) &&
                this.contains(rect.right, rect.bottom);
    }

    public final void setNeedsRefresh(boolean needs) {
        this.needsRefresh = needs;
    }

    public final boolean needsRefresh() {
        return this.needsRefresh;
    }

    public final void setClipInverted(boolean inverted) {
        this.clipInverted = inverted;
    }

    public final void setStackOrder(int layer) {
        this.stackOrder = layer;
    }

    public final void setSecondaryFilter(LayeredItem filter) {
        this.secondaryFilter = filter;
    }

    public final void setReversed(boolean swapped) {
        this.reversed = swapped;
    }

    public final Path getClipPath() {
        return clipPath;
    }

    public final BlendBackgroundItem getPrimaryFilter() {
        return primaryFilter;
    }

    public final LayeredItem getSecondaryFilter() {
        return secondaryFilter;
    }

    public final BlurItem getEditListener() {
        return editListener;
    }

    public final boolean isBorderVisible() {
        return borderVisible;
    }

    protected final Paint getBitmapPaint() {
        return bitmapPaint;
    }

    public final void setPrimaryFilter(BlendBackgroundItem filter) {
        this.primaryFilter = filter;
    }

    public final void setEditListener(BlurItem editListener) {
        this.editListener = editListener;
    }
}
