/*
 * Builds a native card view for an app-install ad delivered by the Google Mobile Ads SDK, then
 * passes the view or a failure to the card's listener. The callback stores the ad on the shared
 * NativeCardAd. While holding that card's lock it inflates the card's layout, rejects filtered
 * text and covers or videos with a width/height ratio under 1.25, and fills a
 * NativeAppInstallAdView. A FormatsAspectMediaView sized by the chosen ratio carries the media,
 * and a FormatsImageBoundsListener is set on it. The listener is called only after the lock is
 * released.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import instagramstory.instastory.storymaker.R;

import java.util.List;

import unnamed.AdLoadError;
import unnamed.AdLogger;
import unnamed.AdMediator;
import unnamed.FragmentUtils;
import unnamed.NetworkUtils;

class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    /**
     * Shared card: supplies layoutId, mediaWidth and listener, receives the loaded ad, and is the
     * object locked while the view is built.
     */
    final NativeCardAd card;
    final Activity activity;

    AppInstallAdListener(NativeCardAd nativeCardAd, Activity activity) {
        this.card = nativeCardAd;
        this.activity = activity;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // The ad is stored on the card first and read back from there below, so the card holds the
        // latest delivered ad.
        this.card.appInstallAd = nativeAppInstallAd;
        AdLogger.getInstance().log(this.activity, "AdmobNativeCard:onAppInstallAdLoaded");
        NativeCardAd nativeCardAd = this.card;
        Activity activity = this.activity;
        int layoutId = this.card.layoutId;
        NativeAppInstallAd ad = this.card.appInstallAd;
        boolean drawBitmap;
        NativeAppInstallAdView nativeAppInstallAdView;
        // Serializes view building with any other callback that locks the same card; the listener
        // calls further down run outside this lock.
        synchronized (nativeCardAd) {

            drawBitmap = false;
            nativeAppInstallAdView = null;

            // Leaving this block without a view reports a failure to the listener below
            buildView:
            try {
                // The layout is inflated before the null and filter checks, so a null ad or
                // filtered text still inflates it and then ends with no view.
                View inflate = LayoutInflater.from(activity).inflate(layoutId, null);
                if (ad != null) {
                    String headline = ad.getHeadline() + " " + ad.getBody();
                    // Headline and body are joined with a space and checked together; a filtered
                    // match skips building and ends in the failure report.
                    if (!NetworkUtils.isFiltered(activity, headline)) {
                        // Default cover aspect ratio until the image or video gives one
                        float floatValue = 1.910828f;
                        List<NativeAd.Image> images = ad.getImages();
                        NativeAd.Image image = null;
                        if (images != null && !images.isEmpty()) {
                            image = images.get(0);
                        }
                        if (image != null) {
                            try {
                                Drawable drawable = image.getDrawable();
                                if (drawable != null) {
                                    // Example: a 1200x628 cover gives about 1.91 and passes, while
                                    // a 600x600 cover gives 1.0 and is rejected.
                                    floatValue = ((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight());
                                    boolean tooNarrow = floatValue < 1.25f;
                                    if (tooNarrow) {
                                        AdLogger.getInstance().log(activity, "AdmobNativeCard:onAdFailedToLoad bitmap weight/height  < 1.25f, load next.");
                                    } else {
                                        AdLogger.getInstance().log(activity, "AdmobNativeCard cover " + drawable.getIntrinsicWidth() + "/" + drawable.getIntrinsicHeight() + " # " + (((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight())));
                                    }
                                    if (tooNarrow) {
                                        // A narrow cover leaves the block with no view, so its
                                        // failure goes out through notifyLoadFailed after the
                                        // lock.
                                        break buildView;
                                    }
                                }
                            } catch (Exception e) {
                                // An exception while reading the cover is printed, and building
                                // continues with whatever ratio was set so far.
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (ad.getVideoController().hasVideoContent()) {
                                float videoAspectRatio = ad.getVideoController().getAspectRatio();

                                AdLogger.getInstance().log(activity, "UnifiedNativeAd is video " + videoAspectRatio);
                                // A ratio of 0 is treated as unknown: it neither rejects the video
                                // nor replaces the cover or default ratio.
                                if (videoAspectRatio != 0.0f && videoAspectRatio < 1.25f) {
                                    break buildView;
                                }
                                if (videoAspectRatio != 0.0f) {
                                    floatValue = videoAspectRatio;
                                }
                                // Set for any video, even one with an unknown ratio, so the media
                                // height below is computed up front instead of left to layout.
                                drawBitmap = true;
                            }
                        } catch (Throwable throwable) {
                            // A failure while querying the video controller is printed, and the ad
                            // is then built as a non-video card.
                            throwable.printStackTrace();
                        }
                        NativeAppInstallAdView view = new NativeAppInstallAdView(activity.getApplicationContext());
                        view.addView(inflate);
                        view.setHeadlineView(inflate.findViewById(R.id.by));
                        view.setBodyView(inflate.findViewById(R.id.bj));
                        view.setCallToActionView(inflate.findViewById(R.id.b5));
                        view.setIconView(inflate.findViewById(R.id.bq));
                        ((ImageView) inflate.findViewById(R.id.bf)).setVisibility(8);
                        // The bf image is hidden, and the bh container is shown to hold the media
                        // view.
                        LinearLayout linearLayout = inflate.findViewById(R.id.bh);
                        linearLayout.setVisibility(View.VISIBLE);
                        FormatsAspectMediaView nativeAppInstallMediAdView = new FormatsAspectMediaView(nativeCardAd, activity, floatValue);
                        nativeAppInstallMediAdView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                        if (drawBitmap && floatValue != 0.0f) {
                            // Example: a video at 16/9, about 1.78, with mediaWidth 1080 gives a
                            // height of 607 pixels after the int cast.
                            nativeAppInstallMediAdView.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (nativeCardAd.mediaWidth / floatValue)));
                        } else {
                            nativeAppInstallMediAdView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        }
                        linearLayout.addView(nativeAppInstallMediAdView);
                        // Set after the media view is attached to its container, so it applies to
                        // images added to the media view from then on.
                        nativeAppInstallMediAdView.setOnHierarchyChangeListener(new FormatsImageBoundsListener(nativeCardAd));
                        view.setMediaView(nativeAppInstallMediAdView);
                        ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
                        ((TextView) view.getBodyView()).setText(ad.getBody());
                        ((TextView) view.getCallToActionView()).setText(ad.getCallToAction());
                        NativeAd.Image icon = ad.getIcon();
                        if (icon != null) {
                            ((ImageView) view.getIconView()).setImageDrawable(icon.getDrawable());
                        } else {
                            ((ImageView) view.getIconView()).setVisibility(8);
                        }
                        // Binds the ad to the container last, once every asset view is set and
                        // filled.
                        view.setNativeAd(ad);
                        nativeAppInstallAdView = view;
                    }
                }
            } catch (Throwable error) {
                // Any error while building, such as a missing view id or a wrong cast, is logged
                // and leaves no view, which becomes a failure report.
                AdLogger.getInstance().logThrowable(activity, error);
            }
        }
        // Outside the lock, either onAdLoaded or the failure path runs, and nothing is sent when
        // the card has no listener.
        if (nativeAppInstallAdView != null) {
            AdMediator.Listener adListener2 = this.card.listener;
            if (adListener2 != null) {
                adListener2.onAdLoaded(this.activity, nativeAppInstallAdView);
            }
        } else {
            AdMediator.Listener adListener3 = this.card.listener;
            if (adListener3 != null) {
                FragmentUtils.notifyLoadFailed("AdmobNativeCard:getAdView return null", adListener3, this.activity);
            }
        }
    }
}
