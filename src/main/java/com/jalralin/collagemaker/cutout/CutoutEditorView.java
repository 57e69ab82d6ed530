package com.jalralin.collagemaker.cutout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import instagramstory.instastory.storymaker.R;

import unnamed.BitmapUtils;
import unnamed.Logger2;
import unnamed.ViewUtils;

/**
 * Cuts a shape out of an image. A mask the size of the image says what is kept: it starts with
 * the whole image, the eraser brush cuts away, the normal brush restores, and a shape keeps only
 * what lies inside it. What is cut away shows faded. Every change is one step of the history that
 * undo and redo walk; the mask is rebuilt from the steps left.
 * Mode 0 brushes; mode 1 places the chosen shape (drag it, lift to apply) and brushes after that.
 */
public class CutoutEditorView extends View {

    /** Told whenever the history changes, and once when an image is loaded. */
    public interface UndoRedoListener {
        void onStateChanged(boolean canUndo, boolean canRedo);
    }

    private static final String TAG = "CutoutEditorView";

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint fadePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint keepPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shapeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint touchPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Maps the image into the view (fit centre); inverse maps touches back. */
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    /** Applied steps: a BlendPath is a brush stroke, any other Path a shape, in image pixels. */
    private final List<Path> history = new ArrayList<>();
    private final List<Path> redoSteps = new ArrayList<>();

    private Bitmap image;
    private Bitmap mask;
    private Bitmap cutout;
    private BlendPath currentPath;

    private CutoutShapeModel shape;
    private boolean shapePending;
    private final PointF shapeCenter = new PointF();
    private final PointF lastTouch = new PointF();

    private BrushType brushType = BrushType.ERASER;
    private int mode;
    private int blurLevel = 1;
    private float strokeSize;
    private boolean showTouchPoint;

    private Runnable onSaveCallback;
    private UndoRedoListener listener;

    public CutoutEditorView(Context context) {
        this(context, null);
    }

