/*
 * Wires fourteen views of ImageTextFragment's layout to that fragment's onClick and later detaches
 * them. The constructor resolves each R.id constant through h.a on the given root view, keeps the
 * view in a field, and gives it a g subclass whose a(View) override passes the clicked view to
 * onClick unchanged. unbind reverses this by dropping the target, removing every listener and
 * nulling every field. The null target is what rejects a second unbind, so each instance can be
 * unbound only once.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.g;
import unnamed.h;

public final class ImageTextFragment_ViewBinding implements Unbinder {
    /**
     * Each view field exists only so unbind can reach the view again to remove its listener. Every
     * such field is null after unbind.
     */
    private View viewDy;
    private View viewDc;
    private View viewDw;
    private View viewDq;
    /**
     * Non-null from construction until unbind. Its null value is the sole marker that the bindings
     * were already cleared.
     */
    private ImageTextFragment target;
    private View viewEo;
    private View viewDi;
    private View viewE5;
    private View viewDa;
    private View viewDf;
    private View viewD9;
    private View viewDg;
    private View viewDd;
    private View viewDv;
    private View viewDz;

    @UiThread
    public ImageTextFragment_ViewBinding(ImageTextFragment imageTextFragment, View view) {
        this.target = imageTextFragment;
        View viewDw = h.a(view, R.id.dw, "method 'onClick'");
        this.viewDw = viewDw;
        // The listener captures the constructor parameter, not the target field, so nulling target
        // alone would not cut it off. This is why unbind removes each listener explicitly.
        viewDw.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                // All fourteen listeners call the same onClick with the clicked view itself. For
                // example, a tap on R.id.dw arrives as the view stored in viewDw.
                imageTextFragment.onClick(view);
            }
        });
        View viewDq = h.a(view, R.id.dq, "method 'onClick'");
        this.viewDq = viewDq;
        viewDq.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewEo = h.a(view, R.id.eo, "method 'onClick'");
        this.viewEo = viewEo;
        viewEo.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDi = h.a(view, R.id.di, "method 'onClick'");
        this.viewDi = viewDi;
        viewDi.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewE5 = h.a(view, R.id.e5, "method 'onClick'");
        this.viewE5 = viewE5;
        viewE5.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDa = h.a(view, R.id.da, "method 'onClick'");
        this.viewDa = viewDa;
        viewDa.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDf = h.a(view, R.id.df, "method 'onClick'");
        this.viewDf = viewDf;
        viewDf.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewD9 = h.a(view, R.id.d9, "method 'onClick'");
        this.viewD9 = viewD9;
        viewD9.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDg = h.a(view, R.id.dg, "method 'onClick'");
        this.viewDg = viewDg;
        viewDg.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDd = h.a(view, R.id.dd, "method 'onClick'");
        this.viewDd = viewDd;
        viewDd.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDv = h.a(view, R.id.dv, "method 'onClick'");
        this.viewDv = viewDv;
        viewDv.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDz = h.a(view, R.id.dz, "method 'onClick'");
        this.viewDz = viewDz;
        viewDz.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDy = h.a(view, R.id.dy, "method 'onClick'");
        this.viewDy = viewDy;
        viewDy.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
        View viewDc = h.a(view, R.id.dc, "method 'onClick'");
        this.viewDc = viewDc;
        viewDc.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                imageTextFragment.onClick(view);
            }
        });
    }

    /**
     * Releases everything taken in the constructor, so neither the fragment nor the views stay
     * reachable through this object or its listeners.
     */
    @Override
    public void unbind() {
        // target is nulled first and acts as the bound flag. A repeated call therefore falls
        // through to the exception instead of calling setOnClickListener on the already nulled
        // view fields.
        if (this.target != null) {
            this.target = null;
            // The listener is removed before the field is nulled, because the field is this
            // object's only way to reach that view.
            this.viewDw.setOnClickListener(null);
            this.viewDw = null;
            this.viewDq.setOnClickListener(null);
            this.viewDq = null;
            this.viewEo.setOnClickListener(null);
            this.viewEo = null;
            this.viewDi.setOnClickListener(null);
            this.viewDi = null;
            this.viewE5.setOnClickListener(null);
            this.viewE5 = null;
            this.viewDa.setOnClickListener(null);
            this.viewDa = null;
            this.viewDf.setOnClickListener(null);
            this.viewDf = null;
            this.viewD9.setOnClickListener(null);
            this.viewD9 = null;
            this.viewDg.setOnClickListener(null);
            this.viewDg = null;
            this.viewDd.setOnClickListener(null);
            this.viewDd = null;
            this.viewDv.setOnClickListener(null);
            this.viewDv = null;
            this.viewDz.setOnClickListener(null);
            this.viewDz = null;
            this.viewDy.setOnClickListener(null);
            this.viewDy = null;
            this.viewDc.setOnClickListener(null);
            this.viewDc = null;
            return;
        }
        // Reached only when unbind already ran once on this instance.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
