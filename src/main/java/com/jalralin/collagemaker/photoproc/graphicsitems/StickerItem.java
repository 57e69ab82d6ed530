package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import instagramstory.instastory.storymaker.R;
import unnamed.ImageItemBitmapCache;
import unnamed.ImageUtils;
import unnamed.Logger2;
import unnamed.Preconditions;
import unnamed.StoryUtils;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * A sticker drawn from a bitmap looked up in ImageItemBitmapCache by its uri. No field holds the bitmap, so
 * every draw fetches it again and draws nothing when it is missing.
 */
public final class StickerItem extends UriGraphicsItem {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean changeColorEnabled;
    private int color = -16777216; //default color black
    private String colorType = "DefaultColor";
    private float imageHeight;
    //from src size
    private float imageWidth;
    private String label;
    private String packageName = "None";
    private final Paint strokePaint = new Paint(
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * A value of -1 on either axis means no fixed position, and loadEmoji then picks a random
     * horizontal spot.
     */
    private int translateX = -1, translateY = -1;

    private boolean customColor;
    private boolean customSticker;
    private int colorAlt = -16777216;

    public StickerItem() {
        super();
        strokePaint.setColor(getContext().getResources().getColor(R.color.eo));
        strokePaint.setStyle(Paint.Style.STROKE);
        setBoundPadding((int) ViewUtils.dpToPx(getContext(), 12));
    }

    /**
     * Returns false without touching the matrix when the bitmap is missing, recycled or empty, or
     * when the layout width is not yet set. A null bitmap is fetched from ImageItemBitmapCache. copy passes
     * mask 22 (2|4|16), so all three defaults apply.
     */
    public static boolean loadEmoji(StickerItem item, Uri uri, float scale, boolean refreshed,
            String packageName, Bitmap bitmap, int mask) {
        // set bits in mask fall back to the default argument values
        if ((mask & 2) != 0) {
            scale = 0.0f;
        }
        boolean result = false;
        if ((mask & 4) != 0) {
            refreshed = false;
        }
        if ((mask & 16) != 0) {
            bitmap = null;
        }
        item.packageName = packageName;
        item.customSticker = "Custom".equals(packageName);
        item.uri = uri;
        if (bitmap == null) {
            bitmap = ImageItemBitmapCache.getInstance().getBitmap(item.getContext(),
                            item.getUri());
        }

        if (null != bitmap) {
            if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 ||
                    item.getLayoutWidth() <= 0) {
                Logger2.log("StickerItem", "Load Emoji Failed!");
                return result;
            }
            result = true;
            item.imageWidth = bitmap.getWidth();
            item.imageHeight = bitmap.getHeight();
            // Divides by the shorter side plus padding on both sides. With a 200x100 image and
            // 36px padding, this gives getBitmapWidth() / 172.
            if (item.imageWidth > item.imageHeight) {
                item.setMinScale((float) (StoryUtils.INSTANCE.getBitmapWidth())
                        / (item.imageHeight + item.getBoundPadding() * 2.0f));
            } else {
                item.setMinScale((float) (StoryUtils.INSTANCE.getBitmapWidth())
                        / (item.imageWidth + item.getBoundPadding() * 2.0f));
            }

            // A matrix that is already set, as copy leaves it, keeps its placement, and only the
            // scale is read back from it.
            if (!item.getMatrix().isIdentity()) {
                item.setScale(ViewUtils.getMatrixScale(item.getMatrix()));
            } else {
                float paramFloat2;
                // A scale of 0 means the default of 0.6.
                if (!(scale == 0.0f)) {
                    paramFloat2 = scale;
                } else {
                    paramFloat2 = 0.6f;
                }
                // When not refreshed, the scale follows screen height over 720: 0.6 at 1440 gives
                // 1.2. When refreshed, it is a fraction of layout width per bitmap pixel: 0.6 ×
                // 1000 / 500 gives 1.2.
                if (!refreshed) {
                    item.setScale(
                            (double) paramFloat2 * StoryUtils.INSTANCE.getScreenHeight() / 720.0f);
                } else {
                    item.setScale(paramFloat2 * item.getLayoutWidth() / bitmap.getWidth());
                }
                item.getMatrix().reset();
                // Both coordinates must be set to use the fixed position. Scaling comes before
                // translating, so the offset stays in layout pixels.
                if (item.translateX != -1 && item.translateY != -1) {
                    item.getMatrix().postScale((float) item.getScale(), (float) item.getScale());
                    Matrix localMatrix = item.getMatrix();
                    localMatrix.postTranslate(item.translateX, item.translateY);
                } else {
                    int i = StoryUtils.INSTANCE.getBitmapWidth();
                    int k = (int) Math.abs(item.getLayoutWidth() - item.getScale() * item.imageWidth);
                    // j is at least i + 1, so nextInt always gets a positive bound. For example, i
                    // = 100 and k = 50 give j = 101, and x is always 100.
                    int j = Math.max(k - StoryUtils.INSTANCE.getBitmapWidth(),
                            StoryUtils.INSTANCE.getBitmapWidth() + 1);

                    Random random = new Random();
                    int l = i + random.nextInt(j - i);
                    item.getMatrix().postScale((float) item.getScale(), (float) item.getScale());
                    // The sticker's vertical centre is put a quarter of the way down the layout.
                    item.getMatrix().postTranslate(l, (float) (item.getLayoutHeight() / 4
                            - item.getScale() * item.imageHeight / 2.0f));
                }
            }
            // The minimum scale never exceeds the starting scale, so the initial size stays
            // reachable.
            item.setMinScale(Math.min(item.getMinScale(), (float) item.getScale()));
            item.updatePoints(true);
            return result;
        }
        return result;
    }

