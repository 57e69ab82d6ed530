/*
 * Draws the background layer of a grid collage in one of several integer modes: a solid colour
 * (modes 1 and 4), a stretched blurred bitmap (mode 2), a gradient drawable (mode 8) or a tiled
 * pattern bitmap (mode 16). The constructor reads the last mode, id, colour, pattern uri and blur
 * level from the app preferences, and the mode, id and pattern uri setters write back to the
 * "story" shared preferences. updateBlurBackground prepares the blurred bitmap, pattern tile
 * counts and colour bitmap before drawing. draw paints that prepared state on screen, while
 * drawInto renders onto an export bitmap and rebuilds a missing blur itself. writeState and
 * restoreState carry the fields through a Bundle under fixed keys.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;
import instagramstory.instastory.storymaker.R;
import unnamed.BitmapUtils;
import unnamed.FileCheck;
import unnamed.FragmentUtils;
import unnamed.GradientConfig;
import unnamed.ImageUtils;
import unnamed.Logger2;
import unnamed.PatternManager;
import unnamed.StoryUtils;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * 背景图item
 */
public class BackgroundItem extends GraphicsItem {

    /**
     * Owning container; drawInto asks it for the selected item when the blur bitmap has to be
     * rebuilt.
     */
    private final GridContainerItem containerItem;
    /**
     * Paint used by draw, with anti-aliasing and bitmap filtering on so stretched blur and pattern
     * bitmaps stay smooth.
     */
    private final Paint paint;
    /**
     * Fill colour for modes 1 and 4 and for the 64x64 colour bitmap; white until preferences or a
     * Bundle say otherwise.
     */
    private int bgColor;
    /**
     * Image whose bitmaps are blurred when no usable custom blur file exists; setImageItem never
     * stores null here.
     */
    private GridImageItem imageItem;
    /**
     * Blurred bitmap stretched over the whole canvas in blur mode; release and the white fallback
     * clear it.
     */
    private Bitmap blurBitmap;
    /**
     * 64x64 bitmap filled with bgColor, built only when blurLevel is -1.
     */
    private Bitmap colorBitmap;

    /**
     * 当前背景显示模式
     */
    private int backgroundMode;

    /**
     * 自定义模糊路径
     */
    private Uri customBlurBgUri;
    /**
     * Written to preferences and the Bundle but not read for drawing in this class.
     */
    private String backgroundId;
    /**
     * Blur strength passed to every blur call; the value -1 makes updateBlurBackground build
     * colorBitmap.
     */
    private int blurLevel;
    /**
     * Blurred copy of the image's first filter bitmap, made next to blurBitmap.
     */
    private Bitmap originBitmap;
    private boolean bgColorCustom;

    /**
     * 图案背景相关数据
     */
    private Bitmap patternBitmap;
    /**
     * Pattern tiles needed across the layout, rounded up so a partial last tile still covers the
     * right edge.
     */
    private int tileCountX;
    /**
     * Pattern tiles needed down the layout, rounded up the same way as the horizontal count.
     */
    private int tileCountY;
    /**
     * Pattern source: either an android.resource uri of this package or a file path; persisted
     * under "BGPatternUri".
     */
    private Uri patternUri;
    /**
     * Size of the custom blur image read from its bounds before decoding; used to pick a sample
     * size and saved in the Bundle.
     */
    private int blurBgOrgImageWidth, blurBgOrgImageHeight;
    /**
     * Rotation read from the custom blur image and applied to its blur matrix.
     */
    private int imageRotation;

    /**
     * 渐变背景的数据
     */
    private int gradientPosition;
    /**
     * Built from the gradient config at gradientPosition; stays null when no usable config is
     * found, and drawGradientPattern then draws nothing.
     */
    private Drawable gradientDrawable;

