/*
 * A sticker whose bitmap is looked up in ImageItemBitmapCache by uri, with tinting, flipping, a
 * selection outline, and saving to a Bundle or JSON. loadEmoji needs the layout width set first.
 * It measures the bitmap, chooses the scale and starting matrix, then calls updatePoints to
 * rebuild the padded corner and centre points. draw and drawToCanvas both flip about the centre
 * point stored in originalPoints[8] and [9]. setColor and setColorAlt tint the bitmap paint only
 * when colour change is already enabled. release evicts the bitmap from the cache.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

    /**
     * Shared by draw and drawToCanvas. Its colour filter holds whichever tint setColor or
     * setColorAlt applied last.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean changeColorEnabled;
    private int color = Color.BLACK; //default color black
    private String colorType = "DefaultColor";
    private float imageHeight;
    //from src size
    private float imageWidth;
    private String label;
    private String packageName = "None";
    private final Paint strokePaint = new Paint(
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * When either value is -1, loadEmoji picks a random x position instead of using these
     * coordinates.
     */
    private int translateX = -1, translateY = -1;

    private boolean customColor;
    private boolean customSticker;
    private int colorAlt = Color.BLACK;

    public StickerItem() {
        super();
        strokePaint.setColor(getContext().getResources().getColor(R.color.eo));
        strokePaint.setStyle(Paint.Style.STROKE);
        // Padding of 12 dp that updatePoints adds around the bitmap for the outline and corner
        // points.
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
        // Derived from the package name each time, so it overwrites any customSticker value set
        // beforehand, such as the one copy assigns.
        item.customSticker = "Custom".equals(packageName);
        item.uri = uri;
        if (bitmap == null) {
            bitmap = ImageItemBitmapCache.getInstance().getBitmap(item.getContext(),
                            item.getUri());
        }

        if (null != bitmap) {
            // By this point packageName, customSticker and uri are already stored, so a failed
            // load still changes them.
            if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 ||
                    item.getLayoutWidth() <= 0) {
                Logger2.log("StickerItem", "Load Emoji Failed!");
                return result;
            }
            result = true;
            item.imageWidth = bitmap.getWidth();
            item.imageHeight = bitmap.getHeight();
            // The minimum scale divides the StoryUtils bitmap width by the shorter image side plus
            // padding on both sides. For example, a width of 100, imageHeight 200 and padding 12
            // give 100 / 224 ≈ 0.446.
            if (item.imageWidth > item.imageHeight) {
                item.setMinScale((float) (StoryUtils.INSTANCE.getBitmapWidth())
                        / (item.imageHeight + item.getBoundPadding() * 2.0f));
            } else {
                item.setMinScale((float) (StoryUtils.INSTANCE.getBitmapWidth())
                        / (item.imageWidth + item.getBoundPadding() * 2.0f));
            }

            // A matrix that is not the identity keeps its placement, and only the scale is read
            // back from it.
            if (!item.getMatrix().isIdentity()) {
                item.setScale(ViewUtils.getMatrixScale(item.getMatrix()));
            } else {
                float baseScale;
                if (!(scale == 0.0f)) {
                    baseScale = scale;
                } else {
                    baseScale = 0.6f;
                }
                // Not refreshed: the scale is relative to screen height against 720, so 0.6 × 1440
                // / 720 = 1.2. Refreshed: it is relative to layout width over bitmap width, so 0.6
                // × 1080 / 540 = 1.2.
                if (!refreshed) {
                    item.setScale(
                            (double) baseScale * StoryUtils.INSTANCE.getScreenHeight() / 720.0f);
                } else {
                    item.setScale(baseScale * item.getLayoutWidth() / bitmap.getWidth());
                }
                // The reset builds the scale and translation from scratch, so nothing from an
                // earlier matrix carries over.
                item.getMatrix().reset();
                if (item.translateX != -1 && item.translateY != -1) {
                    item.getMatrix().postScale((float) item.getScale(), (float) item.getScale());
                    item.getMatrix().postTranslate(item.translateX, item.translateY);
                } else {
                    int minX = StoryUtils.INSTANCE.getBitmapWidth();
                    int room = (int) Math.abs(item.getLayoutWidth() - item.getScale() * item.imageWidth);
                    // maxX is at least minX + 1, so nextInt always gets a positive bound. For example,
                    // minX = 100 and room = 50 give maxX = 101, and x is always 100.
                    int maxX = Math.max(room - StoryUtils.INSTANCE.getBitmapWidth(),
                            StoryUtils.INSTANCE.getBitmapWidth() + 1);

                    Random random = new Random();
                    int x = minX + random.nextInt(maxX - minX);
                    item.getMatrix().postScale((float) item.getScale(), (float) item.getScale());
                    // Places the sticker's vertical centre at a quarter of the layout height. With
                    // layoutHeight 1600, scale 1 and imageHeight 200, y = 400 − 100 = 300.
                    item.getMatrix().postTranslate(x, (float) (item.getLayoutHeight() / 4
                            - item.getScale() * item.imageHeight / 2.0f));
                }
            }
            // Lowers the minimum scale to the starting scale when needed, so the item never begins
            // below its own minimum.
            item.setMinScale(Math.min(item.getMinScale(), (float) item.getScale()));
            item.updatePoints(true);
            return result;
        }
        return result;
    }

    /**
     * Fills originalPoints in item space: four corners clockwise from the top left, then the
     * centre, each pushed out by padding plus bound width. With imageWidth 100 and an edge of 14,
     * width is 128, x runs from −14 to 114, and the centre x is 50. The array must hold at least
     * ten floats. These points are then mapped through the matrix into points.
     */
    private void updatePoints(boolean keepCentre) {
        float oldWidth = getOriginalPoints()[2] - getOriginalPoints()[0];
        float oldHeight = getOriginalPoints()[5] - getOriginalPoints()[1];
        float width = imageWidth + 2.0f * (getBoundPadding() + getBoundWidth());
        float height = imageHeight + 2.0f * (getBoundPadding() + getBoundWidth());

        getOriginalPoints()[0] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[1] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[2] = (width + getOriginalPoints()[0]);
        getOriginalPoints()[3] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[4] = (width + getOriginalPoints()[0]);
        getOriginalPoints()[5] = (height + getOriginalPoints()[1]);
        getOriginalPoints()[6] = -(getBoundPadding() + getBoundWidth());
        getOriginalPoints()[7] = (height + getOriginalPoints()[1]);
        getOriginalPoints()[8] = (width / 2.0f + getOriginalPoints()[0]);
        getOriginalPoints()[9] = (height / 2.0f + getOriginalPoints()[1]);
        // Shifts the matrix by half the change in size so the centre stays in place. An old width
        // of 128 and a new width of 148 give a shift of −10. This is skipped on the first load,
        // when the old size is 0.
        if ((keepCentre) && (oldWidth != 0.0f) && (oldHeight != 0.0f)) {
            getMatrix().preTranslate((oldWidth - width) / 2, (oldHeight - height) / 2);
        }
        getMatrix().mapPoints(getPoints(), getOriginalPoints());
    }

    public StickerItem copy() {
        StickerItem copy = new StickerItem();
        copy.setLayoutWidth(getLayoutWidth());
        copy.setLayoutHeight(getLayoutHeight());
        copy.changeColorEnabled = changeColorEnabled;
        copy.setColor(color);
        copy.colorType = colorType;
        copy.customColor = customColor;
        copy.setHFlip(isHFlip());
        copy.setMatrixValues(getMatrixValues());
        // Nudges the copy by 20 dp on each axis. It moves left when the right-edge test reaches
        // the layout width and right otherwise. It moves down when the top-edge test falls below 0
        // and up otherwise.
        float offset = ViewUtils.dpToPx(getContext(), 20.0f);
        if (getCenterX() + getScaledHeight() / 2 + offset >= getLayoutWidth()) {
            copy.getMatrix().postTranslate(-offset, 0.0f);
        } else {
            copy.getMatrix().postTranslate(offset, 0.0f);
        }
        if (getCenterY() - getScaledWidth() / 2 - offset < 0) {
            copy.getMatrix().postTranslate(0.0f, offset);
        } else {
            copy.getMatrix().postTranslate(0.0f, -offset);
        }
        copy.customSticker = customSticker;
        // Mask 22 resets scale to 0, refreshed to false and bitmap to null, so the bitmap comes
        // from the cache. The copied, usually non-identity matrix keeps its offset placement.
        loadEmoji(copy, getUri(), 0.0f, false, packageName, null, 22);
        return copy;
    }

    /**
     * True only for custom stickers whose uri string lacks "_cutout".
     */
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
     * Float concatenation gives a result such as "100.0:200.0".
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
     * Renders at another size, for example into a bitmap. The matrix is scaled about the origin by
     * canvas width over layout width, so 2160 / 1080 doubles it. It replaces the canvas matrix
     * through setMatrix rather than concatenating with it.
     */
    public void drawToCanvas(Canvas canvas) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        Matrix drawMatrix = new Matrix(getMatrix());
        drawMatrix
                .preScale(isHFlip() ? -1 : 1, isVFlip() ? -1 : 1, getOriginalPoints()[8],
                        getOriginalPoints()[9]);
        float canvasScale = (float) canvas.getWidth() / getLayoutWidth();
        drawMatrix.postScale(canvasScale, canvasScale, 0.0f, 0.0f);
        canvas.save();
        canvas.setMatrix(drawMatrix);
        canvas.setDrawFilter(getDrawFilter());
        Bitmap bitmap = ImageItemBitmapCache.getInstance().getBitmap(getContext(),
                getUri());
        if ((null != bitmap) && (!bitmap.isRecycled()) && (bitmap.getWidth() > 0)
                && (bitmap.getHeight() > 0)) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
        }
        canvas.restore();
    }

    /**
     * The tint depends on changeColorEnabled at call time, and enabling it later does not reapply
     * the colour. SRC_ATOP paints the colour only where the sticker has pixels, keeping their
     * alpha.
     */
    public void setColor(int color) {
        this.color = color;
        if (changeColorEnabled) {
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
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
    public void restoreState(Bundle bundle, int pushed) {
        Preconditions.checkNotNullParameter(bundle, "bundle");
        super.restoreState(bundle, pushed);
        String path;
        if (!TextUtils.isEmpty(
                path = bundle.getString("StickerPath"))) {
            Uri stickerUri = Uri.parse(path);
            if (!Preconditions.areEqual(getUri(), stickerUri)) {
                Preconditions.checkNotNullParameter(stickerUri, "<set-?>");
                uri = stickerUri;
                Bitmap bitmap = ImageItemBitmapCache.getInstance().getBitmap(
                        getContext(),
                        getUri());
                if (bitmap != null) {
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                    updatePoints(false);
                }
            }

        }
        setColor(bundle.getInt("color", Color.BLACK));
        colorType = bundle.getString("colorType", "DefaultColor");
        customColor = bundle.getBoolean("isCustomColor");
    }

    public void setCustomSticker(boolean b) {
        customSticker = b;
    }

    public void setLabel(String s) {
        label = s;
    }

    @Override
    public void drawInto(Bitmap bitmap) {
        drawToCanvas(new Canvas(bitmap));
    }

    public void setChangeColorEnabled(boolean b) {
        changeColorEnabled = b;
    }

    @Override
    public void release() {
        // Evicts this sticker's bitmap from the shared cache under its uri string. Later draws
        // find no bitmap unless something loads it again.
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
     * Uses concat rather than setMatrix, so transforms already on the canvas still apply. The flip
     * is a scale of −1 about the centre point.
     */
    @Override
    public void draw(Canvas canvas) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        canvas.save();
        Matrix drawMatrix = new Matrix(getMatrix());
        drawMatrix
                .preScale(isHFlip() ? -1 : 1, isVFlip() ? -1 : 1, getOriginalPoints()[8],
                        getOriginalPoints()[9]);
        canvas.concat(drawMatrix);
        canvas.setDrawFilter(getDrawFilter());
        Bitmap bitmap = ImageItemBitmapCache.getInstance().getBitmap(getContext(),
                getUri());
        if ((null != bitmap) && (!bitmap.isRecycled()) && (bitmap.getWidth() > 0)
                && (bitmap.getHeight() > 0)) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
        }
        canvas.restore();
    }

    @Override
    public void writeState(Bundle bundle, int pushed) {
        Preconditions.checkNotNullParameter(bundle, "bundle");
        super.writeState(bundle, pushed);
        bundle.putString("StickerPath", getUri().toString());
        bundle.putInt("color", color);
        bundle.putString("colorType", colorType);
        bundle.putBoolean("isCustomColor", customColor);
    }

    public void setColorAlt(int colorAlt) {
        this.colorAlt = colorAlt;
        if (changeColorEnabled) {
            bitmapPaint.setColorFilter(
                    new PorterDuffColorFilter(colorAlt, PorterDuff.Mode.SRC_ATOP));
        } else {
            bitmapPaint.setColorFilter(null);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        Preconditions.checkNotNullParameter(canvas, "canvas");
        // The outline is drawn only while the item is selected and not ready. Stroke width and
        // corner radius are divided by the scale to keep their on-screen size: a bound width of 4
        // at scale 2 becomes 2 in item space, then 4 pixels after concat.
        if ((isSelected()) && (!isReady())) {
            canvas.save();
            canvas.concat(getMatrix());
            canvas.setDrawFilter(getDrawFilter());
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

    /**
     * disableSelect stores the inverse of isSelectedEnabled. Label, colorAlt and image size are
     * not written here.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("disableSelect", !isSelectedEnabled());
        json.put("path", ImageUtils.uriToPath(getUri()));
        json.put("matrix", ViewUtils.serializeMatrix(getMatrixValues()));
        json.put("enableChangeColor", changeColorEnabled);
        json.put("isCustomColor", customColor);
        json.put("color", color);
        json.put("colorType", colorType);
        json.put("isCustomSticker", customSticker);
        json.put("hFlip", isHFlip());
        json.put("index", getIndex());
        json.put("packageName", packageName);
        return json;
    }

    @Override
    public RectF getBounds() {
        // Builds an axis-aligned box around the centre. Half the width is the horizontal gap
        // between the first two mapped corners, and half the height is the vertical gap between
        // the second and third. Corners at x 100 and 300 give a half width of 100.
        float centerX = getCenterX();
        float centerY = getCenterY();
        float halfW = Math.abs(getPoints()[2] - getPoints()[0]) / 2.0F;
        float halfH = Math.abs(getPoints()[5] - getPoints()[3]) / 2.0F;
        return new RectF(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
    }

    @Override
    public boolean loadBitmaps() {
        return true;
    }
}
