/*
 * Indicator contract bound to a ViewPager. Being a page-change listener itself, it receives the
 * pager's scroll events, and it takes a separate listener through setOnPageChangeListener.
 */
package com.jalralin.collagemaker.widget;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(OnPageChangeListener listener);

    void notifyDataSetChanged();
}
