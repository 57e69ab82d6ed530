package unnamed;

import android.graphics.PointF;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "image" object of a photo slot in a template or saved story: the slot's outline in percent
 * of the page, kept with the object as read so it is written back unchanged.
 */
public final class ImageItem {
    private final String json;
    private final List<PointF> points = new ArrayList<>();

    /**
     * A null object (a non-object array entry) is kept as an empty one. The outline is "edge"
     * (left, top, right and bottom insets) or the corner list "pointFs", as the other layers give it.
     */
    public ImageItem(String parentPath, JSONObject jsonObject, float width, float height) {
        this.json = jsonObject != null ? jsonObject.toString() : "{}";
        if (jsonObject == null) {
            return;
        }
        JSONArray edge = jsonObject.optJSONArray("edge");
        if (edge != null) {
            float scale = width != 1.0f ? 100f : 1f;
            float left = (float) edge.optDouble(0) / width * scale;
            float top = (float) edge.optDouble(1) / height * scale;
            float right = 100 - (float) edge.optDouble(2) / width * scale;
            float bottom = 100 - (float) edge.optDouble(3) / height * scale;
            points.add(new PointF(left, top));
            points.add(new PointF(right, top));
            points.add(new PointF(right, bottom));
            points.add(new PointF(left, bottom));
        }
        JSONArray pointArray = jsonObject.optJSONArray("pointFs");
        if (pointArray != null) {
            for (int i = 0; i < pointArray.length(); i++) {
                points.add(ViewUtils.parsePointF(pointArray.optString(i), width, height));
            }
        }
    }

    public List<PointF> getPoints() {
        return points;
    }

    /**
     * A new copy on each call, so callers cannot change the stored object.
     */
    public JSONObject toJson(GridImageItem item) throws JSONException {
        return new JSONObject(json);
    }
}
