/*
 * Holds the shared geometry and undo history of a collage item, leaving loading, drawing, release
 * and bounds to subclasses. A 3x3 matrix maps originalPoints, ten floats holding four corners and
 * then the center as x/y pairs, into the view-space points; the transform methods post onto the
 * matrix and then remap points so the two stay in step. writeState and restoreState copy the
 * matrix, scale, degree, layout size, background matrix, flips and flags to and from a Bundle
 * under fixed keys. pushState snapshots into the undo stack, whose last entry is the current
 * state, and undo and redo move entries between the stacks.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.collagemaker.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.Expose;
import unnamed.ImageItemBitmapCache;
import unnamed.ImageUtils;
import unnamed.BitmapUtils;
import unnamed.Logger2;
import unnamed.Preconditions;
import unnamed.PreferenceUtils;
import com.google.gson.annotations.SerializedName;
import unnamed.ViewUtils;

public abstract class GraphicsItem {
  @Expose
  @SerializedName("degree")
  private int degree;
  private int layoutWidth;
  private int layoutHeight;
  private boolean selected;
  @Expose
  @SerializedName("vFlip")
  private boolean vFlip;
  @Expose
  @SerializedName("hFlip")
  private boolean hFlip;
  @Expose
  @SerializedName("enableBorder")
  private boolean enableBorder;

  /**
   * Defaults to 1 until setLayer is called.
   */
  private int layer = 1;

  /**
   * Target of the no-argument writeState and restoreState, and of the $default bridges when mask
   * bit 1 is set.
   */
  private Bundle state = new Bundle();

  /**
   * The last entry is the state now shown; undo never removes the first one, so the earliest
   * snapshot is always there to return to.
   */
  private final List<Bundle> undoStack = new ArrayList<>();
  /**
   * Holds entries popped by undo, newest last; pushState empties it.
   */
  private final List<Bundle> redoStack = new ArrayList<>();
  private final Context context = MyApplication.getAppContext();

  @Expose
  @SerializedName("matrix")
  private Matrix matrix = new Matrix();
  /**
   * Snapshot taken by saveMatrix; it stays identity until then, which keeps isMatrixChanged false.
   */
  private Matrix savedMatrix = new Matrix();
  private Matrix backgroundMatrix = new Matrix();

  /**
   * Last value produced by computeAngle.
   */
  private float angle;

  private float minScale = 0.1F;

  @Expose
  @SerializedName("scale")
  private double scale = 1.0;

  @Expose
  @SerializedName("selectedEnabled")
  private boolean selectedEnabled = true;

  @Expose
  @SerializedName("visible")
  private boolean visible = true;

  private boolean editable;
  private boolean ready;
  private boolean changed = true;

  /**
   * Corners 0 to 3 sit at indices 0 to 7 as x/y, the center at 8 and 9; points uses the same
   * layout after mapping through matrix.
   */
  private float[] originalPoints = new float[10];
  private float[] points = new float[10];

  public abstract boolean loadBitmaps();

  public abstract void draw(Canvas canvas);

  public abstract void drawInto(Bitmap bitmap);

  public abstract void release();

  public abstract RectF getBounds();

  public void drawOverlay(Canvas canvas) {
    Preconditions.checkNotNullParameter(canvas, "canvas");
  }

  /**
   * Bit 1 of mask swaps in getState() and bit 2 sets pushed to 0, so mask = 3 calls
   * restoreState(getState(), 0).
   */
  public static void restoreState$default(GraphicsItem graphicsItem, Bundle bundle, int pushed,
      int mask, Object unused) {
    if ((mask & 1) != 0) {
      bundle = graphicsItem.getState();
    }

    if ((mask & 2) != 0) {
      pushed = 0;
    }

    graphicsItem.restoreState(bundle, pushed);
  }

  /**
   * Uses the same mask rule as restoreState$default.
   */
  public static void writeState$default(GraphicsItem graphicsItem, Bundle bundle, int pushed,
      int mask, Object unused) {
    if ((mask & 1) != 0) {
      bundle = graphicsItem.getState();
    }

    if ((mask & 2) != 0) {
      pushed = 0;
    }

    graphicsItem.writeState(bundle, pushed);
  }

  public static final Companion Companion = new Companion(null);

  public Bundle getState() {
    return this.state;
  }

  public final Matrix getMatrix() {
    return this.matrix;
  }

  public final void setMatrix(Matrix matrix) {
    Preconditions.checkNotNullParameter(matrix, "<set-?>");
    this.matrix = matrix;
  }

  public Matrix getBackgroundMatrix() {
    return this.backgroundMatrix;
  }

  public void setMinScale(float minScale) {
    this.minScale = minScale;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final double getScale() {
    return this.scale;
  }

  public final void setScale(double scale) {
    this.scale = scale;
  }

  public int getDegree() {
    return this.degree;
  }

  public void setDegree(int degree) {
    this.degree = degree;
  }

  public final boolean isEditableState() {
    return this.editable;
  }

  /**
   * The bitmaps were loaded by loadBitmaps and not released since.
   */
  public final boolean isLoaded() {
    return this.editable;
  }

  public final boolean isSelectedEnabled() {
    return this.selectedEnabled;
  }

  public final void setSelectedEnabled(boolean selectedEnabled) {
    this.selectedEnabled = selectedEnabled;
  }

  public final void setChanged(boolean changed) {
    this.changed = changed;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void onScaleChanged(double scale) {
  }

  protected final Context getContext() {
    return this.context;
  }

  public void setEnableBorder(boolean enableBorder) {
    this.enableBorder = enableBorder;
  }

  public final float[] getPoints() {
    return this.points;
  }

  public final void setLayoutWidth(int layoutWidth) {
    this.layoutWidth = layoutWidth;
    // A width of zero or less is still stored; it is only logged and reported.
    if (this.layoutWidth <= 0) {
      Logger2.warn("restoreState", "mLayoutWidth is set to 0:");
      ViewUtils.reportInvalidLayout();
    }

  }

  public final float getCenterX() {
    return this.points[8];
  }

  public final float getCenterY() {
    return this.points[9];
  }

  public final void setLayer(int layer) {
    this.layer = layer;
  }

  public final int getLayer() {
    return this.layer;
  }

  public final int getLayoutHeight() {
    return this.layoutHeight;
  }

  public final int getLayoutWidth() {
    return this.layoutWidth;
  }

  public final boolean isSelected() {
    return this.selected;
  }

  public boolean isVFlip() {
    return this.vFlip;
  }

  public void setVFlip(boolean vFlip) {
    this.vFlip = vFlip;
  }

  public boolean isHFlip() {
    return this.hFlip;
  }

  public void setHFlip(boolean hFlip) {
    this.hFlip = hFlip;
  }

  public final float[] getOriginalPoints() {
    return this.originalPoints;
  }

  public final void setOriginalPoints(float[] originalPoints) {
    Preconditions.checkNotNullParameter(originalPoints, "<set-?>");
    this.originalPoints = originalPoints;
  }

  public boolean isEditable() {
    return this.editable;
  }

  public final void setPoints(float[] points) {
    Preconditions.checkNotNullParameter(points, "<set-?>");
    this.points = points;
  }

  protected final boolean hasNaN(float[] src) {
    Preconditions.checkNotNullParameter(src, "src");
    for (float value : src) {
      if (Float.isNaN(value)) {
        return true;
      }
    }

    return false;
  }

  public final void setLayoutHeight(int layoutHeight) {
    this.layoutHeight = layoutHeight;
  }

  public boolean isVisible() {
    return this.visible;
  }

  /**
   * Largest y among the four mapped corners (indices 1, 3, 5, 7); the center is left out.
   */
  public final float getMaxY() {
    Float[] values = new Float[]{
        this.points[1], this.points[3], this.points[5], this.points[7]
    };
    Preconditions.checkNotNullParameter(values, "$this$max");
    Preconditions.checkNotNullParameter(values, "$this$maxOrNull");
    float max = values[0];
    int lastIndex = ArraysKt.getLastIndex(values);
    for (int i = 1; i <= lastIndex; i++) {
      max = Math.max(max, values[i].floatValue());
    }
    Float result = max;
    Preconditions.checkNotNull(result);
    return result;
  }

  public float getMinScale() {
    return this.minScale;
  }

  /**
   * Smallest x among the four mapped corners (indices 0, 2, 4, 6); the array is never empty, so
   * minOrNull returns a value.
   */
  public final float getMinX() {
    Float minX = ArraysKt.minOrNull(new Float[]{
        this.points[0], this.points[2], this.points[4], this.points[6]
    });
    Preconditions.checkNotNull(minX);
    return minX;
  }

  public final boolean isReady() {
    return this.ready;
  }

  /**
   * Smallest y among the four mapped corners, taken the same way as getMinX.
   */
  public final float getMinY() {
    Float minY = ArraysKt.minOrNull(new Float[]{
        this.points[1], this.points[3], this.points[5], this.points[7]
    });
    Preconditions.checkNotNull(minY);
    return minY;
  }

  // Maps the corners into view space and tests the point against each edge.
  public boolean contains(float x, float y) {
    // The clone only provides a ten-element target of the right length for mapPoints.
    float[] mapped = this.originalPoints.clone();
    this.matrix.mapPoints(mapped, this.originalPoints);
    // NaN in any mapped coordinate counts as a hit and leaves points untouched.
    if (hasNaN(mapped)) {
      return true;
    }
    // points is replaced by a new array, so an array taken earlier from getPoints stops following
    // the item.
    this.points = mapped;
    PointF corner0 = new PointF(this.points[0], this.points[1]);
    PointF corner1 = new PointF(this.points[2], this.points[3]);
    PointF corner2 = new PointF(this.points[4], this.points[5]);
    PointF corner3 = new PointF(this.points[6], this.points[7]);
    PointF touch = new PointF(x, y);
    // The touch must lie on the accepted side of all four edges, walked corner 0 to 1 to 2 to 3
    // and back to 0.
    boolean inside0 = isLeftOf(corner0, corner1, touch);
    boolean inside1 = isLeftOf(corner1, corner2, touch);
    boolean inside2 = isLeftOf(corner2, corner3, touch);
    boolean inside3 = isLeftOf(corner3, corner0, touch);
    return inside0 && inside1 && inside2 && inside3;
  }

  public final void updatePoints() {
    this.matrix.mapPoints(this.points, this.originalPoints);
  }

  /**
   * Measures the direction from the center to corner 2, clockwise on screen from +x; the offset's
   * y is flipped so that up is positive.
   */
  public final float computeAngle() {
    PointF offset = new PointF(
        this.points[4]
            - this.getCenter().x, this.getCenter().y - this.points[5]);
    double ySquared = Math.pow(offset.y, 2.0D);
    double xSquared = Math.pow(offset.x, 2.0D);
    double distanceSquared = Math.pow(offset.x, 2.0D);
    distanceSquared += Math.pow(offset.y, 2.0D);
    float result;
    // Axis cases are chosen directly: right gives 0, up 270, left 180, down 90, and a zero offset
    // 0.
    if (offset.x == 0.0F || offset.y == 0.0F) {
      if (offset.x > 0.0F && offset.y == 0.0F) {
        result = 0.0F;
      } else if (offset.x < 0.0F && offset.y == 0.0F) {
        result = 180.0F;
      } else if (offset.y > 0.0F && offset.x == 0.0F) {
        result = 270.0F;
      } else if (offset.y < 0.0F && offset.x == 0.0F) {
        result = 90.0F;
      } else {
        result = 0.0F;
      }
    } else {
      // The acos term reduces to |x| over the distance, giving 0 to 90, and the quadrant turns it
      // into a full circle; e.g. offset (1, 1) gives acos(1/√2) = 45 and then 360 − 45 = 315.
      double degrees = Math.acos((distanceSquared + xSquared - ySquared) /
          (2 * Math.sqrt(distanceSquared) * Math.sqrt(xSquared))) * 180 / Math.PI;
      if (offset.x > 0.0F && offset.y > 0.0F) {
        result = 360 - (float) degrees;
      } else if (offset.x < 0.0F && offset.y > 0.0F) {
        result = (float) (degrees + 180);
      } else if (offset.x < 0.0F && offset.y < 0.0F) {
        result = (float) (180 - degrees);
      } else if (offset.x > 0.0F && offset.y < 0.0F) {
        result = (float) degrees;
      } else {
        result = 0.0F;
      }
    }

    // Only a result whose integer part reaches 360 wraps to 0.
    this.angle = (float) ((int) result < 360 ? result : 0);

    return this.angle;
  }

  public void postScale2(float scaleX, float scaleY, float pivotX, float pivotY) {
    // Post-concatenation applies the change after the existing transform, in view coordinates
    // about the pivot; unlike scaleAround this leaves scale alone.
    this.matrix.postScale(scaleX, scaleY, pivotX, pivotY);
    this.matrix.mapPoints(this.points, this.originalPoints);
  }

  public void postRotate2(float degrees, float pivotX, float pivotY) {
    this.matrix.postRotate(degrees, pivotX, pivotY);
    this.matrix.mapPoints(this.points, this.originalPoints);
  }

  public void scaleAround(float factor, float pivotX, float pivotY) {
    // scale accumulates by multiplication, e.g. 1.0 scaled by 2 and then by 1.5 gives 3.0.
    this.scale *= factor;
    this.matrix.postScale(factor, factor, pivotX, pivotY);
    this.matrix.mapPoints(this.points, this.originalPoints);
  }

  public void translate(float dx, float dy) {
    this.matrix.postTranslate(dx, dy);
    this.matrix.mapPoints(this.points, this.originalPoints);
  }

  public boolean undo() {
    // The top entry is the current state, so undo needs two: with [A, B, C] it moves C to redo and
    // restores B.
    if (this.undoStack.size() > 1) {
      Bundle removed = this.undoStack.remove(this.undoStack.size() - 1);
      this.redoStack.add(removed);
      this.restoreState(this.undoStack.get(this.undoStack.size() - 1), 1);
      return true;
    } else {
      return false;
    }
  }

  public boolean redo() {
    // Continuing the undo example, this moves C back onto the undo stack and restores it.
    if (!this.redoStack.isEmpty()) {
      Bundle restored = this.redoStack.remove(this.redoStack.size() - 1);
      this.undoStack.add(restored);
      this.restoreState(restored, 1);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Applies the current undo entry again, e.g. after the bitmap was reloaded. Does nothing while
   * no state was pushed.
   */
  public final void refreshState() {
    if (!undoStack.isEmpty()) {
      restoreState(undoStack.get(undoStack.size() - 1), 1);
    }
  }

  public final void restoreState() {
    // Pairs with writeState(), both using the same internal Bundle, so this brings back what the
    // last plain write stored.
    restoreState(getState(), 0);
  }

  public final void writeState() {
    writeState(getState(), 0);
  }

  public void clearHistory() {
    this.undoStack.clear();
    this.redoStack.clear();
  }

  public void restoreState(Bundle bundle, int pushed) {
    // Reads the keys that writeState stores; missing scale, degree and flips fall back to 1.0, 0
    // and false, and setMatrixValues also remaps points.
    Preconditions.checkNotNullParameter(bundle, "bundle");
    changed = bundle.getBoolean("changed");
    float[] values = ViewUtils.stringToFloats(bundle.getString("matrix"));
    Preconditions.checkNotNullExpressionValue(values, "Utils.stringConvertFloat…ndle.getString(\"matrix\"))");
    setMatrixValues(values);
    scale = bundle.getDouble("scale", 1.0);
    setDegree(bundle.getInt("degree", 0));
    setLayoutWidth(bundle.getInt("layoutWidth"));
    if (layoutWidth <= 0) {
      Logger2.warn("restoreState", "layoutWidth is set to 0:");
      ViewUtils.reportInvalidLayout();
    }
    // Height is assigned directly, without the layout-width checks.
    layoutHeight = bundle.getInt("layoutHeight");
    float[] backgroundValues = ViewUtils.stringToFloats(bundle.getString("backgroundMatrix"));
    Preconditions.checkNotNullExpressionValue(backgroundValues,
        "Utils.stringConvertFloat…ring(\"backgroundMatrix\"))");
    Preconditions.checkNotNullParameter(backgroundValues, "values");
    getBackgroundMatrix().setValues(backgroundValues);
    setVFlip(bundle.getBoolean("vFlip", false));
    setHFlip(bundle.getBoolean("hFlip", false));
    selected = bundle.getBoolean("selected", false);
  }

  public boolean isMatrixChanged() {
    // Reports false until saveMatrix has stored a non-identity matrix; after that it depends on
    // areEqual comparing the snapshot with the current matrix.
    return !savedMatrix.isIdentity()
        && !Preconditions.areEqual(savedMatrix, matrix);
  }

  public final void ensureInitialState() {
    // Pushes a first snapshot once, so undo has a starting state to stop at.
    if (undoStack.isEmpty()) {
      pushState();
    }

  }

  public void pushState() {
    Bundle bundle = new Bundle();
    writeState(bundle, 1);
    undoStack.add(bundle);
    // A new snapshot empties the redo stack, so an edit made after undo discards the undone steps.
    redoStack.clear();
  }

  protected final boolean isLeftOf(PointF p1, PointF p2, PointF p) {
    Preconditions.checkNotNullParameter(p1, "p1");
    Preconditions.checkNotNullParameter(p2, "p2");
    Preconditions.checkNotNullParameter(p, "p");

    float xProduct = (p2.x - p1.x) * (p.x - p1.x);
    double crossResult = PreferenceUtils.computeCross(p2.y, p1.y, p.y - p1.y, xProduct);

    // A NaN result counts as inside, matching how contains treats NaN as a hit.
    return crossResult > 0.0D || Double.isNaN(crossResult);
  }

  public final void saveMatrix() {
    savedMatrix.set(matrix);
  }

  public void writeState(Bundle bundle, int pushed) {
    Preconditions.checkNotNullParameter(bundle, "bundle");
    bundle.putBoolean("changed", changed);
    // Stored as Arrays.toString text, e.g. identity becomes "[1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0,
    // 0.0, 1.0]", which restoreState parses back.
    String matrixStr = Arrays.toString(this.getMatrixValues());
    Preconditions.checkNotNullExpressionValue(matrixStr, "java.util.Arrays.toString(this)");
    bundle.putString("matrix", matrixStr);
    bundle.putDouble("scale", scale);
    bundle.putInt("degree", this.getDegree());
    // A width of zero or less is logged and reported but still written.
    if (layoutWidth <= 0) {
      Logger2.warn("saveState", "layoutWidth is set to 0:");
      ViewUtils.reportInvalidLayout();
    }

    bundle.putInt("layoutWidth", layoutWidth);
    bundle.putInt("layoutHeight", layoutHeight);
    Matrix bMatrix = this.getBackgroundMatrix();
    float[] values = new float[9];
    bMatrix.getValues(values);
    String backgroundStr = Arrays.toString(values);
    Preconditions.checkNotNullExpressionValue(backgroundStr, "java.util.Arrays.toString(this)");
    bundle.putString("backgroundMatrix", backgroundStr);
    bundle.putBoolean("vFlip", this.isVFlip());
    bundle.putBoolean("hFlip", this.isHFlip());
    bundle.putBoolean("selected", selected);
  }

  public final float[] getMatrixValues() {
    // A new array on each call, so callers may keep or change it without touching the matrix.
    float[] tmpArray = new float[9];
    matrix.getValues(tmpArray);
    return tmpArray;
  }

  public final void setMatrixValues(float[] values) {
    Preconditions.checkNotNullParameter(values, "values");
    matrix.setValues(values);
    matrix.mapPoints(points, originalPoints);
  }

  protected final Bitmap loadBitmap(String cacheKey, float width, float height) {
    return decodeBitmap(cacheKey, width, height, null);
  }

  protected final Bitmap decodeBitmap(String path, float width, float height,
      BitmapFactory.Options options) {
    // A null or empty path yields null without touching the cache.
    if (path != null && path.length() != 0) {
      if (options == null) {
        options = new BitmapFactory.Options();
      }

      ImageItemBitmapCache cache = ImageItemBitmapCache.getInstance();
      Bitmap bitmap = cache.get(path);
      // A cached bitmap that is not recycled is returned as is, without checking its size; a
      // recycled one counts as a miss.
      if (bitmap == null || bitmap.isRecycled()) {
        Uri uri = ImageUtils.pathToUri(path);
        options.inJustDecodeBounds = true;
        BitmapUtils decoder = BitmapUtils.INSTANCE;
        decoder.decodeBounds(this.context, uri, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        // Both target sides use the larger requested side, e.g. 300 by 500 asks for 500 by 500;
        // inJustDecodeBounds and inSampleSize in the caller's options are overwritten.
        int maxSize = (int) Math.max(width, height);
        options.inSampleSize = decoder.calculateSampleSize(maxSize, maxSize, outWidth, outHeight);
        options.inJustDecodeBounds = false;
        bitmap = decoder.decodeSampledBitmap(this.context, uri, options, 1);
        if (bitmap != null) {
          ImageItemBitmapCache bitmapCache = ImageItemBitmapCache.getInstance();
          Preconditions.checkNotNullExpressionValue(bitmapCache,
              "ImageItemBitmapCache.getInstance()");
          // The bitmap is cached only while the cache is enabled; it is returned either way, and
          // null when decoding fails.
          if (bitmapCache.isCacheEnabled()) {
            ImageItemBitmapCache.getInstance().put(path, bitmap);
          }
        }
      }

      return bitmap;
    } else {
      return null;
    }
  }

  public final void setReady(boolean ready) {
    this.ready = ready;
  }

  public final PointF getCenter() {
    return new PointF(this.points[8],
        this.points[9]);
  }

  public final int getScaledWidth() {
    // Uses the unmapped edge from corner 1 to corner 2 times the scale field, truncated, e.g. 200
    // at scale 1.5 gives 300.
    float dx = originalPoints[2] - originalPoints[4];
    float dy = originalPoints[3] - originalPoints[5];
    float length = (float) Math.sqrt(dy * dy + dx * dx);

    return (int) (length * scale);
  }

  public final int getScaledHeight() {
    // Same rule on the unmapped edge from corner 0 to corner 1.
    float dx = originalPoints[0] - originalPoints[2];
    float dy = originalPoints[1] - originalPoints[3];
    float length = (float) Math.sqrt(dy * dy + dx * dx);

    return (int) (length * scale);
  }

  public final float getRotation() {
    // Takes the angle between the corner 0 to 1 edge before and after mapping from acos of their
    // normalised dot product, giving 0 to 180.
    PointF originalStart = new PointF(originalPoints[0], originalPoints[1]);
    PointF originalEnd = new PointF(originalPoints[2], originalPoints[3]);
    PointF start = new PointF(points[0], points[1]);
    PointF end = new PointF(points[2], points[3]);
    PointF originalEdge = new PointF(originalEnd.x - originalStart.x, originalEnd.y - originalStart.y);
    PointF edge = new PointF(end.x - start.x, end.y - start.y);
    float dot = originalEdge.x * edge.x + originalEdge.y * edge.y;
    float originalLength = originalEdge.length();
    float cosine = dot / (originalLength * edge.length());
    float degrees = (float) Math.toDegrees(Math.acos(cosine));

    // A mapped edge pointing up with nonzero dx becomes 360 minus the angle, e.g. (1, 0) mapped to
    // (1, −1) gives 45 and then 315.
    return end.x - start.x < 0 &&
        end.y - start.y < 0
        || end.x - start.x > 0
        && end.y - start.y < 0 ?
        360 - degrees : degrees;
  }

  public float getScaleRatio() {
    // Compares the mapped and unmapped corner 0 to 1 edges, so it follows the matrix rather than
    // the scale field, e.g. 150 over 100 gives 1.5.
    float current = ViewUtils.distance(points[0], points[1], points[2], points[3]);
    float original = ViewUtils.distance(originalPoints[0], originalPoints[1], originalPoints[2],
        originalPoints[3]);
    return current / original;
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
    }
  }
}
