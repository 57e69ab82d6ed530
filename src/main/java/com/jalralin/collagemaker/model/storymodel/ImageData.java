/*
 * One image slot of a story page, read from and written to JSON. The constructor puts path, width,
 * matrix, flips, rotation and filter into a GridImageItem, and puts the "image" settings into an
 * ImageItem. toJson reads the current values back from the GridImageItem, so edits made to it
 * after loading are what get saved. image is set only when JSON is given, so an instance built
 * without JSON needs image assigned before getImage or toJson.
 */
package com.jalralin.collagemaker.model.storymodel;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import instagramstory.instastory.storymaker.R;

import java.util.Objects;

import org.json.JSONObject;

import unnamed.FilterJsonReader;
import unnamed.FilterJsonWriter;
import unnamed.FilterProperty;
import unnamed.ImageItem;
import unnamed.ImageUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StoryUtils;
import unnamed.StringUtils;
import unnamed.ViewUtils;

public final class ImageData {
    private final float viewWidth;
    private final float viewHeight;
    /**
     * Assigned only from the "image" JSON object or by callers. getImage and toJson throw while it
     * is null.
     */
    public ImageItem image;
    private final int imageWidth;
    /**
     * A 3x3 matrix as 9 floats. Without JSON it stays all zeros.
     */
    private float[] matrix;
    private final GridImageItem graphicItem;
    private String path;
    private CropData cropData;
    private String recommendFilter;

    /**
     * Delegates with no JSON and a 1x1 view size, so image stays unset and imageWidth is 0.
     */
    public ImageData() {
        this(null, 1.0f, 1.0f);
    }

    public final CropData getCropData() {
        return this.cropData;
    }

    public final GridImageItem getGraphicItem() {
        return this.graphicItem;
    }

    public final ImageItem getImage() {
        ImageItem imageItem = this.image;
        if (imageItem != null) {
            return imageItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("image");
        return null;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getRecommendFilter() {
        return this.recommendFilter;
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public final void setRecommendFilter(String str) {
        this.recommendFilter = str;
    }

    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Resource images write neither path nor width, so on reload the path falls back to
            // the drawable default and the width to 0.
            if (!this.graphicItem.isResourceImage()) {
                json.put("path", ImageUtils.uriToPath(this.graphicItem.getSrcUri()));
                json.put("width", this.graphicItem.getImageWidth());
            }
            GridImageItem gridImageItem = this.graphicItem;
            json.put("matrix", ViewUtils.floatArrayToJson(gridImageItem.getMatrixValues()));
            json.put("vFlip", gridImageItem.isVFlip());
            json.put("hFlip", gridImageItem.isHFlip());
            json.put("degree", gridImageItem.getDegree());
            ImageItem imageItem = this.image;
            if (imageItem == null) {
                Intrinsics.throwUninitializedPropertyAccessException("image");
                imageItem = null;
            }
            json.put("image", imageItem.toJson(gridImageItem));
            FilterProperty filterProperty = gridImageItem.getGpuFilter().getFilterProperty();
            // A missing filter property throws here, and the catch below rethrows it.
            Objects.requireNonNull(filterProperty);
            // The filter is stored as a JSON string, not a nested object, which matches the
            // constructor reading it with optString.
            String filterJson = new FilterJsonWriter().getGson().toJson(filterProperty);
            if (filterJson != null) {
                json.put("filter", filterJson);
            }
            // org.json removes the key when the value is null, so an unset recommendFilter writes
            // no entry.
            json.put("recommendFilter", this.recommendFilter);
            return json;
        } catch (Throwable thrown) {
            // Any failure, including JSONException, leaves this method as an undeclared exception.
            throw sneakyThrow(thrown);
        }
    }

    public ImageData(JSONObject json, float viewWidth, float viewHeight) {
        this.cropData = new CropData();
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        Context appContext = StoryUtils.INSTANCE.getAppContext();
        // The default path is this bundled drawable's path, or "" when it cannot be resolved.
        String drawablePath = ViewUtils.getDrawablePath(appContext, R.drawable.is);
        if (drawablePath == null) {
            drawablePath = "";
        }
        this.path = drawablePath;
        this.matrix = new float[9];
        this.graphicItem = new GridImageItem();
        if (json != null) {
            this.imageWidth = json.optInt("width", 0);
            String path = json.optString("path");
            // A missing or empty "path" keeps the drawable default.
            if (!(path == null || path.length() == 0)) {
                this.path = path;
            }
            float[] matrixValues = ViewUtils.optFloatArray(json, "matrix");
            if (matrixValues != null) {
                this.matrix = matrixValues;
            }
            JSONObject imageJson = json.optJSONObject("image");
            // A missing "image" object throws here, so image entries must carry one.
            Intrinsics.checkNotNullExpressionValue(imageJson, "jsonObject.optJSONObject(\"image\")");
            this.image = new ImageItem("", imageJson, viewWidth, viewHeight);
            // Applies either the parsed matrix or the all-zero default.
            this.graphicItem.setMatrixValues(this.matrix);
            String filterJson = json.optString("filter");
            if (!(filterJson == null || filterJson.length() == 0)) {
                ISGPUFilter gpuFilter = this.graphicItem.getGpuFilter();
                FilterProperty filterProperty = new FilterJsonReader().fromJson(filterJson, FilterProperty.class);
                // Filter text containing "FP_31":true gets encrypt type 2.
                if (StringUtils.containsDefault(filterJson, "\"FP_31\":true", false, 2, null)) {
                    filterProperty.setEncryptType(2);
                }
                Intrinsics.checkNotNullExpressionValue(filterProperty, "Gson().fromJson(filter, \u2026  }\n                    }");
                gpuFilter.setFilterProperty(filterProperty);
                try {
                    // An index above 0 replaces the lookup image with that entry of the filter
                    // names. Index 0, a missing key, bad JSON or an out-of-range index leave the
                    // filter as read, because the exception is swallowed.
                    int filterIndex = new JSONObject(filterJson).optInt("FP_1");
                    if (filterIndex > 0) {
                        this.graphicItem.getGpuFilter().getFilterProperty().setLookupImagePath(AppConfig.instance.getFilterNames()[filterIndex]);
                    }
                } catch (Exception unused) {
                }
            }
            this.recommendFilter = json.optString("recommendFilter", null);
            this.graphicItem.setVFlip(json.optBoolean("vFlip", false));
            this.graphicItem.setHFlip(json.optBoolean("hFlip", false));
            this.graphicItem.setDegree(json.optInt("degree", 0));
            // Returning here ensures the final imageWidth is assigned only once; the line below
            // covers the no-JSON case.
            return;
        }
        this.imageWidth = 0;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
