/*
 * Gives a view an outline matching its full current bounds, so a 200 by 100 view gets the rect (0,
 * 0, 200, 100); a null outline leaves nothing set.
 */
package com.jalralin.collagemaker.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import unnamed.Preconditions;

public final class RectOutlineProvider extends ViewOutlineProvider {

  RectOutlineProvider() {}

  @Override
  public void getOutline(View view, Outline outline) {
    Preconditions.checkNotNullParameter(view, "view");
    if (outline != null) {
      outline.setRect(0, 0, view.getWidth(), view.getHeight());
    }
  }
}
