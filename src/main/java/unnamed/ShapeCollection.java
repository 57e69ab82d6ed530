/*
 * Builds ShapeLayer objects from a JSON array of shape descriptions and keeps the array's text so
 * that getJson can return a fresh copy. Each item may have its name prefixed with parentName, then
 * collects corner points from an optional edge array and from optional pointFs strings. An item
 * becomes a layer only when exactly four points result. Any exception, including JSONException,
 * escapes unchecked through sneakyThrow.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 形状集合
 */
public final class ShapeCollection {
    private final List<ShapeLayer> shapes = new ArrayList<>();
    private final String json;

    public ShapeCollection(String parentName, JSONArray jsonArray, float scaleW, float scaleH) {
        Preconditions.checkNotNullParameter(parentName, "parentPath");
        Preconditions.checkNotNullParameter(jsonArray, "jsonArray");

        try {
            int size;
            // An empty array skips the loop, which would otherwise read index 0 before checking
            // the size.
            if (jsonArray.length() > 0) {
                size = jsonArray.length();
                int index = 0;
                while (true) {
                    int nextIndex = index + 1;
                    JSONObject item = jsonArray.getJSONObject(index);
                    boolean hasParentName = true;
                    if (parentName.length() <= 0) {
                        hasParentName = false;
                    }
                    if (hasParentName) {
                        // This changes the item inside jsonArray, so the json text saved
                        // afterwards carries the prefixed names too.
                        item.put("name", FragmentUtils.newStringBuilder(parentName).append(item.optString("name")).toString());
                    }
                    ArrayList points = new ArrayList();
                    JSONArray edgeArray = item.optJSONArray("edge");
                    if (edgeArray != null) {
                        // Only scaleW picks the multiplier. Example with scaleW=scaleH=1 and edge
                        // [10,20,30,40]: left 10, top 20, right 70, bottom 60, because right and
                        // bottom are measured back from 100.
                        int scale = (scaleW == 1.0f ? 1 : 100);
                        float left = (float) edgeArray.optDouble(0) / scaleW * scale;
                        float top = (float) edgeArray.optDouble(1) / scaleH * scale;
                        float right = 100.0f - (((float) edgeArray.optDouble(2) / scaleW) * scale);
                        float bottom = 100.0f - ((((float) edgeArray.optDouble(3) / scaleH) * scale));
                        // Corners are added in the order top-left, top-right, bottom-right,
                        // bottom-left.
                        points.add(new PointF(left, top));
                        points.add(new PointF(right, top));
                        points.add(new PointF(right, bottom));
                        points.add(new PointF(left, bottom));
                    }
                    JSONArray pointFArray = item.optJSONArray("pointFs");
                    if (pointFArray != null) {
                        int length = pointFArray.length();
                        int pointIndex = 0;
                        while (pointIndex < length) {
                            int nextPointIndex = pointIndex + 1;
                            String pointFString = pointFArray.optString(pointIndex);
                            Preconditions.checkNotNullExpressionValue(pointFString, "it.optString(j)");
                            points.add(ViewUtils.parsePointF(pointFString, scaleW, scaleH));
                            pointIndex = nextPointIndex;
                        }
                    }
                    // Edge and pointFs points accumulate in the same list. An item with both gives
                    // eight points and is dropped, and so is an item with neither.
                    if (points.size() == 4) {
                        String name = item.optString("name");
                        Preconditions.checkNotNullExpressionValue(name, "item.optString(\"name\")");
                        String modeName = item.optString("mode", null);
                        // An unknown mode name makes valueOf throw IllegalArgumentException, which
                        // aborts the whole constructor.
                        PorterDuff.Mode mode = modeName == null ? null : PorterDuff.Mode.valueOf(modeName);
                        this.shapes.add(new ShapeLayer(name, points, mode));
                    }
                    if (nextIndex >= size) {
                        break;
                    }
                    index = nextIndex;
                }
            }
            String jsonString = jsonArray.toString();
            Preconditions.checkNotNullExpressionValue(jsonString, "jsonArray.toString()");
            this.json = jsonString;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    public final List<ShapeLayer> getShapes() {
        return this.shapes;
    }

    public final JSONArray getJson() throws JSONException {
        // Parses the stored text on every call, so each caller gets an independent array it may
        // modify.
        return new JSONArray(this.json);
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
}
