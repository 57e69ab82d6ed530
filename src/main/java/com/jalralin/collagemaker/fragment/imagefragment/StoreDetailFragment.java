/*
 * Shows one store template's detail page and reacts to preference changes about it. The host calls
 * setTemplateBean before the view is created. onViewCreated then either removes the page again or
 * fills the title, buy text and a two-column grid of items, shows or hides the pro cards, and
 * registers for purchase preference changes. Button and grid clicks start a purchase, open the
 * subscription page, or stack a StorePreviewFragment on top. onSharedPreferenceChanged hides the
 * pro cards or closes the page, and onDestroyView unregisters and empties the view cache.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.MyApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;

import instagramstory.instastory.storymaker.R;

import java.util.HashMap;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.BaseMvpFragment;
import unnamed.BillingManager;
import unnamed.BundleBuilder;
import unnamed.FontCache;
import unnamed.LocalizedInfo;
import unnamed.Outline;
import unnamed.PurchasePreferences;
import unnamed.RecyclerItemClickHelper;
import unnamed.StoreBean;
import unnamed.StoreBeanHelper;
import unnamed.StoreDetailPresenter;
import unnamed.StoreDetailView;
import unnamed.TemplateBean;
import unnamed.mh0;

public final class StoreDetailFragment extends BaseMvpFragment<StoreDetailView, StoreDetailPresenter> implements StoreDetailView,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Must be set through setTemplateBean before onViewCreated, which removes the page while it is
     * null. It also supplies the product id to buy and the name used in analytics event names.
     */
    private TemplateBean templateBean;
    /**
     * Maps a boxed view id to the view found for it in this fragment's view. findCachedView
     * creates it lazily, and onDestroyView empties it.
     */
    private HashMap viewCache;
    private final String fragmentTag;

    public StoreDetailFragment() {
        fragmentTag = "StoreDetailFragment";
    }

    @Override
    protected String getFragmentTag() {
        return this.fragmentTag;
    }

    /**
     * Dispatches on the clicked view's id. Only the four ids bound in
     * StoreDetailFragment_ViewBinding act; any other id does nothing.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.db:
                goBack();
                return;
            case R.id.de:
                // Starts a purchase of this template's product id from the host activity, using
                // the shared BillingManager instance.
                BillingManager billingManager = BillingManager.Companion.getInstance();
                AppCompatActivity hostActivity = getHostActivity();
                StoreBean storeBean = this.templateBean;
                billingManager.purchase(hostActivity, storeBean.getProductId());
                return;
            case R.id.dr:
                FragmentActivity fragmentActivity = getHostActivity();
                BundleBuilder bundleBuilder = new BundleBuilder();
                bundleBuilder.putString("PRO_FROM", "ProTemplates");
                Bundle arguments = bundleBuilder.build();
                Fragment subscribeFragment = Fragment.instantiate(fragmentActivity, SubscribeProFragment.class.getName());
                subscribeFragment.setArguments(arguments);
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace swaps out whatever occupies container R.id.ia. addToBackStack lets Back
                // bring that content back.
                transaction.replace(R.id.ia, subscribeFragment, SubscribeProFragment.class.getName());
                transaction.addToBackStack(null);
                // An IllegalStateException from the commit is printed and swallowed, so a failed
                // navigation leaves this page showing instead of crashing.
                try {
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return;
            case R.id.e7:
                // Opens the preview at item 0, like tapping the first grid item. It is added on
                // R.id.i8 rather than replacing, so this page stays underneath. Its tag is the
                // class name that onSharedPreferenceChanged later looks up.
                Analytics.Companion.logEvent(getHostContext(), "TemplatePageClick", "TemplatePageClick_Preview");
                StorePreviewFragment storePreviewFragment = new StorePreviewFragment();
                storePreviewFragment.setup(this.templateBean, "\u8be6\u60c5\u9875\u9762", 0);
                getHostActivity().getSupportFragmentManager().beginTransaction().add(R.id.i8, storePreviewFragment, StorePreviewFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration at the end of onViewCreated, so preference changes stop
        // reaching a fragment whose view is gone.
        PurchasePreferences.INSTANCE.unregisterListener(this);
        // Cached views belong to the destroyed hierarchy. Clearing them makes findCachedView look
        // up fresh views if a new view is created.
        clearViewCache();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Fragment fragment = null;
        boolean previewVisible = false;
        StoreBean storeBean = this.templateBean;
        if (TextUtils.equals(key, storeBean.getPreferenceKey()) || TextUtils.equals(key, "SubscribePro") && PurchasePreferences.INSTANCE.isSubscribedPro(getContext())) {
            if (getHostActivity() instanceof ImageEditActivity) {
                FragmentActivity activity = getHostActivity();
                Class<StorePreviewFragment> cls = StorePreviewFragment.class;
                if (activity != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    fragment = fragmentManager.findFragmentByTag(cls.getName());
                }
                // The preview counts only if it was found and is visible. A hidden preview does
                // not stop the page from closing.
                if (fragment != null && fragment.isVisible()) {
                    previewVisible = true;
                }
                if (previewVisible) {
                    // 8 is View.GONE. Both pro cards are hidden, and the method returns so this
                    // page stays beneath the visible preview.
                    CardView cardView = (CardView) findCachedView(R.id.k1);
                    if (cardView != null && cardView.getVisibility() != 8) {
                        cardView.setVisibility(8);
                    }
                    CardView cardView2 = (CardView) findCachedView(R.id.jx);
                    if (cardView2 != null && cardView2.getVisibility() != 8) {
                        cardView2.setVisibility(8);
                        return;
                    }
                    return;
                }
                // No visible preview on top, so the page closes itself by the same pop-and-commit
                // sequence as goBack.
                FragmentActivity hostActivity = getHostActivity();
                Class<StoreDetailFragment> cls2 = StoreDetailFragment.class;
                if (hostActivity != null) {
                    FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                    Fragment findFragmentByTag = fragmentManager.findFragmentByTag(cls2.getName());
                    if (findFragmentByTag != null) {
                        FragmentTransaction beginTransaction = Outline.beginTransaction(findFragmentByTag,
                                "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", fragmentManager,
                                "fragmentManager.beginTransaction()", findFragmentByTag);
                        try {
                            fragmentManager.popBackStack();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } finally {
                            beginTransaction.commitAllowingStateLoss();
                        }
                    }
                }
            } else {
                // Hosts other than ImageEditActivity keep the page open and only hide its two pro
                // cards.
                CardView cardView3 = (CardView) findCachedView(R.id.k1);
                if (cardView3 != null && cardView3.getVisibility() != 8) {
                    cardView3.setVisibility(8);
                }
                CardView cardView4 = (CardView) findCachedView(R.id.jx);
                if (cardView4 != null && cardView4.getVisibility() != 8) {
                    cardView4.setVisibility(8);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        SharedPreferences sharedPreferences;
        Context context;
        super.onViewCreated(view, bundle);
        // With no context, not attached, or no template, there is nothing to render. The page
        // removes itself and returns before registering the preference listener.
        if (getContext() == null || !isAdded() || this.templateBean == null) {
            // Nothing to show: remove this page again
            FragmentActivity activity = getHostActivity();
            Class<StoreDetailFragment> cls = StoreDetailFragment.class;
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment findFragmentByTag = fragmentManager.findFragmentByTag(cls.getName());
                if (findFragmentByTag != null) {
                    FragmentTransaction beginTransaction = Outline.beginTransaction(findFragmentByTag,
                            "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", fragmentManager,
                            "fragmentManager.beginTransaction()", findFragmentByTag);
                    try {
                        fragmentManager.popBackStack();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        beginTransaction.commitAllowingStateLoss();
                    }
                }
            }
            return;
        }
        // Only a stored entrance index of -1 leads to More_N being set as the entrance; any other
        // stored index is left as is.
        if (com.jalralin.collagemaker.appdata.AppPreferences.Companion.getEntranceIndex(getHostContext()) == -1) {
            Analytics.Companion.setEntrance(getHostContext(), com.jalralin.collagemaker.appdata.EntranceType.More_N);
        }
        Analytics.Companion.logPageView(getHostContext(), "PV_TemplatesPage");
        Analytics.Companion analytics = Analytics.Companion;
        Context hostContext = getHostContext();
        // A second page view is logged per template. For example, a template named X logs
        // PV_TemplatesPage_X.
        analytics.logPageView(hostContext, "PV_TemplatesPage_" + this.templateBean.getName());
        TextView textView = (TextView) view.findViewById(R.id.t4);
        StoreBeanHelper storeBeanHelper = StoreBeanHelper.INSTANCE;
        LocalizedInfo localizedInfo = storeBeanHelper.getLocalizedInfo(this.templateBean);
        // Falls back to null text when the helper returns no localized info for the template.
        textView.setText(localizedInfo != null ? localizedInfo.getTitle() : null);
        textView.setTypeface(FontCache.getTypeface(getHostContext(), "Montserrat-Bold.ttf"));
        TextView textView2 = (TextView) view.findViewById(R.id.de);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.o2);
        StoreBeanHelper storeBeanHelper2 = StoreBeanHelper.INSTANCE;
        textView2.setText(storeBeanHelper2.getBuyText(this.templateBean));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new com.jalralin.collagemaker.adapter.TemplateDetailAdapter(this, this.templateBean));
        // A tap at position p opens the preview at p and logs a 1-based index. For example,
        // position 0 of template X logs TemplatePageClick_X_1.
        RecyclerItemClickHelper.addTo(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public final void onItemClicked(RecyclerView parent, RecyclerView.ViewHolder holder, int position, View itemView) {
                StorePreviewFragment fragment = new StorePreviewFragment();
                fragment.setup(templateBean, "\u8be6\u60c5\u9875\u9762", position);
                getHostActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.i8, fragment, StorePreviewFragment.class.getName()).addToBackStack(null)
                        .commitAllowingStateLoss();
                Analytics.Companion.logEvent(getHostContext(), "TemplatePageClick",
                        "TemplatePageClick_" + templateBean.getName() + '_' + (position + 1));
            }
        });
        // Free templates hide both pro cards. Paid ones keep them and set the pro button text
        // instead.
        if (!this.templateBean.isPaidContent()) {
            CardView cardView = (CardView) findCachedView(R.id.k1);
            if (cardView != null && cardView.getVisibility() != 8) {
                cardView.setVisibility(8);
            }
            CardView cardView2 = (CardView) findCachedView(R.id.jx);
            if (cardView2 != null && cardView2.getVisibility() != 8) {
                cardView2.setVisibility(8);
            }
        } else {
            // The R.id.dr text is R.string.f7 while EnableFreeTryPro is true, which is also the
            // default when the key is unset. Otherwise it is R.string.fe passed through mh0.a with
            // "inStory " and "".
            TextView textView3 = (TextView) findCachedView(R.id.dr);
            // When AppSettings has no context, it falls back to the application context, so the
            // "story" preferences are read either way.
            context = AppSettings.Companion.getContext();
            if (context == null) {
                sharedPreferences = MyApplication.appContext.getSharedPreferences("story", 0);
            } else {
                sharedPreferences = context.getSharedPreferences("story", 0);
            }
            // Button text depends on whether the free trial is offered
            textView3.setText(sharedPreferences.getBoolean("EnableFreeTryPro", true) ? getText(R.string.f7) : mh0.a(getString(R.string.fe), "inStory ", "", false, 4, null));
            Analytics.Companion.logPageView(getHostContext(), "PV_TemplatesProButton");
        }
        // Reached only after the precondition check passed. onDestroyView removes this
        // registration.
        PurchasePreferences.INSTANCE.registerListener(this);
    }

    /**
     * Closes this page. It pops the back stack, then, in finally, commits the transaction returned
     * by Outline.beginTransaction for the fragment found under this class's name. Without a host
     * activity or such a fragment, only the analytics event happens.
     */
    public final void goBack() {
        Analytics.Companion.logEvent(getHostContext(), "TemplatePageClick", "TemplatePageClick_Back");
        FragmentActivity activity = getHostActivity();
        Class<StoreDetailFragment> cls = StoreDetailFragment.class;
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(cls.getName());
            if (findFragmentByTag != null) {
                FragmentTransaction beginTransaction = Outline.beginTransaction(findFragmentByTag,
                        "fragmentManager.findFrag\u2026ByTag(cls.name) ?: return", fragmentManager,
                        "fragmentManager.beginTransaction()", findFragmentByTag);
                try {
                    fragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    beginTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Must be called before the view is created. onViewCreated reads the value once, and the click
     * handlers read it again later.
     */
    public final void setTemplateBean(TemplateBean templateBean) {
        this.templateBean = templateBean;
    }

    @Override
    protected StoreDetailPresenter createPresenter() {
        return new StoreDetailPresenter();
    }

    /**
     * Returns the view with id i from this fragment's view, memoizing each lookup. It returns null
     * without caching while no view exists. A null result from findViewById is stored but, being
     * null, triggers a new lookup on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void clearViewCache() {
        // Only empties the map, which stays allocated. Nothing happens if no lookup ever created
        // it.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bu;
    }
}
