/*
 * Custom card container that inflates its own layout into itself at construction, looks up three
 * child views and gives the top one a rounded outline. Both constructors compute four spacing
 * values from dp and then run the same initViews step, so any change to setup must go into
 * initViews to reach both paths. The whole card is drawn through a hardware layer.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import instagramstory.instastory.storymaker.R;

import unnamed.Preconditions;
import unnamed.ViewUtils;

public final class TransformCardView extends FrameLayout {

  /**
   * Evaluated during instance initialisation, which runs right after super returns, so
   * getContext() is already set.
   */
  private final int maxWidth = ViewUtils.getScreenWidth(getContext());

  private final float cardSpacingSmall;

  private final float cardSpacingMedium;

  private final float cardSpacingLarge;

  private final float cardSpacingXLarge;

  private View topView;

  private View middleView;

  private View bottomView;

  private boolean supportsOutline;

  public TransformCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // These conversions use getContext() from the superclass, not the parameter, which is why they
    // can run before the null checks.
    cardSpacingSmall = ViewUtils.dpToPx(getContext(), 2f);
    cardSpacingMedium = ViewUtils.dpToPx(getContext(), 3f);
    cardSpacingLarge = ViewUtils.dpToPx(getContext(), 10f);
    cardSpacingXLarge = ViewUtils.dpToPx(getContext(), 13f);
    Preconditions.checkNotNullParameter(context, "context");
    Preconditions.checkNotNullParameter(attrs, "attrs");
    initViews(context);
  }

  public TransformCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    cardSpacingSmall = ViewUtils.dpToPx(getContext(), 2f);
    cardSpacingMedium = ViewUtils.dpToPx(getContext(), 3f);
    cardSpacingLarge = ViewUtils.dpToPx(getContext(), 10f);
    cardSpacingXLarge = ViewUtils.dpToPx(getContext(), 13f);
    Preconditions.checkNotNullParameter(context, "context");
    Preconditions.checkNotNullParameter(attrs, "attrs");
    initViews(context);
  }

  private final void initViews(Context context) {
    this.supportsOutline = ViewUtils.supportsOutline(context);
    // Renders the card and its children into an offscreen hardware layer.
    this.setLayerType(LAYER_TYPE_HARDWARE, null);
    // Attaches the inflated children to this view, which is why the lookups below can use this
    // view's own findViewById.
    LayoutInflater.from(context).inflate(R.layout.fa, this);
    View topChild = findViewById(androidx.browser.R.id.top);
    Preconditions.checkNotNullExpressionValue(topChild, "findViewById(R.id.top)");
    this.topView = topChild;
    View middleChild = findViewById(R.id.ly);
    Preconditions.checkNotNullExpressionValue(middleChild, "findViewById(R.id.middle)");
    this.middleView = middleChild;
    View bottomChild = findViewById(androidx.browser.R.id.bottom);
    Preconditions.checkNotNullExpressionValue(bottomChild, "findViewById(R.id.bottom)");
    this.bottomView = bottomChild;
    float r = ViewUtils.dpToPx(context, 5.0f);
    View view = this.topView;
    if (view != null) {
      view.setOutlineProvider(new RoundRectOutlineProvider(r));
    } else {
      Preconditions.throwUninitializedProperty("topView");
      throw null;
    }
  }
}
