/*
 * Rebuilds the tab strip from a StickerPagerAdapter. Each page gets a tab with a custom view whose
 * icon is loaded through Glide into an ImageTarget that also receives the tab's progress and
 * reload views. A badge shows when a preference flag tied to that page's title is set. After all
 * tabs are added, the selection moves to the pager's current page; with any other adapter, or
 * none, the strip stays empty after removeAllTabs.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.collagemaker.GlideRequest;
import com.jalralin.collagemaker.adapter.StickerPagerAdapter;

import instagramstory.instastory.storymaker.R;

import unnamed.FragmentUtils;
import unnamed.ImageTarget;
import unnamed.Preconditions;
import unnamed.ViewUtils;

public final class StickerTabLayout extends CustomTabLayout {

    public StickerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Preconditions.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void populateTabs() {
        // Tabs are always cleared first, so repeated calls never duplicate them.
        removeAllTabs();
        PagerAdapter viewPagerAdapter = getPagerAdapter();
        StickerPagerAdapter pagerAdapter = !((Object) viewPagerAdapter instanceof StickerPagerAdapter) ? null : (StickerPagerAdapter) (Object) viewPagerAdapter;
        if (pagerAdapter != null) {
            int tabCount = pagerAdapter.getItemCount();
            for(int position = 0; position < tabCount; ++position) {
                CustomTabLayout.Tab tab = this.newTab();
                // This layout must contain the icon, progress and reload views looked up below;
                // the badge view is optional.
                tab.setCustomView(R.layout.ew);
                String title = pagerAdapter.getTitle(position);

                View customView = tab.getCustomView();
                if (customView != null) {
                    GlideRequest builder = (GlideRequest) ViewUtils.getGlideRequests(getContext())
                            .k()
                            .load(pagerAdapter.getIcon(position));
                    View iconView = customView.findViewById(androidx.work.R.id.icon);
                    Preconditions.checkExpressionValueIsNotNull(iconView, "it.findViewById(R.id.icon)");
                    View progressView = customView.findViewById(R.id.o1);
                    Preconditions.checkExpressionValueIsNotNull(progressView, "it.findViewById(R.id.progress)");
                    View retryView = customView.findViewById(R.id.ot);
                    Preconditions.checkExpressionValueIsNotNull(retryView, "it.findViewById(R.id.reload)");
                    builder.into(new ImageTarget((ImageView)iconView, progressView, retryView, null, null, 24));
                    View newIcon = customView.findViewById(R.id.n3);
                    Context ct = getContext();
                    boolean showNew;
                    // A page without a title never shows the badge, since the flag is looked up by
                    // title.
                    if(title == null){
                        showNew = false;
                    }else {
                        SharedPreferences preferences;
                        // Without a context, the preferences come from FragmentUtils; otherwise
                        // the "iab" file is opened with mode 0, which is Context.MODE_PRIVATE.
                        if(ct == null){
                            preferences = FragmentUtils
                                    .getAppPreferences("iab", 0,
                                           "MyApplication.appContext" +
                                                "\u2026b\", Context.MODE_PRIVATE)");
                        }else {
                            preferences = ct
                                    .getSharedPreferences("iab",0);
                            Preconditions.checkExpressionValueIsNotNull(preferences,"context.getSharedPrefere" +
                                        "\u2026b\", Context.MODE_PRIVATE)");
                        }
                        // The flag is read using the "NewSticker_" prefix and the title, and
                        // defaults to false when unset.
                        showNew = FragmentUtils.getPrefixedBoolean("NewSticker_",title,preferences,false);

                    }

                    if (newIcon != null) {
                        // 0 is View.VISIBLE and 8 is View.GONE, and the visibility is set only
                        // when it differs from the current one.
                        int visibility = showNew ? 0:8;
                        if (newIcon.getVisibility() != visibility) {
                            newIcon.setVisibility(visibility);
                        }
                    }
                }

                tab.setText(title);
                // Tabs are added without selecting them, so the loop leaves the selection alone
                // until the sync below.
                this.addTab(tab, false);
            }

            if (this.getViewPager() != null && tabCount > 0) {
                ViewPager viewPager = this.getViewPager();
                Preconditions.checkNotNull(viewPager);
                int curPosition = viewPager.getCurrentItem();
                // Selects the tab for the pager's current page, but only when it differs from the
                // current selection and a tab exists at that index.
                if (curPosition != this.getSelectedTabPosition() && curPosition < this.getTabCount()) {
                    CustomTabLayout.selectTab$default(this, this.getTabAt(curPosition), false, 2, null);
                }
            }

        }
    }
}
