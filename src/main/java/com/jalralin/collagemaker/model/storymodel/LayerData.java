/*
 * Holds a page's frame layers: a background ShapeCollection and a foreground ShapeList, both built
 * against the template width and height. Each of "bg" and "fg" may be an array or a single object;
 * a single object is wrapped into a one-element array first. toJson writes back whichever layers
 * exist and leaves out null ones.
 */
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
     * Null JSON leaves both layers null.
     */
    public LayerData(JSONObject json, float width, float height) {
        this.width = width;
        this.height = height;
        if (json != null) {
            JSONArray bgArray = json.optJSONArray("bg");
            if (bgArray != null) {
                this.bgData = new ShapeCollection("", bgArray, width, height);
            } else {
                JSONObject bgObject = json.optJSONObject("bg");
                // For example, "bg":{...} becomes [{...}] before ShapeCollection sees it. If "bg"
                // is neither an array nor an object, bgData stays null.
                JSONArray wrappedBg = new JSONArray();
                if (bgObject != null) {
                    wrappedBg.put(bgObject);
                    this.bgData = new ShapeCollection("", wrappedBg, width, height);
                }
            }
            JSONArray fgArray = json.optJSONArray("fg");
            if (fgArray != null) {
                this.fgData = new ShapeList("", fgArray, width, height);
                // The return skips the single-object check once an array is found.
                return;
            }
            JSONObject fgObject = json.optJSONObject("fg");
            JSONArray wrappedFg = new JSONArray();
            // With neither form present, fgData stays null and toJson omits "fg".
            if (fgObject != null) {
                wrappedFg.put(fgObject);
                this.fgData = new ShapeList("", wrappedFg, width, height);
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
        JSONObject json = new JSONObject();
        ShapeCollection bgData = this.bgData;
        if (bgData != null) {
            // bg is written in whatever form ShapeCollection.getJson gives, and the constructor
            // accepts either an array or an object.
            json.put("bg", bgData.getJson());
        }
        ShapeList fgData = this.fgData;
        if (fgData != null) {
            json.put("fg", fgData.toJsonArray());
        }
        return json;
    }
}
