/*
 * Builds the fourteen cutout shape models in a fixed order. Each pairs an icon drawable with a
 * selection drawable, with item type 1 and mask 16. Type 1 makes every model parse its icon's
 * vector path when it is built, so each call reads fourteen XML resources on the calling thread.
 * Mask 16 clears the pro flag. Each call returns a new mutable list holding new models.
 */
package com.jalralin.collagemaker.cutout;

import android.content.Context;

import instagramstory.instastory.storymaker.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Preconditions;

public final class CutoutShapes {
    public static final List<CutoutShapeModel> createShapes(Context context) {
        Preconditions.checkNotNullParameter(context, "context");
        ArrayList shapes = new ArrayList();
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ia, R.drawable.mx, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ig, R.drawable.my, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ih, R.drawable.mz, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ii, R.drawable.n0, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ij, R.drawable.n1, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ik, R.drawable.n2, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.il, R.drawable.n3, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.im, R.drawable.n4, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.in, R.drawable.n5, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ib, R.drawable.ms, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ic, R.drawable.mt, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.id, R.drawable.mu, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.ie, R.drawable.mv, false, 16));
        shapes.add(new CutoutShapeModel(context, 1, R.drawable.if_, R.drawable.mw, false, 16));
        return shapes;
    }
}
