/*
 * Decides what the result screen shows full-screen after a save and logs each attempt as an
 * analytics event. showResultPrompt tries three options in order, stopping at the first that
 * applies. First is the Pro subscription page, when the saved count is exactly 2 and the user is
 * not subscribed. Second is the rate prompt, posted as an event whose code is pageType. Third,
 * only when the caller passes showAd, is a full-screen ad for users who are not subscribed.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

import inshot.collage.adconfig.AdManager;
import inshot.collage.adconfig.AdPlacement;

import instagramstory.instastory.storymaker.R;

import unnamed.FbAnalyticsUtils;
import unnamed.Logger2;
import unnamed.RateHelper;
import unnamed.SubscribeProFragment;

public final class ImageResultViewModel extends BaseViewModel {
    private final int pageType;

    public ImageResultViewModel(Application app) {
        super(app);
        // Fixed at 1; used as the event code that tells observers to show the rate prompt.
        this.pageType = 1;
    }

    public final int getPageType() {
        return this.pageType;
    }

    // Shows the Pro page after the second save, else the rate prompt, else a full-screen ad.
    public final void showResultPrompt(AppCompatActivity activity, boolean showAd) {
        FbAnalyticsUtils.logUserEvent(activity, "结果页尝试展示全屏");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("story", 0);
        // The test is equality, so only a count of exactly 2 can lead to the Pro page; any other
        // count falls through to the rate check.
        if (sharedPreferences.getInt("SavedCount", 0) == 2) {
            SharedPreferences sharedPreferences2 = activity.getSharedPreferences("iab", 0);
            if (!sharedPreferences2.getBoolean("SubscribePro", false)) {
                Bundle bundle = new Bundle();
                bundle.putString("PRO_FROM", "FirstSave");
                Fragment instantiate = Fragment.instantiate(activity, SubscribeProFragment.class.getName());
                instantiate.setArguments(bundle);
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.an, R.anim.am);
                // Replaces the content of container R.id.ip and adds the change to the back stack,
                // so pressing back returns to the result screen.
                beginTransaction.replace(R.id.ip, instantiate, SubscribeProFragment.class.getName());
                beginTransaction.addToBackStack(null);
                try {
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state. Any IllegalStateException it throws is printed, and the
                    // method still returns below.
                    beginTransaction.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                FbAnalyticsUtils.logUserEvent(activity, "结果页尝试展示全屏失败：展示Pro");
                // The early return means neither the rate prompt nor the ad follows the Pro page
                // in the same call.
                return;
            }
        }
        RateHelper rateHelper = RateHelper.INSTANCE;
        if (rateHelper.shouldShowRate(activity, false)) {
            FbAnalyticsUtils.logUserEvent(activity, "结果页尝试展示全屏失败：展示评分");
            // The single argument is the rate SDK flag, which the observer reads from
            // getArgs()[0].
            getEvents().setValue(new BaseViewModel.ViewEvent(this.pageType, rateHelper.isRateSdkEnabled(activity)));
        } else if (showAd) {
            FbAnalyticsUtils.logUserEvent(activity, "结果页尝试展示全屏2");
            SharedPreferences sharedPreferences3 = activity.getSharedPreferences("iab", 0);
            // A subscriber never sees the ad; the skip is logged to Logger2 and sent to Firebase
            // as a UserEvent.
            if (sharedPreferences3.getBoolean("SubscribePro", false)) {
                Logger2.log("FbAnalyticsUtils", "UserEvent/结果页尝试展示全屏失败: 会员");
                if (!TextUtils.isEmpty("结果页尝试展示全屏失败: 会员")) {
                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity);
                    Bundle bundle = new Bundle();
                    bundle.putString("Content", "结果页尝试展示全屏失败: 会员");
                    instance.logEvent("UserEvent", bundle);
                }
            } else if (AdManager.INSTANCE.showFullScreenAd(activity, AdPlacement.ResultPage)) {
                Logger2.log("FbAnalyticsUtils", "UserEvent/结果页展示全屏成功");
                if (!TextUtils.isEmpty("结果页展示全屏成功")) {
                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity);
                    Bundle bundle = new Bundle();
                    bundle.putString("Content", "结果页展示全屏成功");
                    instance.logEvent("UserEvent", bundle);
                }
            }
        }
    }
}
