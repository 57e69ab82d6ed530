/*
 * Celebration screen that plays looping firework and spark particle animations over the full
 * display, and pops the back stack when tapped. onViewCreated builds both animators and starts
 * them on the particles view; onDestroyView stops and releases them, so the animations last only
 * as long as the fragment's view. The particles view is reached through a delegate keyed by the
 * static property table. onClick, wired by ProCelebrateFragment_ViewBinding, pops the back stack
 * and commits the transaction even if popping fails.
 */
package com.jalralin.collagemaker.fragment.commonfragment;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrobex.funnyad.effects.ParticleAnimator;
import com.obrobex.funnyad.effects.ParticleConfig;
import com.obrobex.funnyad.effects.ParticlesView;

import instagramstory.instastory.storymaker.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FireworkParticles;
import unnamed.FragmentUtils;
import unnamed.KProperty;
import unnamed.LocalPropertyReference;
import unnamed.Reflection;
import unnamed.SparkParticles;
import unnamed.ViewFinder;
import unnamed.ViewProperty;

public final class ProCelebrateFragment extends BaseFragment {

    /**
     * Single-entry table filled by the static block. Index 0 describes the particles view property
     * and is passed to the delegate on every lookup.
     */
    static final KProperty[] propertyDelegates;
    private HashMap viewCache;
    /**
     * Resolves the view with id gv on demand, since no view exists yet when the fragment is
     * constructed.
     */
    private final ViewProperty particlesViewDelegate = ViewFinder.findView(this, R.id.gv);

    public final void onClick(View view) {
        FragmentActivity activity = getHostActivity();
        // A detached fragment has no host activity, and the click is then ignored. The same
        // happens when the manager no longer holds this fragment.
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = FragmentUtils.findFragment(fragmentManager, "activity.supportFragmentManager",
                    ProCelebrateFragment.class);
            if (fragment != null) {
                FragmentTransaction transaction = FragmentUtils.beginTransaction(fragment,
                        "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", fragmentManager,
                        "fragmentManager.beginTransaction()", fragment);
                // popBackStack throws IllegalStateException once the host's state is saved. The
                // exception is printed, and the finally block still commits, with state loss
                // allowed so that committing after the state has been saved does not throw.
                try {
                    fragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected String getFragmentTag() {
        return "ProCelebrateFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bo;
    }

    private ParticlesView getParticlesView() {
        return (ParticlesView) this.particlesViewDelegate.getValue(this, propertyDelegates[0]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping before release halts the infinitely repeating animators, so nothing keeps
        // animating once the view is gone.
        this.getParticlesView().stopAnimators();
        this.getParticlesView().releaseAnimators();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ParticlesView particlesView = this.getParticlesView();
        ArrayList animators = new ArrayList();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This one paint is shared by both animators.
        Paint paint = new Paint(1);
        // The bounds span the whole display in pixels. For example, a 1080 by 2340 screen gives
        // Rect(0, 0, 1080, 2340), so particles cover the screen whatever size the fragment's
        // layout has.
        Rect rect = new Rect(0, 0, this.getHostContext().getResources().getDisplayMetrics().widthPixels,
                this.getHostContext().getResources().getDisplayMetrics().heightPixels);
        // One config object is shared by the firework and spark particle sets.
        ParticleConfig config = new ParticleConfig(this.getHostContext());
        FireworkParticles fireworkParticles = new FireworkParticles(this.getHostContext(), config);
        ValueAnimator fireworkAnimator = new ParticleAnimator(fireworkParticles, rect, paint);
        // -1 is ValueAnimator.INFINITE and mode 1 is RESTART, so each cycle starts over from the
        // beginning until onDestroyView stops it.
        fireworkAnimator.setRepeatCount(-1);
        fireworkAnimator.setRepeatMode(1);
        animators.add(fireworkAnimator);
        SparkParticles sparkParticles = new SparkParticles(this.getHostContext(), config);
        ValueAnimator sparkAnimator = new ParticleAnimator(sparkParticles, rect, paint);
        sparkAnimator.setRepeatCount(-1);
        sparkAnimator.setRepeatMode(1);
        animators.add(sparkAnimator);
        // The animators are handed to the view before starting, so startAnimators has both of them
        // to run.
        particlesView.setAnimators(animators);
        this.getParticlesView().startAnimators();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    static {
        // Builds the descriptor that the delegate receives as propertyDelegates[0]; it must be
        // ready before any getParticlesView call.
        KProperty[] properties = new KProperty[1];
        LocalPropertyReference reference = new LocalPropertyReference(Reflection.a(ProCelebrateFragment.class),
                "mParticlesView", "getMParticlesView()Lcom/obrobex/funnyad/effects/ParticlesView;");
        Reflection.a(reference);
        properties[0] = reference;
        propertyDelegates = properties;
    }
}
