/*
 * Supplies a rounded outline that is inset 10 pixels at the top and right, so for a 200 by 100
 * view the rect runs from (0, 10) to (190, 100), with corners of the given radius.
 */
package com.jalralin.collagemaker.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import unnamed.Preconditions;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {

    final float radius;

    RoundRectOutlineProvider(float r) {
        this.radius = r;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Preconditions.checkNotNullParameter(view, "view");
        Preconditions.checkNotNullParameter(outline, "outline");
        outline.setRoundRect(0, 10, view.getWidth() - 10, view.getHeight(), this.radius);
    }
}