    public BackgroundItem(GridContainerItem containerItem) {
        this.containerItem = containerItem;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bgColor = Color.WHITE;
        // Mode defaults to 4 when nothing is saved; setBackgroundMode writes the value straight
        // back to the "story" preferences.
        setBackgroundMode(AppPreferences.getPreferences(getContext()).getInt("BackgroundMode", 4));
        setBackgroundId(AppPreferences.getPreferences(getContext()).getString("BackgroundID", "White"));
        bgColor = AppPreferences.getPreferences(getContext()).getInt("ImageBGColor", Color.WHITE);
        setPatternUri(AppPreferences.getBgPatternUri(getContext()));

        // Default level is 2. A saved -1 is kept in other modes, but in blur mode it is replaced
        // by 2 and saved, so blur mode never starts at the colour-bitmap level.
        int blurLevel = AppPreferences.getPreferences(getContext()).getInt("imageBgBlurLevel", 2);
        this.blurLevel = blurLevel;
        if (backgroundMode == 2 && blurLevel == -1) {
            blurLevel = 2;
            FragmentUtils.putInt(getContext(), "imageBgBlurLevel", blurLevel);
            this.blurLevel = blurLevel;
        }

        //初始化渐变渐变资源
        if (backgroundMode == 8) {
            // The gradient is only built when starting in mode 8; a missing position is passed on
            // as -1, and a null config leaves gradientDrawable unset.
            int gradientPosition = AppPreferences.getPreferences(getContext()).getInt("PatternGradientPosition", -1);
            this.gradientPosition = gradientPosition;
            GradientConfig gModel = PatternManager.INSTANCE.getGradientModel(gradientPosition);
            if (gModel != null) {
                GradientDrawable.Orientation orientation = gModel.getOrientation();
                int[] colors = gModel.getColors();
                if (orientation != null && colors != null && colors.length != 0) {
                    // A config with an orientation and, say, two colours gives a two-stop linear
                    // gradient spanning whatever bounds it is drawn into.
                    gradientDrawable = new GradientDrawable(orientation, colors);
                } else {
                    gradientDrawable = null;
                }
            }
        }
    }

    /**
     * Blurs the given bitmap at the current level using this item's degree and background matrix,
     * with the same 9/16 ratio argument used by every blur call here.
     */
    protected Bitmap applyBlur(Bitmap backgroundBitmap) {
        return BitmapUtils.INSTANCE.blurBitmap(backgroundBitmap, blurLevel, getDegree(),
                getBackgroundMatrix(), 9.0F / 16.0F, false);
    }

    /**
     * Mode 2; draw and drawInto paint blurBitmap only in this mode.
     */
    public final boolean isBlurMode() {
        return backgroundMode == 2;
    }

    public final int getBgColor() {
        return bgColor;
    }

    public final GridImageItem getImageItem() {
        return imageItem;
    }

    /**
     * Any colour other than opaque white counts, so a chosen white is reported as no background
     * colour.
     */
    public final boolean hasBgColor() {
        return bgColor != Color.WHITE;
    }

    public final boolean isCustomBgColor() {
        return bgColorCustom;
    }

    /**
     * 是否有自定义模糊背景
     */
    public final boolean hasCustomBlurBgUri() {
        return customBlurBgUri != null;
    }

    @Override
    public boolean loadBitmaps() {
        // Nothing is decoded here: the item is marked editable and false is returned, since
        // bitmaps are prepared later by updateBlurBackground.
        setEditable(true);
        return false;
    }

    @Override
    public RectF getBounds() {
        // The background has no bounds of its own, so callers get null.
        return null;
    }

