/*
 * Connects the two views R.id.da and R.id.df in StickerColorFragment's layout to the fragment's
 * onClick through a g subclass that passes the clicked view unchanged. unbind detaches both
 * listeners and nulls the fields. It can run only once, because it clears target and throws when
 * target is already null.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.g;
import unnamed.h;

public final class StickerColorFragment_ViewBinding implements Unbinder {
    private View viewDa;
    private View viewDf;
    /**
     * Set in the constructor and nulled by unbind. Its null state is what makes a repeated unbind
     * throw rather than touch the nulled view fields.
     */
    private StickerColorFragment target;

    @UiThread
    public StickerColorFragment_ViewBinding(StickerColorFragment stickerColorFragment, View view) {
        this.target = stickerColorFragment;
        View viewDa = h.a(view, R.id.da, "method 'onClick'");
        this.viewDa = viewDa;
        viewDa.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                stickerColorFragment.onClick(view);
            }
        });
        View viewDf = h.a(view, R.id.df, "method 'onClick'");
        this.viewDf = viewDf;
        viewDf.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                stickerColorFragment.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target != null) {
            this.target = null;
            this.viewDa.setOnClickListener(null);
            this.viewDa = null;
            this.viewDf.setOnClickListener(null);
            this.viewDf = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
