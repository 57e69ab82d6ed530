/*
 * Parses a JSON array of shape objects into ShapeLayer entries, each with a name, four corner
 * points and an optional blend mode. The array's text is kept as well, so toJsonArray can rebuild
 * it. Corners come from an "edge" inset array, a "pointFs" list of point strings, or both.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShapeList {
    private final List<ShapeLayer> shapes;
    private final String source;

    public final JSONArray toJsonArray() throws JSONException {
        // Each call parses the saved text again, so callers get a new array they can change
        // freely.
        return new JSONArray(this.source);
    }

    public final List<ShapeLayer> getShapes() {
        return this.shapes;
    }

    public ShapeList(String parentPath, JSONArray jsonArray, float width, float height) {
        try {
            Preconditions.checkNotNullParameter(parentPath, "parentPath");
            Preconditions.checkNotNullParameter(jsonArray, "jsonArray");
            this.shapes = new ArrayList<>();
            int n = jsonArray.length();
            for (int i = 0; i < n; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (parentPath.length() > 0) {
                    // The prefix is written into the input objects themselves, so the JSON text
                    // saved below holds the prefixed names.
                    jsonObject.put("name", parentPath + jsonObject.optString("name"));
                }
                ArrayList points = new ArrayList();
                JSONArray edge = jsonObject.optJSONArray("edge");
                if (edge != null) {
                    // Corners from the left, top, right and bottom insets
                    int scale = width == 1.0f ? 1 : 100;
                    float left = ((float) edge.optDouble(0)) / width * scale;
                    float top = ((float) edge.optDouble(1)) / height * scale;
                    float right = 100 - ((float) edge.optDouble(2)) / width * scale;
                    float bottom = 100 - ((float) edge.optDouble(3)) / height * scale;
                    points.add(new PointF(left, top));
                    points.add(new PointF(right, top));
                    points.add(new PointF(right, bottom));
                    points.add(new PointF(left, bottom));
                }
                // Parsed points are added after any edge corners in the same list.
                JSONArray pointArray = jsonObject.optJSONArray("pointFs");
                if (pointArray != null) {
                    int size = pointArray.length();
                    for (int j = 0; j < size; j++) {
                        String pointString = pointArray.optString(j);
                        Preconditions.checkNotNullExpressionValue(pointString, "it.optString(j)");
                        points.add(ViewUtils.parsePointF(pointString, width, height));
                    }
                }
                // Only objects that end with exactly four points become layers. An object with
                // both an edge array and point strings has more than four points and is skipped.
                if (points.size() == 4) {
                    List<ShapeLayer> shapes = this.shapes;
                    String name = jsonObject.optString("name");
                    Preconditions.checkNotNullExpressionValue(name, "item.optString(\"name\")");
                    PorterDuff.Mode mode = null;
                    String modeName = jsonObject.optString("mode", null);
                    if (modeName != null) {
                        // An unknown mode name makes valueOf throw IllegalArgumentException, which
                        // ends the whole parse.
                        mode = PorterDuff.Mode.valueOf(modeName);
                    }
                    shapes.add(new ShapeLayer(name, points, mode));
                }
            }
            String json = jsonArray.toString();
            Preconditions.checkNotNullExpressionValue(json, "jsonArray.toString()");
            this.source = json;
        } catch (Throwable thrown) {
            // Every failure, including a checked JSONException, is rethrown unchanged and without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave a method that declares none; the
        // return type exists only so callers can write "throw".
        throw (T) thrown;
    }
}
