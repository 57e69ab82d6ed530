/*
 * Provides two UI helpers for a story-album screen. applyScrollFade scales and fades a banner as
 * its top edge moves through a band near the top bar, switching the bar between a white background
 * with visible text and a transparent one with the text hidden. showTitleDialog opens a rename
 * dialog for a StoryAlbum, prefilled with its current name. The OK button is handled by
 * TitleConfirmClickListener, which saves the album and posts a ViewEvent tagged with
 * getViewType(), fixed at 1 in the constructor.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.R;

import com.jalralin.collagemaker.model.storymodel.StoryAlbum;

import unnamed.KeyboardUtils;
import unnamed.StoryUtils;
import unnamed.ViewUtils;

public final class ImageStoryViewModel extends BaseViewModel {
    /**
     * 55dp converted to pixels from the app context when the view model is built; this is the
     * banner top position at which shrinking starts.
     */
    private final float bannerOffset = ViewUtils.dpToPx(StoryUtils.INSTANCE.getAppContext(), 55.0f);

    private final int viewType;

    public ImageStoryViewModel(Application app) {
        super(app);
        viewType = 1;
    }

    public final int getViewType() {
        return viewType;
    }

    // Shrinks and fades the store banner while it scrolls up under the top bar.
    public final void applyScrollFade(View layoutTop, View storeText, View storeBanner, boolean rtl) {
        // A null banner is treated like a fully scrolled state: opaque white bar and visible store
        // text.
        if (storeBanner == null) {
            if (layoutTop.getBackground() == null) {
                layoutTop.setBackgroundColor(Color.WHITE);
            }
            if (storeText.getVisibility() != View.VISIBLE) {
                storeText.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Above bannerOffset nothing is changed, so the banner keeps whatever scale and alpha it
        // was last given.
        if (storeBanner.getTop() > bannerOffset) {
            return;
        }

        // Below a fifth of the offset above zero (offset 110px gives a limit of -22px) the bar
        // turns opaque and the text shows, but the banner's scale is left as it was.
        if (storeBanner.getTop() < -bannerOffset * 0.2) {
            if (layoutTop.getBackground() == null) {
                layoutTop.setBackgroundColor(Color.WHITE);
            }
            if (storeText.getVisibility() != View.VISIBLE) {
                storeText.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Inside the band the bar is transparent and the text is hidden, while the banner itself
        // is scaled below.
        layoutTop.setBackground(null);
        if (storeText.getVisibility() != View.GONE) {
            storeText.setVisibility(View.GONE);
        }

        // Pivot on the leading edge (right in RTL) at mid height, so the banner shrinks toward its
        // start side.
        storeBanner.setPivotX(rtl ? storeBanner.getWidth() : 0);
        storeBanner.setPivotY(storeBanner.getHeight() / 2f);
        // Scale runs linearly from 1.0 at top == bannerOffset to 0.55 at top 0, and keeps falling
        // for negative tops, for example 0.46 at the -20% limit.
        storeBanner.setScaleX(0.55f + 0.45f * storeBanner.getTop() / bannerOffset);
        storeBanner.setScaleY(0.55f + 0.45f * storeBanner.getTop() / bannerOffset);

        // Alpha is top / offset clamped at 0, so a top of half the offset gives 0.5 and any
        // negative top gives 0.
        float alpha = Math.max(storeBanner.getTop() / bannerOffset, 0);
        storeBanner.findViewById(R.id.top).setAlpha(alpha);
        storeBanner.findViewById(instagramstory.instastory.storymaker.R.id.sq).setAlpha(alpha);
        storeBanner.findViewById(instagramstory.instastory.storymaker.R.id.nu).setAlpha(alpha);
    }

    public final void showTitleDialog(Activity activity, StoryAlbum storyAlbum) {
        View dialogView = LayoutInflater.from(activity).inflate(instagramstory.instastory.storymaker.R.layout.c9, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        EditText input = dialogView.findViewById(instagramstory.instastory.storymaker.R.id.hu);
        TextView btnCancel = dialogView.findViewById(instagramstory.instastory.storymaker.R.id.dh);
        TextView btnOk = dialogView.findViewById(instagramstory.instastory.storymaker.R.id.ee);

        input.setText(storyAlbum.getName());
        btnOk.setText(activity.getString(instagramstory.instastory.storymaker.R.string.f3));
        // Posted so the keyboard opens and the cursor moves to the end of the prefilled name only
        // after the field is laid out.
        input.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(input);
                input.setSelection(input.getText().length());
            }
        });
        // show() both builds and displays the dialog; the button listeners are attached afterwards
        // so they can capture this dialog instance.
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);

        btnCancel.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(input);
            dialog.dismiss();
        });

        // OK hides the keyboard, dismisses, renames, saves and notifies; Cancel only hides the
        // keyboard and dismisses.
        btnOk.setOnClickListener(new TitleConfirmClickListener(this, input, dialog, activity, storyAlbum));
    }
}