    /**
     * Rebuilds the five item-space points (top-left, top-right, bottom-right, bottom-left,
     * centre), grown by padding plus bound width. For example, a 100px-wide image with 36 padding
     * and 4 bound width spans x from -40 to 140.
     */
    private void updatePoints(boolean paramBoolean) {
        float f1 = getOriginalPoints()[2] - getOriginalPoints()[0];
        float f2 = getOriginalPoints()[5] - getOriginalPoints()[1];
        float f3 = imageWidth + 2.0f * (getBoundPadding() + getBoundWidth());
        float f4 = imageHeight + 2.0f * (getBoundPadding() + getBoundWidth());

        getOriginalPoints()[0] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[1] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[2] = (f3 + getOriginalPoints()[0]);
        getOriginalPoints()[3] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[4] = (f3 + getOriginalPoints()[0]);
        getOriginalPoints()[5] = (f4 + getOriginalPoints()[1]);
        getOriginalPoints()[6] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[7] = (f4 + getOriginalPoints()[1]);
        getOriginalPoints()[8] = (f3 / 2.0f + getOriginalPoints()[0]);
        getOriginalPoints()[9] = (f4 / 2.0f + getOriginalPoints()[1]);
        // When the box changes size after a first layout, shifting by half the difference keeps
        // its centre still. A zero-sized old box means there was no earlier layout.
        if ((paramBoolean) && (f1 != 0.0f) && (f2 != 0.0f)) {
            getMatrix().preTranslate((f1 - f3) / 2, (f2 - f4) / 2);
        }
        getMatrix().mapPoints(getPoints(), getOriginalPoints());
    }

    /**
     * The copy is nudged 20dp sideways and vertically so it does not cover this item. It moves
     * inward instead near the right or top edge.
     */
    public StickerItem copy() {
        StickerItem ii = new StickerItem();
        ii.setLayoutWidth(getLayoutWidth());
        ii.setLayoutHeight(getLayoutHeight());
        // Must be set before setColor, which reads this flag to choose the paint filter.
        ii.changeColorEnabled = changeColorEnabled;
        ii.setColor(color);
        ii.colorType = colorType;
        ii.customColor = customColor;
        ii.setHFlip(isHFlip());
        ii.setMatrixValues(getMatrixValues());
        float f1 = ViewUtils.dpToPx(getContext(), 20.0f);
        if (getCenterX() + getScaledHeight() / 2 + f1 >= getLayoutWidth()) {
            ii.getMatrix().postTranslate(-f1, 0.0f);
        } else {
            ii.getMatrix().postTranslate(f1, 0.0f);
        }
        if (getCenterY() - getScaledWidth() / 2 - f1 < 0) {
            ii.getMatrix().postTranslate(0.0f, f1);
        } else {
            ii.getMatrix().postTranslate(0.0f, -f1);
        }
        ii.customSticker = customSticker;
        // Loaded last, so the offset matrix is non-identity and is kept. Mask 22 forces the
        // default scale, the unrefreshed path and the cached bitmap.
        loadEmoji(ii, getUri(), 0.0f, false, packageName, null, 22);
        return ii;
    }

