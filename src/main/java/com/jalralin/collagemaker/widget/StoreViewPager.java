/*
 * A ViewPager whose constructor checks the context parameter and whose touch dispatch goes
 * straight to the standard ViewPager handling.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.Preconditions;

public final class StoreViewPager extends ViewPager {

    public StoreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Preconditions.checkParameterIsNotNull(context,"context");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
