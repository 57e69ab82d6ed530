/*
 * Describes one selectable cutout shape and turns its icon resource into a Path when it is built.
 * Item type 0 gets an empty Path. Any other type parses the icon as XML, takes a path element's
 * pathData attribute and converts it with PathParser. equals, hashCode and toString cover context,
 * itemType, iconId, selectId and the pro flag. The parsed path plays no part in them.
 */
package com.jalralin.collagemaker.cutout;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.text.TextUtils;

import androidx.core.graphics.PathParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.Preconditions;
import unnamed.PreferenceUtils;

public final class CutoutShapeModel {
    private final Context context;
    private final int iconId;
    private final boolean isPro;
    private final Path path;
    private final int selectId;
    private final int itemType;

    public CutoutShapeModel(Context context, int itemType, int iconId, int selectId, boolean pro, int mask) {
        Preconditions.checkNotNullParameter(context, "context");
        // Bit 16 in mask forces the pro flag off whatever pro says. CutoutShapes passes 16 for
        // each shape, so all of its models are non-pro.
        boolean proValue = (mask & 16) != 0 ? false : pro;
        this.context = context;
        this.itemType = itemType;
        this.iconId = iconId;
        this.selectId = selectId;
        this.isPro = proValue;

        Path path = null;
        if (itemType == 0) {
            path = new Path();
        } else {
            XmlResourceParser xml = null;
            try {
                xml = context.getResources().getXml(iconId);
                String pathData = "";
                int eventType = xml.getEventType();

                // Reads the pathData of the vector drawable's <path> element
                while (eventType != 1) {
                    // Event type 2 is START_TAG, and the loop ends at 1, END_DOCUMENT. The first
                    // pathData attribute of each path tag is taken, and a later path tag
                    // overwrites an earlier one.
                    if (eventType == 2 && "path".equals(xml.getName())) {
                        for (int index = 0; index < xml.getAttributeCount(); index++) {
                            if ("pathData".equals(xml.getAttributeName(index))) {
                                pathData = xml.getAttributeValue(index);
                                break;
                            }
                        }
                    }
                    eventType = xml.next();
                }

                // If no pathData is found, path stays null. Parse and I/O errors are printed and
                // also leave path null.
                if (!TextUtils.isEmpty(pathData)) {
                    path = PathParser.createPathFromPathData(pathData);
                }
            } catch (XmlPullParserException | IOException exception) {
                exception.printStackTrace();
            } finally {
                // The parser is closed on every exit from the try, including after an exception.
                if (xml != null) {
                    xml.close();
                }
            }

            Preconditions.checkNotNullExpressionValue(path, "Utils.getPathByVector(context, iconId)");
        }
        this.path = path;
    }

    public final int getIconId() {
        return iconId;
    }

    public final Path getPath() {
        return path;
    }

    public final int getSelectId() {
        return selectId;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof CutoutShapeModel) {
                CutoutShapeModel model = (CutoutShapeModel) object;
                // Context is compared with Preconditions.areEqual. Two models are equal only when
                // they share an equal context as well as the same type, ids and pro flag.
                if (Preconditions.areEqual(context, model.context)) {
                    if (itemType == model.itemType
                            && iconId == model.iconId
                            && selectId == model.selectId
                            && isPro == model.isPro) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Context context = this.context;
        // Combines the fields with multiplier 31 in the same order equals checks them, so equal
        // models hash equally. For example, context hash 0, itemType 1, iconId 2, selectId 3 and
        // not pro gives 31806.
        int hash = (((((((context != null ? context.hashCode() : 0) * 31) + itemType) * 31) + iconId) * 31) + selectId) * 31;
        return hash + (isPro ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = PreferenceUtils.newStringBuilder("CutoutShapeModel(context=");
        stringBuilder.append(context);
        stringBuilder.append(", itemType=");
        stringBuilder.append(itemType);
        stringBuilder.append(", iconId=");
        stringBuilder.append(iconId);
        stringBuilder.append(", selectId=");
        stringBuilder.append(selectId);
        stringBuilder.append(", isPro=");
        stringBuilder.append(isPro);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
