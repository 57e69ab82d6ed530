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

    /**
     * Each element of jsonArray describes one region. Only elements that yield exactly four points
     * become shapes, and the array text is kept for getJson.
     */
    public ShapeCollection(String parentName, JSONArray jsonArray, float scaleW, float scaleH) {
        Preconditions.checkNotNullParameter(parentName, "parentPath");
        Preconditions.checkNotNullParameter(jsonArray, "jsonArray");

        try {
            int size;
            if (jsonArray.length() > 0) {
                size = jsonArray.length();
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    // An element that is not an object throws JSONException, which leaves the
                    // constructor.
                    JSONObject optJSONObject = jsonArray.getJSONObject(i);
                    boolean z = true;
                    // A non-empty parentName is prefixed to each item's name. This changes the
                    // caller's jsonArray, and the stored json holds the prefixed names.
                    if (parentName.length() <= 0) {
                        z = false;
                    }
                    if (z) {
                        optJSONObject.put("name", FragmentUtils.newStringBuilder(parentName).append(optJSONObject.optString("name")).toString());
                    }
                    ArrayList arrayList = new ArrayList();
                    JSONArray scoreArray = optJSONObject.optJSONArray("edge");
                    if (scoreArray != null) {
                        // The choice of scale depends only on scaleW. With scaleW 1, edge values
                        // are used as they are; otherwise value / scale * 100, e.g. 0.5 with
                        // scaleW 2 gives 25.
                        int scale = (scaleW == 1.0f ? 1 : 100);
                        float scorePoint1x = (float) scoreArray.optDouble(0) / scaleW * (float) scale;
                        float scorePoint1y = (float) scoreArray.optDouble(1) / scaleH * (float) scale;
                        // Edge holds left, top, right and bottom insets. The right and bottom
                        // insets are subtracted from 100, e.g. edge [10,20,10,20] at scale 1 gives
                        // corners (10,20), (90,20), (90,80) and (10,80).
                        float scorePoint2x = 100.0f - (((float) scoreArray.optDouble(2) / scaleW) * (float) scale);
                        float scorePoint2y = 100.0f - ((((float) scoreArray.optDouble(3) / scaleH) * (float) scale));
                        // Corners are added in order: top-left, top-right, bottom-right,
                        // bottom-left.
                        arrayList.add(new PointF(scorePoint1x, scorePoint1y));
                        arrayList.add(new PointF(scorePoint2x, scorePoint1y));
                        arrayList.add(new PointF(scorePoint2x, scorePoint2y));
                        arrayList.add(new PointF(scorePoint1x, scorePoint2y));
                    }
                    JSONArray pointFArray = optJSONObject.optJSONArray("pointFs");
                    // These points are appended after any edge corners. An item with both edge and
                    // pointFs has more than four points and is dropped.
                    if (pointFArray != null) {
                        int length = pointFArray.length();
                        int j = 0;
                        while (j < length) {
                            int i3 = j + 1;
                            String pointFString = pointFArray.optString(j);
                            Preconditions.checkNotNullExpressionValue(pointFString, "it.optString(j)");
                            arrayList.add(ViewUtils.parsePointF(pointFString, scaleW, scaleH));
                            j = i3;
                        }
                    }
                    // Items with any count other than four are skipped without error.
                    if (arrayList.size() == 4) {
                        List<ShapeLayer> list = this.shapes;
                        String optString = optJSONObject.optString("name");
                        Preconditions.checkNotNullExpressionValue(optString, "item.optString(\"name\")");
                        String optString2 = optJSONObject.optString("mode", null);
                        // An unknown mode name makes valueOf throw IllegalArgumentException, which
                        // aborts the whole constructor.
                        PorterDuff.Mode valueOf = optString2 == null ? null : PorterDuff.Mode.valueOf(optString2);
                        list.add(new ShapeLayer(optString, arrayList, valueOf));
                    }
                    if (i2 >= size) {
                        break;
                    }
                    i = i2;
                }
            }
            String jsonString = jsonArray.toString();
            Preconditions.checkNotNullExpressionValue(jsonString, "jsonArray.toString()");
            this.json = jsonString;
        } catch (Throwable th) {
            // Any failure, including the checked JSONException, is rethrown unchanged without
            // being declared.
            throw sneakyThrow(th);
        }
    }

    public final List<ShapeLayer> getShapes() {
        return this.shapes;
    }

    public final JSONArray getJson() throws JSONException {
        // Each call parses a new copy, so callers cannot change the stored json.
        return new JSONArray(this.json);
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
}
