/*
 * Parses one sticker entry from JSON text into a StickerItem: path, matrix, flip, selection,
 * colour settings, index and package name. With no text, the path is "" and the StickerItem keeps
 * its defaults. Malformed text escapes as an undeclared JSONException. Nothing here writes JSON;
 * StoryData saves stickers from its container's items.
 */
package com.jalralin.collagemaker.model.storymodel;

import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import unnamed.StickerModel;
import unnamed.ViewUtils;

public final class StickerData {
    private String path;
    private StickerModel stickerModel;
    private StickerItem stickerGraphic;

    public StickerData() {
        this(null);
    }

    public final String getPath() {
        return this.path;
    }

    public final StickerModel getStickerModel() {
        return this.stickerModel;
    }

    public final StickerItem getStickerGraphic() {
        return this.stickerGraphic;
    }

    public final void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public final void setStickerModel(StickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    /**
     * The text is a JSON object string, for example one entry of StoryData's "stickerList".
     */
    public StickerData(String jsonText) {
        this.path = "";
        this.stickerGraphic = new StickerItem();
        try {
            if (jsonText != null) {
                JSONObject json = new JSONObject(jsonText);
                String path = json.optString("path");
                Intrinsics.checkNotNullExpressionValue(path, "jsonObject.optString(\"path\")");
                this.path = path;
                float[] matrixValues = ViewUtils.optFloatArray(json, "matrix");
                if (matrixValues != null) {
                    // Without a "matrix" array, the item keeps its own default matrix.
                    this.stickerGraphic.setMatrixValues(matrixValues);
                }
                this.stickerGraphic.setHFlip(json.optBoolean("hFlip"));
                // "disableSelect" defaults to true, so selection stays off unless the key is
                // false.
                this.stickerGraphic.setSelectedEnabled(!json.optBoolean("disableSelect", true));
                this.stickerGraphic.setCustomColor(json.optBoolean("isCustomColor"));
                this.stickerGraphic.setChangeColorEnabled(json.optBoolean("enableChangeColor", false));
                // This default colour applies when "color" is missing.
                this.stickerGraphic.setColor(json.optInt("color", -16777216));
                String colorType = json.optString("colorType", "DefaultColor");
                Intrinsics.checkNotNullExpressionValue(colorType, "jsonObject.optString(\"colorType\", \"DefaultColor\")");
                this.stickerGraphic.setColorType(colorType);
                // The index is 0 when the key is missing.
                this.stickerGraphic.setIndex(json.optInt("index"));
                String packageName = json.optString("packageName", "None");
                Intrinsics.checkNotNullExpressionValue(packageName, "jsonObject.optString(\"packageName\", \"None\")");
                this.stickerGraphic.setPackageName(packageName);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
