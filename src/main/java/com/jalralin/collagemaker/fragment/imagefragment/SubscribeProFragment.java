/*
 * Runs the pro subscription screen: it shows the on-sale price and feature list, starts the
 * purchase, and closes itself or hands off to a celebration screen. onViewCreated reads the
 * "PRO_FROM" source, logs page views, styles the headings, fills the price texts through
 * updatePrice, fills the feature list and registers with ProManager. Later price callbacks
 * (onPriceUpdated) and changes to "EnableFreeTryPro" run updatePrice again. A successful
 * onPurchaseResult removes this fragment and pushes ProCelebrateFragment. Views are looked up
 * through findViewCached, an id-to-view map that onDestroyView clears together with the ProManager
 * registration.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.MyApplication;
import com.jalralin.collagemaker.appdata.ScreenInfo;
import com.jalralin.collagemaker.fragment.commonfragment.ProCelebrateFragment;
import com.jalralin.collagemaker.widget.SubscribeRecyclerView;

import instagramstory.instastory.storymaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ag0;
import unnamed.ah0;
import unnamed.hg0;
import unnamed.og0;
import unnamed.qc0;
import unnamed.BaseMvpFragment;
import unnamed.Analytics;
import unnamed.FontUtils;
import unnamed.ProManager;
import unnamed.SubscribePresenter;
import unnamed.SubscribeView;
import unnamed.ViewBindings;
import unnamed.ViewEffects;

public final class SubscribeProFragment extends BaseMvpFragment<SubscribeView, SubscribePresenter> implements SubscribeView, OnSharedPreferenceChangeListener {

    /**
     * tvPrice and tvTip are read with properties[0] and properties[1], which the static block
     * builds in that order.
     */
    private final og0 tvPrice = ViewBindings.bindView(this, R.id.sr);
    private final og0 tvTip = ViewBindings.bindView(this, R.id.t3);
    /**
     * Suffix for every analytics event name here; it stays "" unless onViewCreated finds a
     * non-null "PRO_FROM" argument.
     */
    private String fromSource = "";

    /**
     * Link appended to the tip text. Tapping it shows the terms panel k8, which the gg click or a
     * back press hides again.
     */
    final private ClickableSpan tipSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                ((TextView)widget).setHighlightColor(Color.TRANSPARENT);
            }
            // findViewCached returns null when the fragment has no view, so the panel may be
            // missing.
            View terms = findViewCached(R.id.k8);
            if (terms != null && terms.getVisibility() != View.VISIBLE) {
                terms.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling first; the next two lines then override its
            // color and force an underline.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#262223"));
            ds.setUnderlineText(true);
        }
    };

    @Override
    protected SubscribePresenter createPresenter() {
        return new SubscribePresenter();
    }

    @Override
    protected String getPageName() {
        return "SubscribeProFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c0;
    }

    @SuppressLint("SetTextI18n")
    private void updatePrice() {
        // Looks up the on-sale product's price, passing "$4.99" as the fallback string.
        String price = ProManager.INSTANCE.getPrice(getContext(), "instagramstory.instastory.storymaker.vip.pro_onsale", "$4.99");
        Context context = getActivityOrNull();
        // Uses the application context when the fragment is detached, so the preference read still
        // has a Context.
        SharedPreferences sharedPreferences = context == null ?
                MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                : context.getSharedPreferences("story", Context.MODE_PRIVATE);

        // The default is true, so the free-trial wording is shown until the key is explicitly set
        // to false.
        if (sharedPreferences.getBoolean("EnableFreeTryPro", true)) {
            TextView tvBuy = (TextView)findViewCached(R.id.sc);
            tvBuy.setText(getString(R.string.f6));
            ((TextView) tvPrice.a(this, properties[0])).setText(getString(R.string.ff, price));
            getTvTip().setText(getString(R.string.fc, price));
        } else {
            ((TextView)findViewCached(R.id.sc)).setText(R.string.fj);
            ((TextView) tvPrice.a(this, properties[0])).setText(getString(R.string.fg, price));

            getTvTip().setText(getString(R.string.fd));
        }

        // Each call rebuilds the tip: both branches above setText first, so the link appended here
        // never stacks up over repeated calls.
        SpannableString spannableString = new SpannableString(getString(R.string.fi));
        spannableString.setSpan(tipSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        getTvTip().append(" ");
        getTvTip().append(spannableString);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        getTvTip().setMovementMethod(LinkMovementMethod.getInstance());

        ViewEffects.INSTANCE.applyEffect((TextView)findViewCached(R.id.sc));

        TextView tvConditions = (TextView)findViewCached(R.id.sj);
        // Builds the price paragraph, a blank line, and then a "- " line; for example, "<h5 with
        // price>\n\n- <h6>".
        tvConditions.setText(getString(R.string.h5, ProManager.INSTANCE.getPrice(getActivityOrNull(), "instagramstory.instastory.storymaker.vip.pro_onsale",
                "$4.99")) + "\n" + "\n" + "- " + getString(R.string.h6));
    }

    @Override
    public void onPurchaseResult(boolean result) {
        // A false result does nothing and leaves the screen open.
        if (result) {
            Analytics.INSTANCE.logEvent(getActivityOrNull(), "EnterPro_Success_" + fromSource);
            // Removes this fragment by its class-name tag. The commit sits in finally so the
            // removal still happens if popBackStack throws IllegalStateException after the state
            // was saved.
            FragmentActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(SubscribeProFragment.class.getName());
                if (fragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    try {
                        fragmentManager.popBackStack();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        transaction.commitAllowingStateLoss();
                    }
                }
            }

            // Then shows ProCelebrateFragment in container ia with a back-stack entry;
            // commitAllowingStateLoss lets this run even after state saving.
            FragmentActivity hostActivity = getActivityNonNull();
            Fragment celebrateFragment = Fragment.instantiate(hostActivity, ProCelebrateFragment.class.getName());
            celebrateFragment.setArguments(null);
            FragmentManager hostFragmentManager = hostActivity.getSupportFragmentManager();
            FragmentTransaction celebrateTransaction = hostFragmentManager.beginTransaction();
            celebrateTransaction.setCustomAnimations(R.anim.an, R.anim.am);
            celebrateTransaction.replace(R.id.ia, celebrateFragment, ProCelebrateFragment.class.getName());
            celebrateTransaction.addToBackStack(null);
            try {
                celebrateTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPriceUpdated() {
        // ProManager calls this once prices are known; it redraws every price text.
        updatePrice();
    }

    private TextView getTvTip() {
        return (TextView) tvTip.a(this, properties[1]);
    }

    /**
     * Receives taps wired up by SubscribeProFragment_ViewBinding for db, de and gg.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
            // The close button uses the same remove-then-pop sequence as onPurchaseResult and
            // handleBackPressed.
            case R.id.db: {
                FragmentActivity activity = getActivityNonNull();
                if (activity != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentByTag(SubscribeProFragment.class.getName());
                    if (fragment != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(fragment);
                        try {
                            fragmentManager.popBackStack();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } finally {
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
                break;
            }
            case R.id.de:
                Analytics.INSTANCE.logEvent(getActivityOrNull(), "EnterPro_Click_" + fromSource);
                // The outcome comes back asynchronously through onPurchaseResult.
                getPresenter().purchase(getActivityNonNull(), "instagramstory.instastory.storymaker.vip.pro_onsale");
                break;
            case R.id.gg:
                View terms = findViewCached(R.id.k8);
                if (terms != null && terms.getVisibility() != View.GONE) {
                    terms.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops price callbacks from reaching updatePrice once this view hierarchy is gone.
        ProManager.INSTANCE.removeListener(this);
        // Cached views belong to the destroyed hierarchy; clearing forces fresh lookups for the
        // next view.
        clearViewCache();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // key may be null; only this key changes any of the texts shown here.
        if (key != null && key.contentEquals("EnableFreeTryPro")) {
            updatePrice();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            String from = arg.getString("PRO_FROM");
            fromSource = from != null ? from : "";
        }

        Analytics.INSTANCE.logPageView(getActivityOrNull(), "PV_ProPage");
        Analytics.INSTANCE.logEvent(getActivityOrNull(), "EnterPro_PV_" + fromSource);

        TextView title = (TextView)findViewCached(R.id.t4);
        title.setTypeface(FontUtils.getTypeface(view.getContext(),"Montserrat-Regular.ttf"));
        TextView textPro = (TextView)findViewCached(R.id.ss);
        textPro.setTypeface(FontUtils.getTypeface(view.getContext(),"Montserrat-Bold.ttf"));

        // Runs before addListener below, so the first texts use whatever price ProManager has at
        // this point.
        updatePrice();

        List<qc0> proFeatureList = new ArrayList<>();
        // Four feature rows, each an icon and a label, some with a "200+ " or "70+ " count.
        proFeatureList.add(new qc0(R.drawable.mf, "200+ " + getString(R.string.h_)));
        proFeatureList.add(new qc0(R.drawable.mc, getString(R.string.cg)));
        proFeatureList.add(new qc0(R.drawable.mb, getString(R.string.c1, "70+ ")));
        proFeatureList.add(new qc0(R.drawable.me, getString(R.string.gy, "200+ ")));

        ((SubscribeRecyclerView)findViewCached(R.id.o2)).setFeatures(proFeatureList);
        ((SubscribeRecyclerView)findViewCached(R.id.o2)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the list is notified only when scrolling
                // stops.
                if (newState == 0) {
                    SubscribeRecyclerView recyclerView = (SubscribeRecyclerView)findViewCached(R.id.o2);
                    if (recyclerView != null) {
                        recyclerView.onScrollIdle();
                    }
                }
            }
        });
        // Both spacers take the status bar height so the content below them starts under the
        // status bar.
        int statusBarHeight = ScreenInfo.INSTANCE.getStatusBarHeight(getActivityOrNull());
        ((Space)findViewCached(R.id.px)).getLayoutParams().height = statusBarHeight;
        ((Space)findViewCached(R.id.gf)).getLayoutParams().height = statusBarHeight;

        // Paired with removeListener in onDestroyView.
        ProManager.INSTANCE.addListener(this);
    }

    public final void handleBackPressed() {
        View details = findViewCached(R.id.k8);
        // isShown also requires every ancestor to be visible. When the panel shows, a back press
        // only hides it; otherwise the fragment is removed.
        if (details != null && details.isShown()) {
            View detailsView = findViewCached(R.id.k8);
            if (detailsView != null && detailsView.getVisibility() != View.GONE) {
                detailsView.setVisibility(View.GONE);
            }
        } else {
            FragmentActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(SubscribeProFragment.class.getName());
                if (fragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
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
    }

    // Property references for the lazily bound views tvPrice and tvTip
    static final ah0[] properties;
    static {
        // Property metadata pairs a field name with its getter signature; the array order must
        // match the properties[0] and properties[1] uses.
        ah0[] propertyArray = new ah0[2];
        ag0 reference = new ag0(hg0.a(SubscribeProFragment.class), "tvPrice", "getTvPrice()Landroid/widget/TextView;");
        hg0.a(reference);
        propertyArray[0] = reference;
        reference = new ag0(hg0.a(SubscribeProFragment.class), "tvTip", "getTvTip()Landroid/widget/TextView;");
        hg0.a(reference);
        propertyArray[1] = reference;
        properties = propertyArray;
    }

    /**
     * The map is created lazily on first use. Without a root view it returns null and caches
     * nothing. An id that findViewById misses is stored as null, so it is looked up again on the
     * next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void clearViewCache() {
        // Copied to a local before the null check.
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Keys are autoboxed view ids and values are the looked-up views; this is null until the first
     * findViewCached call.
     */
    private HashMap viewCache;
}
