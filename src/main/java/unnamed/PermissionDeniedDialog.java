/*
 * Builds a cancelable alert that shows three string resources joined by newlines, with one
 * positive button that opens the system settings page for this app's package. The DialogFragment
 * machinery calls onCreateDialog. The button listener reads the fragment's context only when
 * clicked. If no activity can show that page, the exception is printed and the app keeps running.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import instagramstory.instastory.storymaker.R;

import java.util.Arrays;
import java.util.Objects;

public final class PermissionDeniedDialog extends DialogFragment {
    /**
     * Set to zero by the static initializer below and not reassigned anywhere in this class.
     */
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Joins the three strings with newlines; for example "A", "B" and "C" become "A\nB\nC".
        // copyOf keeps the same three elements in the same order.
        String message = String.format("%s\n%s\n%s", Arrays.copyOf(new Object[]{getString(R.string.f5), getString(R.string.ho), getString(R.string.hu)}, 3));
        Preconditions.checkNotNullExpression(message, "java.lang.String.format(format, *args)");
        Context builderContext = getContext();
        Preconditions.checkNotNull(builderContext);
        AlertDialog dialog = new AlertDialog.Builder(builderContext).setCancelable(true).setTitle(getString(R.string.g7)).setPositiveButton(getString(R.string.f6), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                PermissionDeniedDialog fragment = PermissionDeniedDialog.this;
                Objects.requireNonNull(fragment);
                try {
                    // Opens this app's page in the system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Context context = fragment.getContext();
                    Preconditions.checkNotNull(context);
                    Preconditions.checkNotNullExpression(context, "context!!");
                    // The package scheme plus this app's package name selects which app's details
                    // page opens.
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).setMessage(message).create();
        Preconditions.checkNotNullExpression(dialog, "AlertDialog.Builder(cont\u2026                .create()");
        return dialog;
    }
}