    public CutoutEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadePaint.setAlpha(0x4D);
        keepPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        shapeFillPaint.setColor(Color.BLACK);
        shapeFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setShadowLayer(2f, 0f, 0f, Color.BLACK);
        touchPointPaint.setColor(0x99FFFFFF);
        strokeSize = ViewUtils.dpToPx(context, 42.5f);
    }

    public void setListener(UndoRedoListener listener) {
        this.listener = listener;
    }

    /** Runs once a shape has been applied, the cut-out being done. */
    public void setOnSaveCallback(Runnable callback) {
        this.onSaveCallback = callback;
    }

    public BrushType getBrushType() {
        return brushType;
    }

    public void setBrushType(BrushType brushType) {
        this.brushType = brushType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    /** 1 is the sharpest edge; each level softens the brush edge further. */
    public void setBlurLevel(int blurLevel) {
        this.blurLevel = Math.max(1, blurLevel);
    }

    /** The brush width in view pixels. */
    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
        invalidate();
    }

    /** Shows the brush size as a circle in the middle of the view. */
    public void setShowTouchPoint(boolean show) {
        this.showTouchPoint = show;
        invalidate();
    }

    /** Puts the shape over the middle of the image, waiting to be moved and applied. */
    public void setShape(CutoutShapeModel model) {
        shape = model;
        shapePending = model != null && model.getPath() != null && !model.getPath().isEmpty();
        if (image != null) {
            shapeCenter.set(image.getWidth() / 2f, image.getHeight() / 2f);
        }
        invalidate();
    }

    /**
     * Decodes the image at about the view's size, mirrored when flip is true, and starts a new
     * history with all of it kept. An image that cannot be read closes the screen with a message.
     */
    public void loadImage(Uri uri, Boolean flip) {
        Bitmap bitmap = null;
        if (uri != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapUtils.INSTANCE.decodeBounds(getContext(), uri, options);
            options.inSampleSize = BitmapUtils.INSTANCE.calculateSampleSize(getWidth(), getHeight(),
                    options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapUtils.INSTANCE.decodeSampledBitmap(getContext(), uri, options, 1);
        }
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            Logger2.log(TAG, "cannot read image " + uri);
            Toast.makeText(getContext(), R.string.cutout_image_unreadable, Toast.LENGTH_SHORT).show();
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        if (Boolean.TRUE.equals(flip)) {
            Matrix mirror = new Matrix();
            mirror.setScale(-1f, 1f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
        }
        image = bitmap;
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        cutout = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        history.clear();
        redoSteps.clear();
        shapeCenter.set(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        updateMatrix();
        rebuildMask();
        notifyState();
        invalidate();
    }

    public void undo() {
        if (history.isEmpty()) {
            return;
        }
        redoSteps.add(history.remove(history.size() - 1));
        rebuildMask();
        notifyState();
        invalidate();
    }

    public void redo() {
        if (redoSteps.isEmpty()) {
            return;
        }
        history.add(redoSteps.remove(redoSteps.size() - 1));
        rebuildMask();
        notifyState();
        invalidate();
    }

    /**
     * The kept part of the image, cropped to what is kept; null when nothing is.
     */
    public Bitmap getCutoutBitmap() {
        Bitmap source = cutout;
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        return Bitmap.createBitmap(pixels, top * width + left, width, right - left + 1, bottom - top + 1,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes the cut-out as a PNG in the app's cutout folder and adds it to the story as a custom
     * sticker (on the main thread, where the editor draws it). Nothing kept, nothing saved.
     */
    public void saveToSticker(GridContainerItem item) {
        Bitmap bitmap = getCutoutBitmap();
        if (bitmap == null) {
            return;
        }
        File dir = new File(getContext().getFilesDir(), "cutout");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_cutout.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger2.log(TAG, "cannot save cutout: " + e.getMessage());
            return;
        }
        final Uri uri = Uri.fromFile(file);
        post(() -> GridContainerItem.Companion.addImageItem(item, uri, 0f, false, true, "Custom"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        canvas.save();
        canvas.concat(imageMatrix);
        canvas.drawBitmap(image, 0f, 0f, fadePaint);
        canvas.drawBitmap(cutout, 0f, 0f, imagePaint);
        if (mode == 1 && shapePending) {
            outlinePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 2f) / getScale());
            canvas.drawPath(shapePath(), outlinePaint);
        }
        canvas.restore();
        if (showTouchPoint) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeSize / 2f, touchPointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);
        if (mode == 1 && shapePending) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    shapeCenter.offset(point[0] - lastTouch.x, point[1] - lastTouch.y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    applyShape();
                    break;
                default:
                    break;
            }
            lastTouch.set(point[0], point[1]);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = newStroke();
                currentPath.addPoint(new PointF(point[0], point[1]));
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.addPoint(new PointF(point[0], point[1]));
                    drawPreview();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.addPoint(new PointF(point[0], point[1]));
                    addStep(currentPath);
                    currentPath = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                rebuildMask();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** A stroke of the current brush, its width and softness in image pixels. */
    private BlendPath newStroke() {
        BlendPath path = new BlendPath(getContext());
        boolean eraser = brushType == BrushType.ERASER;
        float width = strokeSize / getScale();
        path.setEraser(eraser);
        path.brushType = brushType;
        path.strokeSize = width;
        path.feather = blurLevel;
        path.paint.setColor(Color.BLACK);
        path.paint.setStrokeWidth(width);
        path.paint.setMaskFilter(new BlurMaskFilter(width * blurLevel / 40f, BlurMaskFilter.Blur.NORMAL));
        path.paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.DST_OUT) : null);
        return path;
    }

    private void applyShape() {
        shapePending = false;
        addStep(shapePath());
        if (onSaveCallback != null) {
            onSaveCallback.run();
        }
    }

    /** The shape's outline fitted to 80% of the image's shorter side, centred on shapeCenter. */
    private Path shapePath() {
        Path path = new Path(shape.getPath());
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float side = Math.min(image.getWidth(), image.getHeight()) * 0.8f;
        float scale = side / Math.max(1f, Math.max(bounds.width(), bounds.height()));
        Matrix matrix = new Matrix();
        matrix.setTranslate(-bounds.centerX(), -bounds.centerY());
        matrix.postScale(scale, scale);
        matrix.postTranslate(shapeCenter.x, shapeCenter.y);
        path.transform(matrix);
        return path;
    }

    private void addStep(Path step) {
        history.add(step);
        redoSteps.clear();
        drawStep(new Canvas(mask), step);
        updateCutout();
        notifyState();
        invalidate();
    }

    private void drawStep(Canvas canvas, Path step) {
        if (step instanceof BlendPath) {
            canvas.drawPath(step, ((BlendPath) step).paint);
        } else {
            Path outside = new Path(step);
            outside.toggleInverseFillType();
            canvas.drawPath(outside, shapeFillPaint);
        }
    }

    /** The whole image kept, then every step in order. */
    private void rebuildMask() {
        mask.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(mask);
        for (Path step : history) {
            drawStep(canvas, step);
        }
        updateCutout();
    }

    /** Shows the stroke in progress on top of the applied steps. */
    private void drawPreview() {
        Bitmap preview = mask.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(preview).drawPath(currentPath, currentPath.paint);
        drawCutout(preview);
        invalidate();
    }

    private void updateCutout() {
        drawCutout(mask);
    }

    /** The image where the given mask keeps it, transparent elsewhere. */
    private void drawCutout(Bitmap keep) {
        cutout.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(cutout);
        canvas.drawBitmap(keep, 0f, 0f, null);
        canvas.drawBitmap(image, 0f, 0f, keepPaint);
    }

    private void updateMatrix() {
        imageMatrix.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - image.getWidth() * scale) / 2f,
                    (getHeight() - image.getHeight() * scale) / 2f);
        }
        imageMatrix.invert(inverseMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X] > 0f ? values[Matrix.MSCALE_X] : 1f;
    }

    private void notifyState() {
        if (listener != null) {
            listener.onStateChanged(!history.isEmpty(), !redoSteps.isEmpty());
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
