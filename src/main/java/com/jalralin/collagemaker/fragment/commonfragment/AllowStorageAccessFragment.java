/*
 * Dialog that asks the user to allow storage access. Both buttons, bound by the ViewBinding class,
 * route to onClick, which always dismisses the dialog first. Only the OK button goes further: it
 * either shows PermissionDialogFragment or issues the write-storage permission request, depending
 * on what PermissionUtils.hasPermission reports, and then records that a request was made.
 */
package com.jalralin.collagemaker.fragment.commonfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import instagramstory.instastory.storymaker.R;

import java.util.HashMap;

import unnamed.BaseDialogFragment;
import unnamed.PermissionUtils;

public final class AllowStorageAccessFragment extends BaseDialogFragment implements View.OnClickListener {
    private HashMap viewCache;

    private final String tag = "AllowStorageAccessFragment";
    private boolean permissionRequested;
    /**
     * Assigned by AllowStorageAccessFragment_ViewBinding; null before binding and again after
     * unbind.
     */
    public AppCompatImageView mBtnClose;
    public View mBtnOK;

    @Override
    public final String getFragmentTag() {
        return this.tag;
    }

    @Override
    public final void onClick(View view) {
        // Dismissal happens for both buttons before the check, so tapping Close only closes the
        // dialog.
        dismissDialog();
        if (view == this.mBtnOK) {
            // When hasPermission reports true, a separate PermissionDialogFragment is shown;
            // otherwise the runtime permission request is issued through PermissionUtils.
            if (PermissionUtils.hasPermission(getHostActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                FragmentActivity activity = getHostActivity();
                DialogFragment permissionDialogFragment = new PermissionDialogFragment();
                // Showing can throw, for example when the host's state has already been saved. The
                // exception is printed and the second dialog is simply not shown.
                try {
                    permissionDialogFragment.show(activity.getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PermissionUtils.requestPermission(getHostActivity());
            }
            // Set only on the OK path, after whichever branch ran, and whether or not the show
            // succeeded.
            this.permissionRequested = true;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        boolean requested = this.permissionRequested;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mBtnOK.setOnClickListener(this);
        this.mBtnClose.setOnClickListener(this);
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.al;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
