/*
 * Gives per-position data for an icon tab strip: page count, icon resource, a pro flag and a
 * new-feature flag.
 */
package com.jalralin.collagemaker.widget;

public interface IconPagerAdapter {
  int getCount();

  Object getIconRes(int index);

  boolean isPro(int position);

  boolean enabledNewFeature(int position);
}
