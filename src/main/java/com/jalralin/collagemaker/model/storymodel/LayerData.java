package com.jalralin.collagemaker.model.storymodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShapeCollection;
import unnamed.ShapeList;

public final class LayerData {
    private final float width;
    private final float height;
    private ShapeCollection bgData;
    private ShapeList fgData;

    /**
     * "bg" and "fg" each accept either an array or a single object; a single object is wrapped in
     * a one-element array. A missing key leaves that layer null.
     */
    public LayerData(JSONObject jSONObject, float f, float f2) {
        this.width = f;
        this.height = f2;
        if (jSONObject != null) {
            JSONArray optJSONArray = jSONObject.optJSONArray("bg");
            if (optJSONArray != null) {
                this.bgData = new ShapeCollection("", optJSONArray, f, f2);
            } else {
                JSONObject optJSONObject = jSONObject.optJSONObject("bg");
                JSONArray jSONArray = new JSONArray();
                if (optJSONObject != null) {
                    jSONArray.put(optJSONObject);
                    this.bgData = new ShapeCollection("", jSONArray, f, f2);
                }
            }
            JSONArray optJSONArray2 = jSONObject.optJSONArray("fg");
            if (optJSONArray2 != null) {
                this.fgData = new ShapeList("", optJSONArray2, f, f2);
                // The early return works only because fg is parsed last. Anything added after this
                // point would be skipped when "fg" is an array.
                return;
            }
            JSONObject optJSONObject2 = jSONObject.optJSONObject("fg");
            JSONArray jSONArray2 = new JSONArray();
            if (optJSONObject2 != null) {
                jSONArray2.put(optJSONObject2);
                this.fgData = new ShapeList("", jSONArray2, f, f2);
            }
        }
    }

    public final ShapeCollection getBgData() {
        return this.bgData;
    }

    public final ShapeList getFgData() {
        return this.fgData;
    }

    /**
     * 设置bgData数据
     */
    public final void setBgData(ShapeCollection shapeCollection) {
        this.bgData = shapeCollection;
    }

    /**
     * 设置FgData数据
     */
    public final void setFgData(ShapeList shapeList) {
        this.fgData = shapeList;
    }

    /**
     * 将当前对象转化为JSONObject
     */
    public final JSONObject toJson() throws JSONException {
        // Null layers are left out, so a missing layer stays missing after a round trip. fg is
        // always written as an array, which the constructor accepts.
        JSONObject jSONObject = new JSONObject();
        ShapeCollection shapeCollection = this.bgData;
        if (shapeCollection != null) {
            jSONObject.put("bg", shapeCollection.getJson());
        }
        ShapeList fgData = this.fgData;
        if (fgData != null) {
            jSONObject.put("fg", fgData.toJsonArray());
        }
        return jSONObject;
    }
}
