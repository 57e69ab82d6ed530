package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size and text helpers of the text items.
 */
public final class Utils {
    private Utils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, int dp) {
        return Math.round(dpToPx(context, (float) dp));
    }

    /**
     * Parses the text of Arrays.toString, e.g. "[1.0, 0.0, 2.5]". Null or empty text gives an
     * empty array.
     */
    public static float[] stringToFloatArray(String text) {
        if (text == null) {
            return new float[0];
        }
        String body = text.trim();
        if (body.startsWith("[")) {
            body = body.substring(1);
        }
        if (body.endsWith("]")) {
            body = body.substring(0, body.length() - 1);
        }
        if (body.trim().isEmpty()) {
            return new float[0];
        }
        String[] parts = body.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }
}