    /**
     * Stores the id and persists it under "BackgroundID" only when non-null; a null id clears the
     * field but keeps the saved value.
     */
    public final void setBackgroundId(String id) {
        backgroundId = id;
        if (id != null) {
            Context context = getContext();
            SharedPreferences preferences;
            // With no item context, the helper supplies the app-wide "story" preferences instead.
            if (context == null) {
                preferences = FragmentUtils.getAppSharedPreferences("story", Context.MODE_PRIVATE,
                        "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
            } else {
                preferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putString("BackgroundID", id).apply();
        }
    }

    /**
     * Unlike setBackgroundId, this always persists the value, with no range check.
     */
    public final void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
        Context context = getContext();
        SharedPreferences preferences;
        if (context == null) {
            preferences = FragmentUtils.getAppSharedPreferences("story", Context.MODE_PRIVATE,
                    "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
        } else {
            preferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
        }
        preferences.edit().putInt("BackgroundMode", backgroundMode).apply();
    }

    public final void setBgColor(int color) {
        bgColor = color;
    }

    public final boolean isBgColorCustom() {
        return bgColorCustom;
    }

    public final void setBgColorCustom(boolean custom) {
        bgColorCustom = custom;
    }

    public final void clearCustomBlurUri(Uri uri) {
        customBlurBgUri = null;
    }

    /**
     * A null item is ignored and the previous image kept; a new image drops any custom blur uri so
     * the next blur comes from this image.
     */
    public final void setImageItem(GridImageItem gridImageItem) {
        if (gridImageItem != null) {
            imageItem = gridImageItem;
            clearCustomBlurUri(null);
        }
    }

    /**
     * The bitmap is not reloaded here; the new pattern is decoded by the next
     * updateBlurBackground, or by drawPatternBitmap only if the cached bitmap is invalid.
     */
    public final void setPatternUri(Uri uri) {
        patternUri = uri;
        Context context = getContext();
        if (uri != null) {
            SharedPreferences preferences;
            if (context == null) {
                preferences = FragmentUtils.getAppSharedPreferences("story", Context.MODE_PRIVATE,
                        "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
            } else {
                preferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
            }
            preferences.edit().putString("BGPatternUri", uri.toString()).apply();
        }
    }

    /*
        更新图案、模糊及纯色背景所需的位图
     */
    public final void updateBlurBackground() {
        // Tile counts change only when the pattern decodes; e.g. layout width 1080 with a
        // 400-pixel tile gives 1080/400 = 2 with remainder 280, so 3 tiles across.
        if (isPatternMode()) {
            loadPatternBitmap();
            Bitmap bitmap = patternBitmap;
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                int layoutWidth = getLayoutWidth();
                int layoutHeight = getLayoutHeight();
                int width = patternBitmap.getWidth();
                int height = patternBitmap.getHeight();
                int tilesX = layoutWidth / width;
                this.tileCountX = layoutWidth % width != 0 ? tilesX + 1 : tilesX;
                int tilesY = layoutHeight / height;
                this.tileCountY = layoutHeight % height != 0 ? tilesY + 1 : tilesY;
            }
        } else {
            // Stays true unless the custom image is decoded and blurred, in which case the white
            // fallback below is skipped.
            boolean drawBlurBackground = true;
            //加载背景用来模糊的图片
            if (hasCustomBlurBgUri() && FileCheck.exists(customBlurBgUri != null ?
                    customBlurBgUri.getPath() : null)) {
                Uri uri = customBlurBgUri;
                //check uri
                if (uri != null) {
                    BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
                    imageRotation = bitmapUtils.getRotation(getContext(), uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass reads only the dimensions, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    bitmapUtils.decodeBounds(getContext(), uri, options);
                    blurBgOrgImageHeight = options.outHeight;
                    blurBgOrgImageWidth = options.outWidth;
                    Logger2.debug("BackgroundItem", "mBlurBgOrgImageHeight=" +
                            blurBgOrgImageHeight + ", mBlurBgOrgImageWidth=" + blurBgOrgImageWidth);
                    if (blurBgOrgImageHeight >= 0 && blurBgOrgImageWidth >= 0) {
                        // The sample size comes from the layout size and the original size, so the
                        // decoded bitmap is sized for the layout rather than the full image.
                        options.inSampleSize = bitmapUtils.calculateSampleSize(getLayoutWidth(), getLayoutHeight(),
                                blurBgOrgImageWidth, blurBgOrgImageHeight);
                        options.inJustDecodeBounds = false;
                        Bitmap decodedBitmap = bitmapUtils.decodeSampledBitmap(getContext(), uri, options, 2);
                        if (decodedBitmap != null) {
                            Matrix blurMatrix = new Matrix();
                            int rotation = imageRotation;
                            // Rotation is about the origin and is also passed as the degree
                            // argument to the blur.
                            if (rotation != 0) {
                                blurMatrix.postRotate(rotation, 0.0f, 0.0f);
                            }
                            blurBitmap = bitmapUtils.blurBitmap(decodedBitmap, blurLevel, imageRotation, blurMatrix, 9.0f / 16.0f, false);
                            drawBlurBackground = false;
                        }
                    }
                }
                // 自定义模糊图片无法加载时恢复为白色背景
                if (drawBlurBackground) {
                    customBlurBgUri = null;
                    setBackgroundId("White");
                    setBackgroundMode(4);
                    bgColor = Color.WHITE;
                    blurBitmap = null;
                }
            }
            //没有自定义模糊图片时，使用选中图片生成模糊背景
            else {
                // Copying the image's background matrix values makes the blur follow the image's
                // framing and degree.
                GridImageItem imageItem = this.imageItem;
                if (imageItem != null) {
                    Bitmap imageBitmap = imageItem.getCurrentBitmap();
                    // Recycled or empty bitmaps are skipped, leaving the previous blurBitmap in
                    // place.
                    if (!imageBitmap.isRecycled() && imageBitmap.getWidth() > 0 && imageBitmap.getHeight() > 0) {
                        setDegree(imageItem.getDegree());
                        Matrix blurMatrix = getBackgroundMatrix();
                        Matrix origMatrix = imageItem.getBackgroundMatrix();
                        float[] values = new float[9];
                        origMatrix.getValues(values);
                        blurMatrix.setValues(values);
                        // originBitmap comes from the filter holder's first bitmap, blurBitmap
                        // from the current one.
                        originBitmap = applyBlur(imageItem.getFilterHolder().getFirstBitmap());
                        blurBitmap = applyBlur(imageItem.getCurrentBitmap());
                    }
                }
            }
            // Runs after the blur step in every non-pattern mode, but only level -1 builds the
            // colour bitmap.
            int colorToDraw = bgColor;
            if (blurLevel == -1) {
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                Bitmap createdBitmap;
                boolean failed;
                // Up to three allocation attempts, each retry preceded by two System.gc calls;
                // Throwable is caught so an OutOfMemoryError does not escape.
                try {
                    createdBitmap = Bitmap.createBitmap(64, 64, config);
                    failed = false;
                } catch (Throwable e) {
                    e.printStackTrace();
                    failed = true;
                    createdBitmap = null;
                }
                // 创建失败时回收内存后重试
                if (createdBitmap == null || failed) {
                    System.gc();
                    System.gc();
                    try {
                        createdBitmap = Bitmap.createBitmap(64, 64, config);
                        failed = false;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
                if (createdBitmap == null || failed) {
                    System.gc();
                    System.gc();
                    try {
                        createdBitmap = Bitmap.createBitmap(64, 64, config);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // If every attempt fails, colorBitmap ends up null.
                Bitmap bitmapSafely = null;
                if (createdBitmap != null && !createdBitmap.isRecycled()
                        && createdBitmap.getWidth() > 0 && createdBitmap.getHeight() > 0) {
                    Canvas canvas = new Canvas(createdBitmap);
                    canvas.drawColor(colorToDraw);
                    bitmapSafely = createdBitmap;
                }
                colorBitmap = bitmapSafely;
            }
        }
    }

    @Override
    public void drawInto(Bitmap bitmap) {
        // A fresh Paint is used instead of the shared field, so export drawing does not depend on
        // its state.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        int mode = backgroundMode;
        // Modes 1 and 4 flood the whole target with bgColor first.
        if (mode == 1 || mode == 4) {
            canvas.drawColor(bgColor);
        }
        boolean drawBlurBackgroundColor = isBlurMode();
        if (drawBlurBackgroundColor) {
            if (!BitmapUtils.INSTANCE.isValid(blurBitmap)) {
                Matrix matrix = new Matrix();
                int rotation = imageRotation;
                if (!(rotation == 0 || customBlurBgUri == null)) {
                    matrix.postRotate(rotation, 0.0f, 0.0f);
                }
                if (BitmapUtils.INSTANCE.isValid(null)) {
                    blurBitmap = BitmapUtils.INSTANCE.blurBitmap(null, blurLevel, imageRotation, matrix, 9.0f / 16.0f, false);
                } else {
                    // Rebuilds from the container's selected image; reset and set replace the
                    // rotation above with this item's background matrix, and this item's degree is
                    // used.
                    GraphicsItem selectedItem = containerItem.getSelectedItem();
                    if (selectedItem instanceof GridImageItem) {
                        matrix.reset();
                        matrix.set(getBackgroundMatrix());
                        blurBitmap = BitmapUtils.INSTANCE.blurBitmap(((GridImageItem) selectedItem).getCurrentBitmap(), blurLevel, getDegree(), matrix, 9.0f / 16.0f, false);
                    }
                }
            }
            boolean drawBlurBackgroundBitmap = BitmapUtils.INSTANCE.isValid(blurBitmap);
            if (drawBlurBackgroundBitmap) {
                // The whole blur bitmap is stretched to the canvas without keeping its aspect
                // ratio.
                int width = blurBitmap.getWidth();
                Rect rect = new Rect(0, 0, width, blurBitmap.getHeight());
                RectF canvasRect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(blurBitmap, rect, canvasRect, paint);
            }
        }
        boolean drawPatternBackground = isPatternMode();
        if (drawPatternBackground) {
            Matrix patternMatrix = new Matrix();
            // Tile counts are in layout units, so the canvas is scaled to the output; e.g. layout
            // 540 wide and output 1080 gives scale 2, each tile drawn twice as large.
            patternMatrix.postScale((float) canvas.getWidth() / getLayoutWidth(), (float) canvas.getHeight() / getLayoutHeight(), 0.0f, 0.0f);
            canvas.save();
            canvas.concat(patternMatrix);
            // A null paint makes drawBitmap use default settings.
            drawPatternBitmap(canvas, null);
            canvas.restore();
        }
        if (isGradientMode()) {
            // Alpha 255 draws the gradient fully opaque.
            drawGradientPattern(canvas, 255);
        }
    }

    @Override
    public void release() {
        // Only references are dropped, without recycling; patternBitmap and gradientDrawable are
        // kept.
        blurBitmap = null;
        colorBitmap = null;
        originBitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses only prepared state: unlike drawInto, a missing blurBitmap is not rebuilt, so blur
        // mode then adds nothing.
        int mode = backgroundMode;
        if (mode == 1 || mode == 4) {
            canvas.drawColor(bgColor);
        }
        boolean drawBlurBgColor = isBlurMode();
        if (drawBlurBgColor) {
            //绘制模糊图片
            Bitmap bitmapToDraw = blurBitmap;
            if (bitmapToDraw != null && !bitmapToDraw.isRecycled()
                    && bitmapToDraw.getWidth() > 0 && bitmapToDraw.getHeight() > 0) {
                RectF canvasRect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
                try {
                    // A null source rect draws the whole bitmap; drawing errors are reported, not
                    // thrown.
                    canvas.drawBitmap(bitmapToDraw, (Rect) null, canvasRect, paint);
                } catch (Exception e) {
                    StoryUtils.INSTANCE.reportException(e);
                }
            }
        }
        boolean drawPatternBackground = isPatternMode();
        if (drawPatternBackground) {
            //绘制图案图片
            drawPatternBitmap(canvas, paint);
        }
        if (isGradientMode()) {
            //绘制渐变图案
            drawGradientPattern(canvas, 255);
        }
    }

    private void drawPatternBitmap(Canvas canvas, Paint paint) {
        // Tiles row by row from the top-left using counts from updateBlurBackground; with counts
        // still zero nothing is drawn.
        Bitmap bitmapToDraw = patternBitmap;
        if (!(bitmapToDraw != null && !bitmapToDraw.isRecycled()
                && bitmapToDraw.getWidth() > 0 && bitmapToDraw.getHeight() > 0)) {
            loadPatternBitmap();
        }
        bitmapToDraw = patternBitmap;
        if (bitmapToDraw != null && !bitmapToDraw.isRecycled()) {
            // Matching densities keeps drawBitmap from rescaling the tile, so its pixel size
            // matches the tile counts.
            bitmapToDraw.setDensity(canvas.getDensity());
            int yCount = this.tileCountY;
            for (int y = 0; y < yCount; y++) {
                int tileNumX = this.tileCountX;
                for (int x = 0; x < tileNumX; x++) {
                    // E.g. a 400x300 tile at column 2, row 1 is drawn at left 800, top 300.
                    float left = bitmapToDraw.getWidth() * x;
                    canvas.drawBitmap(bitmapToDraw, left, bitmapToDraw.getHeight() * y, paint);
                }
            }
        }
    }

    private boolean isPatternMode() {
        return this.backgroundMode == 16;
    }

    private boolean isGradientMode() {
        return this.backgroundMode == 8;
    }

    /**
     * Stretches the gradient over the full canvas at the given alpha, 0 to 255.
     */
    private void drawGradientPattern(Canvas canvas, int alpha) {
        Drawable drawable = gradientDrawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        }
    }

    /**
     * A null uri leaves patternBitmap unchanged; a failed decode sets it to null.
     */
    private void loadPatternBitmap() {
        Uri uri = patternUri;
        if (uri != null) {
            String uriString = uri.toString();
            // Resource uris of this package are resolved to a resource id through the uri's file
            // name and decoded from resources.
            if (StringUtils.startsWith(uriString, "android.resource://" + StoryUtils.INSTANCE.getPackageName2(), false, 2, null)) {
                Context context = getContext();
                int resourceId = ViewUtils.getResourceId(context, ImageUtils.getFileName(uri.toString()));
                Logger2.debug("BackgroundItem", "resId = " + resourceId);
                Resources resources = getContext().getResources();
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeResource(resources, resourceId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                patternBitmap = bitmap;
                return;
            }
            Logger2.debug("BackgroundItem", "mPatternUri = " + uri);
            Bitmap fileBitmap = null;
            try {
                String pathName = uri.toString();
                // The uri string itself is used as the file path, so only uris whose string form
                // is a filesystem path decode.
                fileBitmap = BitmapFactory.decodeFile(pathName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            patternBitmap = fileBitmap;
        }
    }

    @Override
    public void restoreState(Bundle bundle, int index) {
        // The mode is restored before the gradient check so isGradientMode sees it, and the
        // setters persist the restored values again.
        super.restoreState(bundle, index);
        String customUri = bundle.getString("customBlurBgUri");
        // A missing or empty string restores no custom blur uri.
        customBlurBgUri = !TextUtils.isEmpty(customUri) ? Uri.parse(customUri) : null;
        bgColorCustom = bundle.getBoolean("isBgColorCustom");
        int mode = bundle.getInt("backgroundMode", 4);
        setBackgroundMode(mode);
        setBackgroundId(bundle.getString("backgroundId", "White"));
        bgColor = bundle.getInt("bgColor", Color.WHITE);
        // An absent level restores as -1 here, unlike the constructor's default of 2, which makes
        // updateBlurBackground build the colour bitmap.
        blurLevel = bundle.getInt("blurLevel", -1);
        String patternUriString = bundle.getString("patternUri");
        Uri uri;
        // Without a Bundle value, the preferences uri is used, else a built-in drawable resource.
        if (TextUtils.isEmpty(patternUriString)) {
            Context context = getContext();
            SharedPreferences preferences;
            if (context == null) {
                preferences = FragmentUtils.getAppSharedPreferences("story", Context.MODE_PRIVATE,
                        "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)");
            } else {
                preferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
            }
            String savedPatternUri = preferences.getString("BGPatternUri", "");
            Uri imageUri = ViewUtils.getResourceUri(context, R.drawable.q4);
            if (!TextUtils.isEmpty(savedPatternUri)) {
                imageUri = Uri.parse(savedPatternUri);
            }
            uri = imageUri;
        } else {
            uri = Uri.parse(patternUriString);
        }
        setPatternUri(uri);

        int position = bundle.getInt("gradientPosition", -1);
        // The drawable is rebuilt only in gradient mode for a real position different from the
        // current one; e.g. current 3 and Bundle 3 keeps it. gradientPosition takes the Bundle
        // value either way.
        if (!(!isGradientMode() || position == -1 || gradientPosition == position)) {
            GradientConfig gModel = PatternManager.INSTANCE.getGradientModel(position);
            if (gModel != null) {
                GradientDrawable.Orientation orientation = gModel.getOrientation();
                int[] colors = gModel.getColors();
                if (!(orientation == null || colors == null || colors.length == 0)) {
                    gradientDrawable = new GradientDrawable(orientation, colors);
                } else {
                    gradientDrawable = null;
                }
            }
        }
        gradientPosition = position;

        // Missing keys read as 0.
        blurBgOrgImageHeight = bundle.getInt("blurBgOrgImageHeight");
        blurBgOrgImageWidth = bundle.getInt("blurBgOrgImageWidth");
    }

    @Override
    public void writeState(Bundle bundle, int index) {
        super.writeState(bundle, index);
        // The key is removed when there is no custom uri, so a reused Bundle cannot restore a
        // stale one.
        if (customBlurBgUri != null) {
            Uri uri = customBlurBgUri;
            bundle.putString("customBlurBgUri", uri != null ? uri.toString() : null);
        } else {
            bundle.remove("customBlurBgUri");
        }
        bundle.putBoolean("isBgColorCustom", bgColorCustom);
        bundle.putInt("backgroundMode", backgroundMode);
        bundle.putString("backgroundId", backgroundId);
        bundle.putInt("bgColor", bgColor);
        // With no pattern uri the key is not written, and restoreState then falls back to
        // preferences.
        if (patternUri != null) {
            Uri uri = patternUri;
            bundle.putString("patternUri", uri != null ? uri.toString() : null);
        }
        bundle.putInt("gradientPosition", gradientPosition);
        bundle.putInt("blurLevel", blurLevel);
        bundle.putInt("blurBgOrgImageHeight", blurBgOrgImageHeight);
        bundle.putInt("blurBgOrgImageWidth", blurBgOrgImageWidth);
    }
}
