/*
 * One story page. The constructor reads the template settings into a GridContainerItem and builds
 * the frame, blur, image, sticker and text entries, all scaled to the template width and height.
 * toJson writes the page back, but it takes stickers and texts from the container's items rather
 * than from stickerList and textList. A page built without JSON is blank: its layers are 1x1 and
 * its lists are empty.
 */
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

public final class StoryData {
    private final LayerData frameData;
    private final BlurData blurData;
    private final List<ImageData> imageList;
    private final List<StickerData> stickerList;
    private final List<StoryItem> textList;

    /**
     * Read from JSON only. toJson writes the container's layout height instead.
     */
    private final int layoutHeight;

    private final GridContainerItem graphicsHolder;
    /**
     * "" unless set from JSON or setFrom.
     */
    private String from;
    // A page built without JSON is a new blank page
    private final boolean initial;

    public StoryData() {
        this(null);
    }

    public StoryData(JSONObject json) {
        this.from = "";
        this.imageList = new ArrayList<>();
        this.stickerList = new ArrayList<>();
        this.textList = new ArrayList<>();
        this.graphicsHolder = new GridContainerItem();
        this.initial = json == null;
        if (json == null) {
            // Empty layers and a height of 0; the container keeps its defaults.
            this.frameData = new LayerData(null, 1.0f, 1.0f);
            this.blurData = new BlurData(null, 1.0f, 1.0f);
            this.layoutHeight = 0;
            return;
        }
        String from = json.optString("from");
        Intrinsics.checkNotNullExpressionValue(from, "jsonObject.optString(\"from\")");
        this.from = from;
        this.layoutHeight = json.optInt("layoutHeight", 0);
        // "bgColor" is read into setBackgroundColor, and toJson writes it back from
        // getBackgroundColor. Both sides must change together.
        this.graphicsHolder.setBackgroundColor(json.optInt("bgColor", -1));
        this.graphicsHolder.getBackgroundItem().setBgColorCustom(json.optBoolean("isBgColorCustom"));
        String templateName = json.optString("templateName");
        Intrinsics.checkNotNullExpressionValue(templateName, "jsonObject.optString(\"templateName\")");
        this.graphicsHolder.setLabel(templateName);
        this.graphicsHolder.setLayoutIndex(json.optInt("templateIndex"));

        // Both sizes default to 1.0 and are passed to every child so positions scale to the
        // template.
        float templateWidth = (float) json.optDouble("templateWidth", 1.0d);
        float templateHeight = (float) json.optDouble("templateHeight", 1.0d);
        // Width is stored as scale2 and height as baseScale. toJson reads them back from the same
        // getters, so the pairing must stay matched.
        this.graphicsHolder.setScale2(templateWidth);
        this.graphicsHolder.setBaseScale(templateHeight);
        this.frameData = new LayerData(json.optJSONObject("frameData"), templateWidth, templateHeight);


        this.blurData = new BlurData(json.optJSONObject("blurData"), templateWidth, templateHeight);
        JSONArray imageArray = json.optJSONArray("imageList");
        if (imageArray != null) {
            int length = imageArray.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for a non-object entry, which yields an ImageData
                // without an image. Its toJson would then throw.
                this.imageList.add(new ImageData(imageArray.optJSONObject(i), templateWidth, templateHeight));
            }
        }
        JSONArray stickerArray = json.optJSONArray("stickerList");
        if (stickerArray != null) {
            int length = stickerArray.length();
            for (int i = 0; i < length; i++) {
                // Each entry is taken as text, so object entries arrive as their JSON string.
                this.stickerList.add(new StickerData(stickerArray.optString(i)));
            }
        }
        JSONArray textArray = json.optJSONArray("textList");
        if (textArray != null) {
            int length = textArray.length();
            for (int i = 0; i < length; i++) {
                this.textList.add(new StoryItem(textArray.optString(i)));
            }
        }
    }

    /**
     * Releases the container's resources; the lists are left as they are.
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

    public final void setFrom(String from) {
        Intrinsics.checkNotNullParameter(from, "<set-?>");
        this.from = from;
    }

    /**
     * 将当前对象转化为JSONObject
     */
    public final JSONObject toJson() throws JSONException {
        // Refreshes the container's item indices before any item is serialized.
        this.graphicsHolder.updateItemIndices();
        JSONObject json = new JSONObject();
        json.put("from", this.from);
        json.put("layoutHeight", this.graphicsHolder.getLayoutHeight());
        json.put("templateName", this.graphicsHolder.getLabel());
        json.put("templateIndex", this.graphicsHolder.getLayoutIndex());
        json.put("templateWidth", Float.valueOf(this.graphicsHolder.getScale2()));
        json.put("templateHeight", Float.valueOf(this.graphicsHolder.getBaseScale()));
        json.put("bgColor", this.graphicsHolder.getBackgroundColor());
        json.put("isBgColorCustom", this.graphicsHolder.getBackgroundItem().isBgColorCustom());
        json.put("frameData", this.frameData.toJson());

        json.put("blurData", this.blurData.toJson());
        JSONArray imageArray = new JSONArray();
        for (ImageData imageData : this.imageList) {
            // A failure in any image's toJson propagates unchecked out of this method.
            imageArray.put(imageData.toJson());
        }
        json.put("imageList", imageArray);
        JSONArray stickerArray = new JSONArray();
        // Stickers are saved from the container's image items, not from stickerList.
        for (StickerItem stickerItem : this.graphicsHolder.getImageItems()) {
            stickerArray.put(stickerItem.toJson());
        }
        json.put("stickerList", stickerArray);
        JSONArray textArray = new JSONArray();
        for (TextItem textItem : this.graphicsHolder.getTextItems()) {
            // Texts are saved from the container's text items with toJson2, not from textList.
            textArray.put(textItem.toJson2());
        }
        json.put("textList", textArray);
        return json;
    }
}
