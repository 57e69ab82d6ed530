package com.jalralin.collagemaker.model.storymodel;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger2;

/**
 * A whole story template: frame layers, blur, images, stickers and texts, plus the
 * GridContainerItem that holds them. It is rebuilt from JSON and written back to it.
 */
public final class StoryData {
    private final LayerData frameData;
    private final BlurData blurData;
    private final List<ImageData> imageList;
    private final List<StickerData> stickerList;
    private final List<StoryItem> textList;

    private final int layoutHeight;

    private final GridContainerItem graphicsHolder;
    private String from;
    // A page built without JSON is a new blank page
    private final boolean initial;

    public StoryData() {
        this(null);
    }

    public StoryData(JSONObject jSONObject) {
        this.from = "";
        this.imageList = new ArrayList<>();
        this.stickerList = new ArrayList<>();
        this.textList = new ArrayList<>();
        this.graphicsHolder = new GridContainerItem();
        this.initial = jSONObject == null;
        // Without JSON the layers get a 1x1 size and no content, and layoutHeight is 0.
        if (jSONObject == null) {
            this.frameData = new LayerData(null, 1.0f, 1.0f);
            this.blurData = new BlurData(null, 1.0f, 1.0f);
            this.layoutHeight = 0;
            return;
        }
        String optString = jSONObject.optString("from");
        Intrinsics.checkNotNullExpressionValue(optString, "jsonObject.optString(\"from\")");
        this.from = optString;
        this.layoutHeight = jSONObject.optInt("layoutHeight", 0);
        // "bgColor" is read into setBackgroundColor, and toJson writes it back from
        // getBackgroundColor. Both sides must change together.
        this.graphicsHolder.setBackgroundColor(jSONObject.optInt("bgColor", -1));
        this.graphicsHolder.getBackgroundItem().setBgColorCustom(jSONObject.optBoolean("isBgColorCustom"));
        String optString2 = jSONObject.optString("templateName");
        Intrinsics.checkNotNullExpressionValue(optString2, "jsonObject.optString(\"templateName\")");
        this.graphicsHolder.setLabel(optString2);
        this.graphicsHolder.setLayoutIndex(jSONObject.optInt("templateIndex"));

        // Missing sizes default to 1.0. These two values are handed to every layer, image and the
        // holder's scales.
        float optDouble = (float) jSONObject.optDouble("templateWidth", 1.0d);
        float optDouble2 = (float) jSONObject.optDouble("templateHeight", 1.0d);
        this.graphicsHolder.setScale2(optDouble);
        this.graphicsHolder.setBaseScale(optDouble2);
        this.frameData = new LayerData(jSONObject.optJSONObject("frameData"), optDouble, optDouble2);


        this.blurData = new BlurData(jSONObject.optJSONObject("blurData"), optDouble, optDouble2);
        JSONArray optJSONArray = jSONObject.optJSONArray("imageList");
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                this.imageList.add(new ImageData(optJSONArray.optJSONObject(i), optDouble, optDouble2));
            }
        }
        JSONArray optJSONArray2 = jSONObject.optJSONArray("stickerList");
        if (optJSONArray2 != null) {
            int length2 = optJSONArray2.length();
            for (int i2 = 0; i2 < length2; i2++) {
                // Each element is passed on as text. optString turns an object element into its
                // JSON string, which StickerData parses again.
                this.stickerList.add(new StickerData(optJSONArray2.optString(i2)));
            }
        }
        JSONArray optJSONArray3 = jSONObject.optJSONArray("textList");
        if (optJSONArray3 != null) {
            int length3 = optJSONArray3.length();
            for (int i3 = 0; i3 < length3; i3++) {
                this.textList.add(new StoryItem(optJSONArray3.optString(i3)));
            }
        }
    }

    /**
     * Releases only the holder; the parsed lists are left as they are.
     */
    public final void clear() {
        Logger2.debug("StoryData", "delete");
        this.graphicsHolder.release();
    }

    public final BlurData getBlurData() {
        return this.blurData;
    }

    public final GridContainerItem getGraphicsHolder() {
        return this.graphicsHolder;
    }

    public final LayerData getFrameData() {
        return this.frameData;
    }

    public final String getFrom() {
        return this.from;
    }

    public final List<ImageData> getImageList() {
        return this.imageList;
    }

    public final boolean isInitial() {
        return this.initial;
    }

    public final int getLayoutHeight() {
        return this.layoutHeight;
    }

    public final List<StickerData> getStickerList() {
        return this.stickerList;
    }

    public final List<StoryItem> getTextList() {
        return this.textList;
    }

    public final void setFrom(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.from = str;
    }

    /**
     * 将当前对象转化为JSONObject
     */
    public final JSONObject toJson() throws JSONException {
        // Indices are updated before any item is written.
        this.graphicsHolder.updateItemIndices();
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("from", this.from);
        // Stickers, texts and layoutHeight are written from graphicsHolder, not from stickerList,
        // textList or the field read in.
        jSONObject.put("layoutHeight", this.graphicsHolder.getLayoutHeight());
        jSONObject.put("templateName", this.graphicsHolder.getLabel());
        jSONObject.put("templateIndex", this.graphicsHolder.getLayoutIndex());
        jSONObject.put("templateWidth", Float.valueOf(this.graphicsHolder.getScale2()));
        jSONObject.put("templateHeight", Float.valueOf(this.graphicsHolder.getBaseScale()));
        jSONObject.put("bgColor", this.graphicsHolder.getBackgroundColor());
        jSONObject.put("isBgColorCustom", this.graphicsHolder.getBackgroundItem().isBgColorCustom());
        jSONObject.put("frameData", this.frameData.toJson());

        jSONObject.put("blurData", this.blurData.toJson());
        JSONArray jSONArray = new JSONArray();
        for (ImageData imageData : this.imageList) {
            // Throws if any entry was built without JSON, since ImageData.toJson needs image.
            jSONArray.put(imageData.toJson());
        }
        jSONObject.put("imageList", jSONArray);
        JSONArray jSONArray2 = new JSONArray();
        for (StickerItem stickerItem : this.graphicsHolder.getImageItems()) {
            jSONArray2.put(stickerItem.toJson());
        }
        jSONObject.put("stickerList", jSONArray2);
        JSONArray jSONArray3 = new JSONArray();
        for (TextItem textItem : this.graphicsHolder.getTextItems()) {
            jSONArray3.put(textItem.toJson2());
        }
        jSONObject.put("textList", jSONArray3);
        return jSONObject;
    }
}
