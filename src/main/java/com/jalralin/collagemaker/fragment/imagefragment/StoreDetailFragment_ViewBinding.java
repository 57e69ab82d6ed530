/*
 * Binds the four clickable views R.id.db, R.id.de, R.id.dr and R.id.e7 of StoreDetailFragment's
 * layout to the fragment's onClick. That method dispatches on these same ids to go back, start a
 * purchase, open the subscription page or open a preview. Each view is stored so unbind can detach
 * its listener. unbind runs once, clearing target and throwing on any later call.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.g;
import unnamed.h;

public final class StoreDetailFragment_ViewBinding implements Unbinder {
    /**
     * The field names follow what onClick does for each id: back for R.id.db, buy for R.id.de, the
     * subscription button for R.id.dr and preview for R.id.e7.
     */
    private View backView;
    private View buyView;
    private StoreDetailFragment target;
    private View freeTrialView;
    private View previewView;

    @UiThread
    public StoreDetailFragment_ViewBinding(StoreDetailFragment storeDetailFragment, View view) {
        this.target = storeDetailFragment;
        View backView = h.a(view, R.id.db, "method 'onClick'");
        this.backView = backView;
        backView.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                // Every listener passes the clicked view itself, because onClick chooses its
                // action by that view's id.
                storeDetailFragment.onClick(view);
            }
        });
        View buyView = h.a(view, R.id.de, "method 'onClick'");
        this.buyView = buyView;
        buyView.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                storeDetailFragment.onClick(view);
            }
        });
        View freeTrialView = h.a(view, R.id.dr, "method 'onClick'");
        this.freeTrialView = freeTrialView;
        freeTrialView.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                storeDetailFragment.onClick(view);
            }
        });
        View previewView = h.a(view, R.id.e7, "method 'onClick'");
        this.previewView = previewView;
        previewView.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                storeDetailFragment.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared before the listeners, which makes it the flag that turns a second
        // unbind into the exception below.
        if (this.target != null) {
            this.target = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.buyView.setOnClickListener(null);
            this.buyView = null;
            this.freeTrialView.setOnClickListener(null);
            this.freeTrialView = null;
            this.previewView.setOnClickListener(null);
            this.previewView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
