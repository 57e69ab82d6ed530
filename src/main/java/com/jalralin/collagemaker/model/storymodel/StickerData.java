package com.jalralin.collagemaker.model.storymodel;

import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import unnamed.StickerModel;
import unnamed.ViewUtils;

/**
 * A sticker read from a JSON string. The StickerItem holds its matrix, flip, selection, color,
 * index and package name.
 */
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

    public final void setPath(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.path = str;
    }

    public final void setStickerModel(StickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    /**
     * A null string leaves path as "" and a default StickerItem. Malformed JSON is rethrown
     * unchecked.
     */
    public StickerData(String str) {
        this.path = "";
        this.stickerGraphic = new StickerItem();
        try {
            if (str != null) {
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("path");
                Intrinsics.checkNotNullExpressionValue(optString, "jsonObject.optString(\"path\")");
                this.path = optString;
                float[] optFloatArray = ViewUtils.optFloatArray(jSONObject, "matrix");
                if (optFloatArray != null) {
                    this.stickerGraphic.setMatrixValues(optFloatArray);
                }
                this.stickerGraphic.setHFlip(jSONObject.optBoolean("hFlip"));
                // Selection stays disabled unless "disableSelect" is present and false.
                this.stickerGraphic.setSelectedEnabled(!jSONObject.optBoolean("disableSelect", true));
                this.stickerGraphic.setCustomColor(jSONObject.optBoolean("isCustomColor"));
                this.stickerGraphic.setChangeColorEnabled(jSONObject.optBoolean("enableChangeColor", false));
                // The default -16777216 equals 0xFF000000, which is opaque black as an Android
                // ARGB color int.
                this.stickerGraphic.setColor(jSONObject.optInt("color", -16777216));
                String optString2 = jSONObject.optString("colorType", "DefaultColor");
                Intrinsics.checkNotNullExpressionValue(optString2, "jsonObject.optString(\"colorType\", \"DefaultColor\")");
                this.stickerGraphic.setColorType(optString2);
                // A missing index gives 0. Missing colorType and packageName give "DefaultColor"
                // and "None".
                this.stickerGraphic.setIndex(jSONObject.optInt("index"));
                String optString3 = jSONObject.optString("packageName", "None");
                Intrinsics.checkNotNullExpressionValue(optString3, "jsonObject.optString(\"packageName\", \"None\")");
                this.stickerGraphic.setPackageName(optString3);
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
