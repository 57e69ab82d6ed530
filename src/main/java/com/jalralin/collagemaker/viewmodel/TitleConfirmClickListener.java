/*
 * Handles the OK button of the album rename dialog. It hides the keyboard and dismisses the
 * dialog, then takes the entered text, or today's date in year-month-day digits when the field is
 * empty. It logs an analytics event, makes the name unique through StoryAlbumNames, sets it on the
 * album, launches SaveStoryAlbumCoroutine in GlobalScope on the IO dispatcher, and posts a
 * ViewEvent with the view type and album. The event is posted right away, before the save has
 * finished.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jalralin.collagemaker.model.storymodel.StoryAlbum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import unnamed.FbAnalyticsUtils;
import unnamed.KeyboardUtils;
import unnamed.StoryAlbumNames;

final class TitleConfirmClickListener implements View.OnClickListener {

    final ImageStoryViewModel viewModel;
    final EditText input;
    final AlertDialog dialog;
    final Activity activity;
    final StoryAlbum album;

    TitleConfirmClickListener(ImageStoryViewModel viewModel, EditText input, AlertDialog dialog, Activity activity, StoryAlbum album) {
        this.viewModel = viewModel;
        this.input = input;
        this.dialog = dialog;
        this.activity = activity;
        this.album = album;
    }

    @Override
    public final void onClick(View v) {
        KeyboardUtils.hideKeyboard(input);
        dialog.dismiss();

        String name;
        if (input.getText() == null || input.getText().length() == 0) {
            // Locale.US keeps the date digits ASCII whatever the device locale.
            name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        } else {
            name = input.getText().toString();
        }

        FbAnalyticsUtils.logSelectContent(activity, "MyStoryClick", "MyStoryClick_EditName");

        String newName = StoryAlbumNames.INSTANCE.ensureUniqueAlbumName(name, album);
        album.setName(newName);

        // GlobalScope ties the save to no screen lifecycle; the null continuation is fine because
        // launch calls create with its own.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveStoryAlbumCoroutine(this, null));
        viewModel.getEvents().setValue(new BaseViewModel.ViewEvent(viewModel.getViewType(), album));
    }
}
