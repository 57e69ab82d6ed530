package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts made on the application context, so a toast outliving its activity neither leaks it nor
 * fails when shown.
 */
public final class SafeToast {
    private SafeToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
