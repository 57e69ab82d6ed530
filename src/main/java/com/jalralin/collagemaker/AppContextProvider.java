/*
 * Supplies the application Context to base utilities through one shared instance that reads
 * MyApplication.getAppContext() on each call.
 */
package com.jalralin.collagemaker;

import android.content.Context;

import com.jalralin.baseutils.context.ContextProvider;

final class AppContextProvider implements ContextProvider {
    public static final AppContextProvider INSTANCE = new AppContextProvider();

    AppContextProvider() {
    }

    @Override
    public final Context getContext() {
        return MyApplication.getAppContext();
    }
}
