package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.jalralin.collagemaker.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Static helpers for views, screen sizes, resources, small files, matrices and the percentage
 * geometry (0..100 on each axis) that templates and shapes are written in.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    // ---- sizes and screen

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(dpToPx(context, dp));
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPxInt(context, (float) dp);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLayout(Context context) {
        return isRtl(context);
    }

    /**
     * True when the color is light enough that dark marks are drawn over it.
     */
    public static boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * True when the device has OpenGL ES 2.0, which the GPU filters of the editor need.
     */
    public static boolean isSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * Views get outlines (elevation shadows, clipping) from API 21 on.
     */
    public static boolean supportsOutline(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The app's own version code; a null context falls back to the application context, and a
     * failed lookup gives 0.
     */
    public static int getVersionCode(Context context) {
        Context ctx = context != null ? context : MyApplication.appContext;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- butterknife's view lookups, for the *_ViewBinding classes

    public static View findRequiredView(View source, int id, String who) {
        return butterknife.internal.Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return butterknife.internal.Utils.findRequiredViewAsType(source, id, who, cls);
    }

    // ---- resources

    /**
     * android.resource://package/type/name, e.g. android.resource://pkg/drawable/is; the name part
     * is what getResourceId turns back into an id.
     */
    public static String getResourcePath(Context context, int resId) {
        Resources resources = context.getResources();
        return "android.resource://" + resources.getResourcePackageName(resId) + "/"
                + resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId);
    }

    /**
     * The resource path, or null when the id is not a resource of the app.
     */
    public static String getDrawablePath(Context context, int resId) {
        try {
            return getResourcePath(context, resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(getResourcePath(context, resId));
    }

    public static Uri getResourcesUri(Context context, int resId) {
        return getResourceUri(context, resId);
    }

    /**
     * The id of the drawable with this name, or 0 when there is none.
     */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // ---- files and storage

    public static void saveStringToFile(String text, File file, String charsetName)
            throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(charsetName));
        } finally {
            out.close();
        }
    }

    public static void writeText(String text, File file, String charsetName) throws IOException {
        saveStringToFile(text, file, charsetName);
    }

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String readFromFile(File file, String charsetName) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(charsetName);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFileText(File file, String charsetName) {
        return readFromFile(file, charsetName);
    }

    public static String readText(File file, String charsetName) {
        return readFromFile(file, charsetName);
    }

    public static long blockSize(StatFs stats) {
        return stats.getBlockSizeLong();
    }

    public static long availableBlocks(StatFs stats) {
        return stats.getAvailableBlocksLong();
    }

    /**
     * Free bytes on the file system that holds path.
     */
    public static long freeSpace(String path) {
        return new StatFs(path).getAvailableBytes();
    }

    // ---- JSON and matrix values

    public static JSONArray floatArrayToJson(float[] values) {
        JSONArray array = new JSONArray();
        for (float value : values) {
            array.put(Float.valueOf(value));
        }
        return array;
    }

    public static JSONArray serializeMatrix(float[] values) {
        return floatArrayToJson(values);
    }

    /**
     * The numbers of the array under key, or null when there is no such array.
     */
    public static float[] optFloatArray(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject.optJSONArray(key);
        if (array == null) {
            return null;
        }
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.optDouble(i);
        }
        return values;
    }

    /**
     * Reads the text Arrays.toString writes, e.g. "[1.0, 0.0, 2.5]".
     */
    public static float[] stringToFloats(String text) {
        String body = text.replace("[", "").replace("]", "").trim();
        if (body.isEmpty()) {
            return new float[0];
        }
        String[] parts = body.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    public static float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * atan2 of the matrix's skew and scale, in degrees; a matrix turned clockwise by 30 degrees
     * gives -30, so callers negate it.
     */
    public static float getRotationDegrees(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    public static float matrixRotation(Matrix matrix) {
        return getRotationDegrees(matrix);
    }

    // ---- geometry

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float distance(PointF p1, PointF p2) {
        return distance(p1.x, p1.y, p2.x, p2.y);
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return distance(x1, y1, x2, y2);
    }

    /**
     * Distance from (px, py) to the segment from (x1, y1) to (x2, y2).
     */
    public static double getDistanceToSegment(float x1, float y1, float x2, float y2, float px,
            float py) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy));
    }

    /**
     * Direction from center to point in degrees, -180..180, 0 pointing right, counted
     * counter-clockwise on screen (90 points up).
     */
    public static float getAngle(PointF point, PointF center) {
        return (float) Math.toDegrees(Math.atan2(center.y - point.y, point.x - center.x));
    }

    /**
     * The point (x, pivot.y) turned about pivot by degrees (clockwise on screen).
     */
    public static PointF rotatePoint(PointF pivot, float x, float degrees) {
        float[] point = {x, pivot.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, pivot.x, pivot.y);
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public static float crossProduct(LineSegment first, LineSegment second) {
        return first.deltaX * second.deltaY - first.deltaY * second.deltaX;
    }

    /**
     * Bounds of points given in percent, in pixels of a width x height area: (50, 25) on 800x600
     * is (400, 150).
     */
    public static RectF mapRect(List<PointF> percentPoints, float width, float height) {
        RectF rect = new RectF();
        for (int i = 0; i < percentPoints.size(); i++) {
            PointF point = percentPoints.get(i);
            float x = point.x / 100f * width;
            float y = point.y / 100f * height;
            if (i == 0) {
                rect.set(x, y, x, y);
            } else {
                rect.union(x, y);
            }
        }
        return rect;
    }

    public static RectF computeRect(List<PointF> percentPoints, float width, float height) {
        return mapRect(percentPoints, width, height);
    }

    /**
     * A point written as two numbers, e.g. "{12.5, 30}" or "12.5,30", in the units of the shape
     * lists: with scaleW 1 the numbers are percent already, otherwise value / scale * 100, as
     * for the "edge" insets.
     */
    public static PointF parsePointF(String text, float scaleW, float scaleH) {
        String[] parts = text.replaceAll("[^0-9eE+\\-.,]", "").split(",");
        float unit = scaleW == 1.0f ? 1f : 100f;
        return new PointF(Float.parseFloat(parts[0]) / scaleW * unit,
                Float.parseFloat(parts[1]) / scaleH * unit);
    }

    // ---- comparisons

    public static int compareInts(int first, int second) {
        return Integer.compare(first, second);
    }

    public static <T extends Comparable<?>> int compareValues(T first, T second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }

    // ---- reporting

    /**
     * Records a non-fatal report when an item is laid out or saved with no width.
     */
    public static void reportInvalidLayout() {
        StoryUtils.INSTANCE.reportException(
                new IllegalStateException("Item layout width is not set"));
    }

    public static void trackEvent(String event) {
        FbAnalyticsUtils.logUserEvent(MyApplication.getAppContext(), event);
    }

    /**
     * Reports a save status that carries no saved paths.
     */
    public static void sendStatus(ItemChangeListener listener, int status) {
        listener.onItemsChanged(status, java.util.Collections.<String>emptyList());
    }

    /**
     * The screen's size class (Configuration.SCREENLAYOUT_SIZE_SMALL 1 to _XLARGE 4).
     */
    public static int getSizeTier(Context context) {
        return context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Unpacks the zip archive into dir, keeping its folders; false when it cannot be read, holds no
     * entry (a file that is no zip archive) or an entry would land outside dir.
     */
    public static boolean extractTo(File archive, File dir) {
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new FileInputStream(archive))) {
            String root = dir.getCanonicalPath() + File.separator;
            java.util.zip.ZipEntry entry;
            byte[] buffer = new byte[8192];
            boolean found = false;
            while ((entry = zip.getNextEntry()) != null) {
                found = true;
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return found;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
