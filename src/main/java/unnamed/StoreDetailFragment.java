/*
 * Shows the detail page for one template: its title, a price on the buy button, a two-column grid
 * of its media and, for pro templates, a pro section with a free-trial button. setTemplateBean
 * must run before onViewCreated. It stores the template and sets the animated flag, which changes
 * what a grid click does, hides the preview button and makes teardown set the shared loading flag.
 * onViewCreated registers the fragment on the "iab" preferences and onDestroyView unregisters it.
 * A relevant change there either hides the pro section or removes this page, using the same
 * find-by-tag, remove, pop and commit steps as closeDetail.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.MyApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.adapter.TemplateMediaAdapter;
import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.appdata.UsageEvent;
import com.jalralin.collagemaker.viewmodel.NoViewModel;

import instagramstory.instastory.storymaker.R;
import kotlin.Pair;
import kotlin.text.StringsKt;

public final class StoreDetailFragment extends
    BaseFragment2<StoreDetailBinding, NoViewModel> implements SharedPreferences.OnSharedPreferenceChangeListener,
    View.OnClickListener {

  /**
   * Also returned by getPageName as this page's name.
   */
  private final String tag = "StoreDetailFragment";
  private TemplateInfo templateBean;
  /**
   * True only when the template's name is exactly "Animated". Set in setTemplateBean and read
   * during view setup, clicks and teardown.
   */
  private boolean animated;

  @Override
  protected String getPageName() {
    return tag;
  }

  /**
   * Logs the back click, then removes the fragment registered under this class's name. Nothing
   * happens when the activity is null or no fragment carries that tag, so the page must have been
   * added with the class name as its tag.
   */
  public final void closeDetail() {
    FbAnalyticsUtils.logSelectContent(getAppContext(), "TemplatePageClick", "TemplatePageClick_Back");

    FragmentActivity activity = getAppActivity();
    if (activity != null) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      Fragment fragment = fragmentManager.findFragmentByTag(StoreDetailFragment.class.getName());
      if (fragment != null) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        try {
          // popBackStack throws IllegalStateException once state is saved. The exception is only
          // printed, and the finally block still commits the removal with state loss allowed, so
          // the page goes away in either case.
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
  public void onClick(View v) {
    // Matches the clicked view by identity against the binding's four buttons. Any other view is
    // ignored.
    if (v == getViewBinding().btnBack) {
      closeDetail();
    } else if (v == getViewBinding().btnBuy) {
      // Starts the purchase flow for the template's package id, so templateBean must already be
      // set.
      PurchaseManager.getInstance().startDownload(getAppActivity(), templateBean.getPackageId());
    } else if (v == getViewBinding().btnFreeTrial) {
      FragmentActivity activity = getAppActivity();
      // Replaces the content of R.id.ip with the subscription page, tagged with its class name and
      // put on the back stack. "ProTemplates" is passed under PRO_FROM as the source.
      BundleBuilder bundleBuilder = new BundleBuilder();
      bundleBuilder.putString("PRO_FROM", "ProTemplates");
      Bundle bundle = bundleBuilder.build();
      Fragment fragment = Fragment.instantiate(activity, SubscribeProFragment.class.getName());
      fragment.setArguments(bundle);
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.ip, fragment, SubscribeProFragment.class.getName());
      transaction.addToBackStack(null);
      try {
        // Any IllegalStateException that the commit still raises is printed instead of failing the
        // click.
        transaction.commitAllowingStateLoss();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    } else if (v == getViewBinding().btnPreview) {
      FbAnalyticsUtils.logSelectContent(getAppContext(), "TemplatePageClick", "TemplatePageClick_Preview");
      StorePreviewFragment storePreviewFragment = new StorePreviewFragment();
      // Position 0 opens the preview at the first item. Grid item clicks pass their own position
      // instead.
      storePreviewFragment.initData(templateBean, "详情页面", 0);
      // The preview is added on top of this page rather than replacing it. It uses its class name
      // as the tag, which onSharedPreferenceChanged looks up to tell whether a preview is showing.
      getAppActivity().getSupportFragmentManager().beginTransaction().add(R.id.im, storePreviewFragment, StorePreviewFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Context context = MyApplication.getAppContext();
    SharedPreferences preferences;
    if (context == null) {
      preferences = MyApplication.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE);
    } else {
      preferences = context.getSharedPreferences("iab", Context.MODE_PRIVATE);
    }
    // Removes the listener registered at the end of onViewCreated, so later preference changes no
    // longer reach a fragment without a view.
    preferences.unregisterOnSharedPreferenceChangeListener(this);
    // In animated mode, leaving the page sets the shared loading LiveData to true. setValue must
    // run on the main thread, where onDestroyView is called.
    if (animated) {
      EditorState.getLoadingLiveData().setValue(Boolean.TRUE);
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // react only to a purchase of this template or an active subscription
    if (!TextUtils.equals(key, templateBean.getPackageName())) {
      // Any change to the package-name key gets past this check whatever its new value. Other keys
      // pass only if they are "SubscribePro".
      if (!TextUtils.equals(key, "SubscribePro")) {
        return;
      }
      Context context = getContext();
      SharedPreferences iabPreferences;
      if (context == null) {
        iabPreferences = MyApplication.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE);
      } else {
        iabPreferences = context.getSharedPreferences("iab", Context.MODE_PRIVATE);
      }
      // The callback names only the changed key, so the flag is read again here. A change to false
      // returns, so only turning the subscription on counts.
      if (!iabPreferences.getBoolean("SubscribePro", false)) {
        return;
      }
    }
    // In ImageEditActivity with a preview visible, only the pro section is hidden so this page
    // stays under the preview. Without a visible preview, the page is removed. In any other host,
    // the pro section is simply hidden.
    if (getAppActivity() instanceof ImageEditActivity) {
      FragmentActivity activity = getAppActivity();
      Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(StorePreviewFragment.class.getName());
      if (fragment != null && fragment.isVisible()) {
        View proLayout = getViewBinding().proLayout;
        // Visibility is written only when it differs from the current value.
        if (proLayout != null && proLayout.getVisibility() != View.GONE) {
          proLayout.setVisibility(View.GONE);
        }
        View proDivider = getViewBinding().proDivider;
        if (proDivider != null && proDivider.getVisibility() != View.GONE) {
          proDivider.setVisibility(View.GONE);
        }
      } else {
        FragmentActivity hostActivity = getAppActivity();
        if (hostActivity != null) {
          FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
          Fragment detailFragment = fragmentManager.findFragmentByTag(StoreDetailFragment.class.getName());
          if (detailFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(detailFragment);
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
    } else {
      View proLayout = getViewBinding().proLayout;
      if (proLayout != null && proLayout.getVisibility() != View.GONE) {
        proLayout.setVisibility(View.GONE);
      }
      View proDivider = getViewBinding().proDivider;
      if (proDivider != null && proDivider.getVisibility() != View.GONE) {
        proDivider.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // If there is no context, the fragment is not attached or setTemplateBean never ran, the page
    // removes itself. In that case no views are bound and no listener is registered, so
    // onDestroyView unregisters a listener that was never added.
    if (getContext() == null || !isAdded() || templateBean == null) {
      FragmentActivity activity = getAppActivity();
      if (activity != null) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(StoreDetailFragment.class.getName());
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
      return;
    }
    if (animated == false) {
      Context context = getAppContext();
      SharedPreferences storyPreferences;
      if (context == null) {
        storyPreferences = MyApplication.getAppContext().getSharedPreferences("story", Context.MODE_PRIVATE);
      } else {
        storyPreferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
      }
      // -1 is the default for a missing key, so the More_N event is logged only while
      // "UserFlowStoreMoreState" is absent (or stored as -1). This happens only for non-animated
      // templates.
      if (storyPreferences.getInt("UserFlowStoreMoreState", -1) == -1) {
        FbAnalyticsUtils.logUserFlowStoreMore(getAppContext(), UsageEvent.More_N);
      }
    }
    FbAnalyticsUtils.logPageView(getAppContext(), "PV_TemplatesPage");
    // Event name embeds the template name. A template named "Animated" logs
    // "PV_TemplatesPage_Animated".
    FbAnalyticsUtils.logPageView(getAppContext(), "PV_TemplatesPage_" + templateBean.getName());
    TextView titleView = getViewBinding().title;
    LocalizedText localizedInfo = StoryAlbumNames.INSTANCE.getLocalizedInfo(templateBean);
    // Text is null when no localized info exists for the template.
    titleView.setText(localizedInfo != null ? localizedInfo.getTitle() : null);
    titleView.setTypeface(TypefaceLoader.loadTypeface(getAppContext(), "Montserrat-Bold.ttf"));
    TextView textView = getViewBinding().btnBuy;
    textView.setText(StoryAlbumNames.INSTANCE.getPriceText(templateBean));
    RecyclerView recyclerView = getViewBinding().recyclerView;
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    RecyclerView recyclerView1 = getViewBinding().recyclerView;
    // The adapter also gets the animated flag, so the grid content can depend on the mode.
    recyclerView1.setAdapter(new TemplateMediaAdapter(this, templateBean, animated));
    RecyclerView recyclerView2 = getViewBinding().recyclerView;
    ItemClickHelper.attach(recyclerView2).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
      @Override
      public final void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View itemView) {
        // Non-animated grids open the preview at the tapped item and log the position 1-based.
        // Position 0 of a template named X logs "TemplatePageClick_X_1". Animated grids open the
        // pro-template page instead, with "Template" under EXTRA_KEY_FROM.
        if (animated == false) {
          StorePreviewFragment storePreviewFragment = new StorePreviewFragment();
          storePreviewFragment.initData(templateBean, "详情页面", position);
          getAppActivity().getSupportFragmentManager().beginTransaction().add(R.id.im, storePreviewFragment, StorePreviewFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
          FbAnalyticsUtils.logSelectContent(getAppContext(), "TemplatePageClick", "TemplatePageClick_" + templateBean.getName() + '_' + (position + 1));
        } else {
          ProTemplateFragment proTemplateFragment = new ProTemplateFragment();
          proTemplateFragment.setArguments(BundleKt.bundleOf(new Pair<>("EXTRA_KEY_FROM", "Template")));
          getAppActivity().getSupportFragmentManager().beginTransaction().add(R.id.im, proTemplateFragment, ProTemplateFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
        }
      }
    });
    // Free templates hide the pro section. Pro templates keep it, label the free-trial button and
    // log a page view for it.
    if (!templateBean.isPro()) {
      View proLayout = getViewBinding().proLayout;
      if (proLayout != null && proLayout.getVisibility() != View.GONE) {
        proLayout.setVisibility(View.GONE);
      }
      View proDivider = getViewBinding().proDivider;
      if (proDivider != null && proDivider.getVisibility() != View.GONE) {
        proDivider.setVisibility(View.GONE);
      }
    } else {
      TextView textView1 = getViewBinding().btnFreeTrial;
      Context holderContext = MyApplication.getAppContext();
      SharedPreferences storyPreferences;
      if (holderContext == null) {
        storyPreferences = MyApplication.getAppContext().getSharedPreferences("story", Context.MODE_PRIVATE);
      } else {
        storyPreferences = holderContext.getSharedPreferences("story", Context.MODE_PRIVATE);
      }
      // EnableFreeTryPro defaults to true when missing. When it is false, the other string is
      // shown with every case-sensitive occurrence of the given word and its trailing space
      // removed.
      textView1.setText(storyPreferences.getBoolean("EnableFreeTryPro", true) ? getText(R.string.fi) : StringsKt.replace(getString(R.string.fq), "UniStory ", "", false));
      FbAnalyticsUtils.logPageView(getAppContext(), "PV_TemplatesProButton");
    }
    View previewButton = getViewBinding().btnPreview;
    // The preview button is hidden in animated mode, matching grid clicks there that skip the
    // preview.
    boolean visible = !animated;
    if (previewButton != null) {
      int visibility = visible ? View.VISIBLE : View.GONE;
      if (previewButton.getVisibility() != visibility) {
        previewButton.setVisibility(visibility);
      }
    }
    // Null entries are skipped. Each remaining button routes to onClick.
    View[] clickViews = {getViewBinding().btnBack, getViewBinding().btnBuy, getViewBinding().btnFreeTrial, getViewBinding().btnPreview};
    for (View clickView : clickViews) {
      if (clickView != null) {
        clickView.setOnClickListener(this);
      }
    }
    Context appContext = MyApplication.getAppContext();
    SharedPreferences iabPreferences;
    if (appContext == null) {
      iabPreferences = MyApplication.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE);
    } else {
      iabPreferences = appContext.getSharedPreferences("iab", Context.MODE_PRIVATE);
    }
    // Registered only after setup succeeds. SharedPreferences keeps listeners by weak reference,
    // so registering the fragment itself keeps the registration tied to the fragment's lifetime.
    iabPreferences.registerOnSharedPreferenceChangeListener(this);
  }

  /**
   * Must be called before the view is created. The name "Animated", compared case-sensitively,
   * switches the page into animated mode. A null argument throws.
   */
  public final void setTemplateBean(TemplateInfo templateInfo) {
    this.templateBean = templateInfo;
    animated = "Animated".equals(templateInfo.getName());
  }

  /**
   * Static accessors that read a given fragment's host activity, context, template and animated
   * flag.
   */
  public static final AppCompatActivity getHostActivity(StoreDetailFragment storeDetailFragment) {
    return storeDetailFragment.getAppActivity();
  }

  public static final Context getHostContext(StoreDetailFragment storeDetailFragment) {
    return storeDetailFragment.getAppContext();
  }

  public static final TemplateInfo getTemplateBean(StoreDetailFragment storeDetailFragment) {
    TemplateInfo templateInfo = storeDetailFragment.templateBean;
    return templateInfo;
  }

  public static final boolean isAnimated(StoreDetailFragment storeDetailFragment) {
    return storeDetailFragment.animated;
  }
}