    public boolean isCustomNonCutout() {
        return customSticker && !StringUtils.contains$default(getUri().toString(), "_cutout",
                false, 2, null);
    }

    public int getColor2() {
        return color;
    }

    public String getColorType() {
        return colorType;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChangeColorEnabled() {
        return changeColorEnabled;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Pixel size of the source bitmap as floats, e.g. "200.0:100.0".
     */
    public String getSizeString() {
        return imageWidth + ":" + imageHeight;
    }

    public int getColorAlt() {
        return colorAlt;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    public boolean isCustomSticker() {
        return customSticker;
    }

    /**
     * The layout-space matrix is scaled by canvas width over layout width, so a 1080 layout drawn
     * on a 2160-wide canvas is doubled. setMatrix replaces the canvas matrix, unlike draw.
     */
    public void drawToCanvas(Canvas paramCanvas) {
        Preconditions.checkNotNullParameter(paramCanvas, "canvas");
        Matrix localMatrix = new Matrix(getMatrix());
        // Flips mirror around the item-space centre point, so the sticker stays in place.
        localMatrix
                .preScale(isHFlip() ? -1 : 1, isVFlip() ? -1 : 1, getOriginalPoints()[8],
                        getOriginalPoints()[9]);
        float f = (float) paramCanvas.getWidth() / getLayoutWidth();
        localMatrix.postScale(f, f, 0.0f, 0.0f);
        paramCanvas.save();
        paramCanvas.setMatrix(localMatrix);
        paramCanvas.setDrawFilter(getDrawFilter());
        Bitmap localBitmap = ImageItemBitmapCache.getInstance().getBitmap(getContext(),
                getUri());
        if ((null != localBitmap) && (!localBitmap.isRecycled()) && (localBitmap.getWidth() > 0)
                && (localBitmap.getHeight() > 0)) {
            paramCanvas.drawBitmap(localBitmap, 0.0f, 0.0f, bitmapPaint);
        }
        paramCanvas.restore();
    }

    public void setColor(int paramInt) {
        color = paramInt;
        if (changeColorEnabled) {
            // SRC_ATOP tints only the sticker's own pixels and keeps its transparency.
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(paramInt, PorterDuff.Mode.SRC_ATOP));
        } else {
            bitmapPaint.setColorFilter(null);
        }
    }

    public void setColorType(String s) {
        Preconditions.checkNotNullParameter(s, "<set-?>");
        colorType = s;
    }

    public void setCustomColor(boolean b) {
        customColor = b;
    }

    @Override
    public void restoreState(Bundle paramBundle, int paramInt) {
        Preconditions.checkNotNullParameter(paramBundle, "bundle");
        super.restoreState(paramBundle, paramInt);
        String str;
        if (!TextUtils.isEmpty(
                str = paramBundle.getString("StickerPath"))) {
            Uri localUri = Uri.parse(str);
            if (!Preconditions.areEqual(getUri(), localUri)) {
                Preconditions.checkNotNullParameter(localUri, "<set-?>");
                uri = localUri;
                Bitmap localBitmap = ImageItemBitmapCache.getInstance().getBitmap(
                        getContext(),
                        getUri());
                if (localBitmap != null) {
                    imageWidth = localBitmap.getWidth();
                    imageHeight = localBitmap.getHeight();
                    updatePoints(false);
                }
            }

        }
        // Goes through setColor so the filter follows changeColorEnabled as it is at restore time.
        setColor(paramBundle.getInt("color", -16777216));
        colorType = paramBundle.getString("colorType", "DefaultColor");
        customColor = paramBundle.getBoolean("isCustomColor");
    }

    public void setCustomSticker(boolean b) {
        customSticker = b;
    }

    public void setLabel(String s) {
        label = s;
    }

    @Override
    public void drawInto(Bitmap paramBitmap) {
        drawToCanvas(new Canvas(paramBitmap));
    }

    /**
     * Leaves the paint filter as it is; the flag takes effect on the next setColor or setColorAlt.
     */
    public void setChangeColorEnabled(boolean b) {
        changeColorEnabled = b;
    }

    /**
     * Evicts this sticker's bitmap from the shared cache under the class lock. Later draws rely on
     * the cache supplying it again.
     */
    @Override
    public void release() {
        synchronized (StickerItem.class) {
            ImageItemBitmapCache.getInstance().remove(getUri().toString());
        }
    }

    public void setTranslateX(int translateX) {
        this.translateX = translateX;
    }

    public void setPackageName(String s) {
        Preconditions.checkNotNullParameter(s, "<set-?>");
        packageName = s;
    }

    /**
     * Concatenates onto the canvas's current matrix, unlike drawToCanvas.
     */
    @Override
    public void draw(Canvas canvas) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        canvas.save();
        Matrix localMatrix = new Matrix(getMatrix());
        localMatrix
                .preScale(isHFlip() ? -1 : 1, isVFlip() ? -1 : 1, getOriginalPoints()[8],
                        getOriginalPoints()[9]);
        canvas.concat(localMatrix);
        canvas.setDrawFilter(getDrawFilter());
        Bitmap localBitmap = ImageItemBitmapCache.getInstance().getBitmap(getContext(),
                getUri());
        if ((null != localBitmap) && (!localBitmap.isRecycled()) && (localBitmap.getWidth() > 0)
                && (localBitmap.getHeight() > 0)) {
            canvas.drawBitmap(localBitmap, 0.0f, 0.0f, bitmapPaint);
        }
        canvas.restore();
    }

    @Override
    public void writeState(Bundle paramBundle, int paramInt) {
        Preconditions.checkNotNullParameter(paramBundle, "bundle");
        super.writeState(paramBundle, paramInt);
        paramBundle.putString("StickerPath", getUri().toString());
        paramBundle.putInt("color", color);
        paramBundle.putString("colorType", colorType);
        paramBundle.putBoolean("isCustomColor", customColor);
    }

    /**
     * Shares bitmapPaint with setColor, so whichever runs last decides the tint. The color field
     * is left unchanged.
     */
    public void setColorAlt(int paramInt) {
        colorAlt = paramInt;
        if (changeColorEnabled) {
            bitmapPaint.setColorFilter(
                    new PorterDuffColorFilter(paramInt, PorterDuff.Mode.SRC_ATOP));
        } else {
            bitmapPaint.setColorFilter(null);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        if ((isSelected()) && (!isReady())) {
            canvas.save();
            canvas.concat(getMatrix());
            canvas.setDrawFilter(getDrawFilter());
            // Dividing by scale cancels the concatenated matrix. A bound width of 4 at scale 2
            // becomes 2 in item space and draws 4 pixels wide.
            strokePaint.setStrokeWidth((float) (getBoundWidth() / getScale()));
            canvas.drawRoundRect(
                    new RectF(getOriginalPoints()[0], getOriginalPoints()[1], getOriginalPoints()[4],
                            getOriginalPoints()[5]), (float) (getBoundRoundCornerWidth() / getScale()),
                    (float) (getBoundRoundCornerWidth() / getScale()), strokePaint);
            canvas.restore();
        }
    }

    public void setTranslateY(int translateY) {
        this.translateY = translateY;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localJSONObject = new JSONObject();
        // Stored inverted: true means selection is disabled.
        localJSONObject.put("disableSelect", !isSelectedEnabled());
        localJSONObject.put("path", ImageUtils.uriToPath(getUri()));
        localJSONObject.put("matrix", ViewUtils.serializeMatrix(getMatrixValues()));
        localJSONObject.put("enableChangeColor", changeColorEnabled);
        localJSONObject.put("isCustomColor", customColor);
        localJSONObject.put("color", color);
        localJSONObject.put("colorType", colorType);
        localJSONObject.put("isCustomSticker", customSticker);
        localJSONObject.put("hFlip", isHFlip());
        localJSONObject.put("index", getIndex());
        localJSONObject.put("packageName", packageName);
        return localJSONObject;
    }

    /**
     * An axis-aligned box around the centre, using half the top edge's horizontal span and half
     * the right edge's vertical span.
     */
    @Override
    public RectF getBounds() {
        float f1 = getCenterX();
        float f2 = getCenterY();
        float f3 = Math.abs(getPoints()[2] - getPoints()[0]) / 2.0F;
        float f4 = Math.abs(getPoints()[5] - getPoints()[3]) / 2.0F;
        return new RectF(f1 - f3, f2 - f4, f1 + f3, f2 + f4);
    }

    @Override
    public boolean loadBitmaps() {
        return true;
    }
}
