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

/**
 * One photo slot of a story: source path, transform matrix, flips, rotation and GPU filter, read
 * from and written to JSON.
 */
public final class ImageData {
    private final float viewWidth;
    private final float viewHeight;
    public ImageItem image;
    private final int imageWidth;
    private float[] matrix;
    private final GridImageItem graphicItem;
    private String path;
    private CropData cropData;
    private String recommendFilter;

    /**
     * Builds an instance without JSON, using a 1x1 view size. The path falls back to the bundled
     * drawable, imageWidth is 0, and image is never set.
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

    /**
     * Throws when the instance was built without JSON, since image is only assigned from the
     * "image" object.
     */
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

    public final void setPath(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.path = str;
    }

    public final void setRecommendFilter(String str) {
        this.recommendFilter = str;
    }

    public final JSONObject toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            // Resource images omit "path" and "width". On reload the path falls back to the
            // bundled drawable and the width to 0.
            if (!this.graphicItem.isResourceImage()) {
                jSONObject.put("path", ImageUtils.uriToPath(this.graphicItem.getSrcUri()));
                jSONObject.put("width", this.graphicItem.getImageWidth());
            }
            GridImageItem gridImageItem = this.graphicItem;
            jSONObject.put("matrix", ViewUtils.floatArrayToJson(gridImageItem.getMatrixValues()));
            jSONObject.put("vFlip", gridImageItem.isVFlip());
            jSONObject.put("hFlip", gridImageItem.isHFlip());
            jSONObject.put("degree", gridImageItem.getDegree());
            ImageItem imageItem = this.image;
            if (imageItem == null) {
                Intrinsics.throwUninitializedPropertyAccessException("image");
                imageItem = null;
            }
            jSONObject.put("image", imageItem.toJson(gridImageItem));
            FilterProperty filterProperty = gridImageItem.getGpuFilter().getFilterProperty();
            // A filter with no property fails here with a NullPointerException.
            Objects.requireNonNull(filterProperty);
            String json2 = new FilterJsonWriter().getGson().toJson(filterProperty);
            if (json2 != null) {
                jSONObject.put("filter", json2);
            }
            // A null recommendFilter removes the key, so reading it back gives null again.
            jSONObject.put("recommendFilter", this.recommendFilter);
            return jSONObject;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ImageData(JSONObject jSONObject, float f, float f2) {
        this.cropData = new CropData();
        this.viewWidth = f;
        this.viewHeight = f2;
        Context appContext = StoryUtils.INSTANCE.getAppContext();
        // Default path is the bundled drawable, or "" if that cannot be resolved. A non-empty
        // "path" overrides it.
        String drawablePath = ViewUtils.getDrawablePath(appContext, R.drawable.is);
        if (drawablePath == null) {
            drawablePath = "";
        }
        this.path = drawablePath;
        // Nine values form a 3x3 matrix. It stays all zeros unless "matrix" is present.
        this.matrix = new float[9];
        this.graphicItem = new GridImageItem();
        if (jSONObject != null) {
            this.imageWidth = jSONObject.optInt("width", 0);
            String optString = jSONObject.optString("path");
            if (!(optString == null || optString.length() == 0)) {
                this.path = optString;
            }
            float[] optFloatArray = ViewUtils.optFloatArray(jSONObject, "matrix");
            if (optFloatArray != null) {
                this.matrix = optFloatArray;
            }
            JSONObject optJSONObject = jSONObject.optJSONObject("image");
            // "image" is required whenever JSON is given. Without it, parsing fails here.
            Intrinsics.checkNotNullExpressionValue(optJSONObject, "jsonObject.optJSONObject(\"image\")");
            this.image = new ImageItem("", optJSONObject, f, f2);
            this.graphicItem.setMatrixValues(this.matrix);
            String optString2 = jSONObject.optString("filter");
            if (!(optString2 == null || optString2.length() == 0)) {
                ISGPUFilter gpuFilter = this.graphicItem.getGpuFilter();
                Object fromJson = new FilterJsonReader().fromJson(optString2, FilterProperty.class);
                if (StringUtils.containsDefault(optString2, "\"FP_31\":true", false, 2, null)) {
                    ((FilterProperty) fromJson).setEncryptType(2);
                }
                Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(filter, \u2026  }\n                    }");
                gpuFilter.setFilterProperty((FilterProperty) fromJson);
                try {
                    // FP_1 indexes the filter name table; for example, FP_1 = 3 uses
                    // getFilterNames()[3]. A value of 0 or less keeps the parsed lookup path. A
                    // bad index or bad JSON is swallowed by the catch.
                    int optInt = new JSONObject(optString2).optInt("FP_1");
                    if (optInt > 0) {
                        this.graphicItem.getGpuFilter().getFilterProperty().setLookupImagePath(AppConfig.instance.getFilterNames()[optInt]);
                    }
                } catch (Exception unused) {
                }
            }
            // The fallback is null, so a missing key gives null rather than "".
            this.recommendFilter = jSONObject.optString("recommendFilter", null);
            this.graphicItem.setVFlip(jSONObject.optBoolean("vFlip", false));
            this.graphicItem.setHFlip(jSONObject.optBoolean("hFlip", false));
            this.graphicItem.setDegree(jSONObject.optInt("degree", 0));
            return;
        }
        // imageWidth is final, so the no-JSON path must assign it too.
        this.imageWidth = 0;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
