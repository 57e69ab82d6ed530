/*
 * Holds blur settings read from one JSON object: a color, a size, mask and texture file paths, a
 * few flags, and three lists of outline points. The constructor does all the parsing once. It
 * resolves the mask and texture names against parentPath and turns edge insets and point strings
 * into PointF lists, and the getters only return those results. toJson rebuilds JSON from the
 * untouched source text, with the two resolved paths written back in place of the original names.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlurConfig {
    private final int blurColorValue;
    /**
     * Null when blurMask is absent; otherwise the name already resolved against parentPath, which
     * is also what toJson writes back.
     */
    private final String blurMaskPath;
    private final int blurSize;
    private final String blurTexturePath;
    private final boolean needSrcIn;
    /**
     * Source JSON text kept as received, so toJson can start from every original key, including
     * keys this class never reads.
     */
    private final String json;
    /**
     * Defaults to true when isBack is missing, unlike needSrcIn and pointFsDiff, which default to
     * false.
     */
    private final boolean back;
    private final boolean pointFsDiff;
    /**
     * Outline in order: the four corners from edge (top-left, top-right, bottom-right,
     * bottom-left), if present, followed by any parsed pointFs strings; empty when neither key
     * exists.
     */
    private final List<PointF> pointFs;
    /**
     * Built like pointFs, but from edge2 and pointFs2.
     */
    private final List<PointF> pointFs2;
    private final List<PointF> texturePointFs;

    public int getBlurColor() {
        return blurColorValue;
    }

    public String getBlurMaskPath() {
        return blurMaskPath;
    }

    public int getBlurSize() {
        return blurSize;
    }

    public String getBlurTexturePath() {
        return blurTexturePath;
    }

    public boolean isNeedSrcIn() {
        return needSrcIn;
    }

    public List<PointF> getPointFs() {
        return pointFs;
    }

    public List<PointF> getPointFs2() {
        return pointFs2;
    }

    public boolean isPointFsDiff() {
        return pointFsDiff;
    }

    public List<PointF> getTexturePointFs() {
        return texturePointFs;
    }

    public boolean isBack() {
        return back;
    }

    /**
     * width and height scale the edge insets and are passed to every point-string parse; edge2 and
     * textureEdge do not use them.
     */
    public BlurConfig(String parentPath, JSONObject jsonObject, float width, float height) {
        Preconditions.checkParameterNotNull(parentPath, "parentPath");
        Preconditions.checkParameterNotNull(jsonObject, "jsonObject");
        String jsonString = jsonObject.toString();
        Preconditions.checkExpressionNotNull(jsonString, "jsonObject.toString()");
        this.json = jsonString;
        this.back = jsonObject.optBoolean("isBack", true);
        this.needSrcIn = jsonObject.optBoolean("needSrcIn");
        this.blurSize = jsonObject.optInt("blurSize");
        this.blurColorValue = jsonObject.optInt("blurColor", Color.parseColor("#F2F2F2"));
        // A null fallback makes a missing key give null, so the path stays null and toJson leaves
        // blurMask as it was in the source.
        String blurMask = jsonObject.optString("blurMask", null);
        this.blurMaskPath = blurMask != null ? PreferenceUtils.resolvePath(parentPath, blurMask) : null;
        String blurTexture = jsonObject.optString("blurTexture", null);
        this.blurTexturePath = blurTexture != null ? PreferenceUtils.resolvePath(parentPath, blurTexture) : null;
        this.pointFs = new ArrayList();
        this.pointFsDiff = jsonObject.optBoolean("pointFsDiff");
        this.pointFs2 = new ArrayList();
        this.texturePointFs = new ArrayList();
        JSONArray edgeArray = jsonObject.optJSONArray("edge");
        if (edgeArray != null) {
            // Edge insets are turned into percentages unless the width is 1
            int scale = 1;
            if (width != 1.0f) {
                scale = 100;
            }
            // Example with width 200, height 100 and edge [20, 10, 40, 30]: left 20/200*100 = 10,
            // top 10/100*100 = 10, right 100 - 40/200*100 = 80, bottom 100 - 30/100*100 = 70.
            // Right and bottom are insets from the far side, hence the subtraction from 100, and a
            // missing array entry gives NaN from optDouble.
            float left = ((float) edgeArray.optDouble(0)) / width * scale;
            float top = ((float) edgeArray.optDouble(1)) / height * scale;
            float right = 100 - ((((float) edgeArray.optDouble(2)) / width) * scale);
            float bottom = 100 - ((((float) edgeArray.optDouble(3)) / height) * scale);
            this.pointFs.add(new PointF(left, top));
            this.pointFs.add(new PointF(right, top));
            this.pointFs.add(new PointF(right, bottom));
            this.pointFs.add(new PointF(left, bottom));
        }
        JSONArray pointArray = jsonObject.optJSONArray("pointFs");
        if (pointArray != null) {
            int length = pointArray.length();
            for (int index = 0; index < length; index++) {
                String pointString = pointArray.optString(index);
                Preconditions.checkExpressionNotNull(pointString, "it.optString(i)");
                // Parsed points are appended after any edge corners, so both keys feed one list.
                this.pointFs.add(ViewUtils.parsePointF(pointString, width, height));
            }
        }
        JSONArray edgeArray2 = jsonObject.optJSONArray("edge2");
        if (edgeArray2 != null) {
            // Unlike edge, these insets are not divided by width or height; they are used as
            // given, with right and bottom still subtracted from 100.
            float left2 = (float) edgeArray2.optDouble(0);
            float top2 = (float) edgeArray2.optDouble(1);
            float right2 = 100 - ((float) edgeArray2.optDouble(2));
            float bottom2 = 100 - ((float) edgeArray2.optDouble(3));
            this.pointFs2.add(new PointF(left2, top2));
            this.pointFs2.add(new PointF(right2, top2));
            this.pointFs2.add(new PointF(right2, bottom2));
            this.pointFs2.add(new PointF(left2, bottom2));
        }
        JSONArray pointArray2 = jsonObject.optJSONArray("pointFs2");
        if (pointArray2 != null) {
            int length = pointArray2.length();
            for (int index = 0; index < length; index++) {
                String pointString2 = pointArray2.optString(index);
                Preconditions.checkExpressionNotNull(pointString2, "it.optString(i)");
                this.pointFs2.add(ViewUtils.parsePointF(pointString2, width, height));
            }
        }
        JSONArray textureEdgeArray = jsonObject.optJSONArray("textureEdge");
        if (textureEdgeArray != null) {
            // Same direct treatment as edge2, with no scaling by width or height.
            float textureLeft = (float) textureEdgeArray.optDouble(0);
            float textureTop = (float) textureEdgeArray.optDouble(1);
            float textureRight = 100 - ((float) textureEdgeArray.optDouble(2));
            float textureBottom = 100 - ((float) textureEdgeArray.optDouble(3));
            this.texturePointFs.add(new PointF(textureLeft, textureTop));
            this.texturePointFs.add(new PointF(textureRight, textureTop));
            this.texturePointFs.add(new PointF(textureRight, textureBottom));
            this.texturePointFs.add(new PointF(textureLeft, textureBottom));
        }
        JSONArray texturePointArray = jsonObject.optJSONArray("texturePointFs");
        if (texturePointArray != null) {
            int length = texturePointArray.length();
            for (int index = 0; index < length; index++) {
                String texturePointString = texturePointArray.optString(index);
                Preconditions.checkExpressionNotNull(texturePointString, "it.optString(i)");
                this.texturePointFs.add(ViewUtils.parsePointF(texturePointString, width, height));
            }
        }
    }

    public final JSONObject toJson() throws JSONException {
        // Parsing the stored text gives a fresh object on each call, so changing the result never
        // affects this config.
        JSONObject result = new JSONObject(this.json);
        String maskPath = getBlurMaskPath();
        if (maskPath != null) {
            // Replaces the name from the source JSON with the path resolved in the constructor.
            result.remove("blurMask");
            result.put("blurMask", maskPath);
        }
        String texturePath = getBlurTexturePath();
        // Same replacement for the texture name; when blurTexture was absent the key stays absent.
        if (texturePath != null) {
            result.remove("blurTexture");
            result.put("blurTexture", texturePath);
        }
        return result;
    }
}
