/*
 * Holds a page's optional blur layer. It reads the "blur" object into a BlurConfig scaled to the
 * template size, wraps that in a BlurItem, and writes the item's parameters back under "blur".
 */
package com.jalralin.collagemaker.model.storymodel;

import com.jalralin.collagemaker.photoproc.graphicsitems.BlurItem;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BlurConfig;
import kotlin.jvm.internal.Intrinsics;

public final class BlurData {
    private final float width;
    private final float height;
    private BlurConfig blurModel;
    private BlurItem blurItem;

    /**
     * width and height are the template size, handed to BlurConfig. Without a "blur" object
     * both fields stay null and toJson writes an empty object.
     */
    public BlurData(JSONObject json, float width, float height) {
        this.width = width;
        this.height = height;
        if (json != null) {
            JSONObject blurJson = json.optJSONObject("blur");
            if (blurJson != null) {
                BlurConfig newModel = new BlurConfig("", blurJson, width, height);
                this.blurModel = newModel;
                this.blurItem = new BlurItem(newModel, false);
                BlurConfig blurConfig = this.blurModel;
                Intrinsics.checkNotNull(blurConfig);
                // The item kept from JSON is built with the flag true, while setBlurModel builds
                // one with false.
                this.blurItem = new BlurItem(blurConfig, true);
            }
        }
    }

    public final BlurItem getBlurItem() {
        return this.blurItem;
    }

    /**
     * Passing null clears the model but keeps the previous BlurItem, so toJson still writes the
     * old blur.
     */
    public final void setBlurModel(BlurConfig blurConfig) {
        this.blurModel = blurConfig;
        if (blurConfig != null) {
            this.blurItem = new BlurItem(blurConfig, false);
        }
    }

    /**
     * Serializes from the BlurItem's parameters, not from blurModel.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        BlurItem blurItem = this.blurItem;
        if (blurItem != null) {
            json.put("blur", blurItem.getBlurParams().toJson());
        }
        return json;
    }
}
