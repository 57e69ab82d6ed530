/*
 * Builds a StoryItem's TextItem from a saved JSON string, or a blank TextItem when the string is
 * null. JSON that uses short keys is first rewritten to full field names. Gson then parses it,
 * reading only @Expose fields and using MatrixTypeAdapter for Matrix values. Bold, italic and
 * letter spacing are pushed back through setters, and the layer is always set to 0. matrixInfo is
 * not set by these constructors.
 */
package com.jalralin.collagemaker.model.storymodel

import android.graphics.Matrix
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import unnamed.MatrixInfo
import unnamed.MatrixTypeAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class StoryItem {
    val textItem: com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
    var matrixInfo: MatrixInfo? = null

    constructor() : this(null)

    constructor(strObj: String?) {
        if (strObj != null) {
            var strObj = strObj
            // Map short JSON keys to TextItem field names.
            if (strObj.contains("{\"H\":")) {
                // Each pattern includes both quotes and the colon, so replacing "h": does not
                // affect "ha":.
                strObj = strObj
                    .replace("\"H\":", "\"isBack\":")
                    .replace("\"I\":", "\"orgText\":")
                    .replace("\"J\":", "\"text\":")
                    .replace("\"N\":", "\"lineSpace\":")
                    .replace("\"O\":", "\"letterSpace\":")
                    .replace("\"P\":", "\"textSize\":")
                    .replace("\"S\":", "\"textAlphaProgress\":")
                    .replace("\"U\":", "\"backgroundAlphaProgress\":")
                    .replace("\"Z\":", "\"enableShadow\":")
                    .replace("\"aa\":", "\"enableOutline\":")
                    .replace("\"ba\":", "\"enableItalic\":")
                    .replace("\"ca\":", "\"enableAllCaps\":")
                    .replace("\"ea\":", "\"gradientPosition\":")
                    .replace("\"fa\":", "\"textWidth\":")
                    .replace("\"ga\":", "\"isFrame\":")
                    .replace("\"ha\":", "\"isTextColorCustom\":")
                    .replace("\"ia\":", "\"orgTextColor\":")
                    .replace("\"ja\":", "\"textColor\":")
                    .replace("\"ka\":", "\"alignment\":")
                    .replace("\"la\":", "\"orgFontPath\":")
                    .replace("\"ma\":", "\"fontPath\":")
                    .replace("\"oa\":", "\"isBgColorCustom\":")
                    .replace("\"pa\":", "\"bgColor\":")
                    .replace("\"h\":", "\"matrix\":")
                    .replace("\"k\":", "\"scale\":")
                    .replace("\"l\":", "\"degree\":")
                    .replace("\"p\":", "\"selectedEnabled\":")
                    .replace("\"q\":", "\"visible\":")
                    .replace("\"w\":", "\"vFlip\":")
                    .replace("\"x\":", "\"hFlip\":")
            }

            val textSerializer = GsonBuilder()
            // Fields without @Expose are not read and keep the values a new TextItem gives them.
            textSerializer.excludeFieldsWithoutExposeAnnotation()
            // The TypeToken subclass supplies the Matrix type that the custom adapter is
            // registered for.
            textSerializer.registerTypeAdapter(MatrixTypeToken().type, MatrixTypeAdapter())
            val parsedItem = textSerializer.create().fromJson(strObj, com.jalralin.collagemaker.photoproc.graphicsitems.TextItem::class.java)

            val textObj: com.jalralin.collagemaker.photoproc.graphicsitems.TextItem = com.jalralin.collagemaker.photoproc.graphicsitems.TextItem::class.java.cast(parsedItem)

            // Parsed values are passed back through their setters. Bold is only re-applied for
            // Roboto-Regular.ttf, from the saved enableBold, since the fresh paint is not bold;
            // italic and letter spacing are re-applied for every item.
            if (textObj.getFontPath().contentEquals("Roboto-Regular.ttf")) {
                // The already-rewritten string is parsed again with org.json; a missing enableBold
                // gives false.
                textObj.setBold(org.json.JSONObject(strObj).optBoolean("enableBold"))
            }
            textObj.setItalic(textObj.isItalic())
            textObj.setLetterSpacing(textObj.getLetterSpacing())
            textItem = textObj
        } else {
            textItem = com.jalralin.collagemaker.photoproc.graphicsitems.TextItem()
        }
        // Both branches end with the item on layer 0.
        textItem.setLayer(0)
    }

    private class MatrixTypeToken : TypeToken<Matrix>()
}
