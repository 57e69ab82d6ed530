/*
 * Adds nothing to BaseViewModel; it only forwards the Application.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Application;

public final class NoViewModel extends BaseViewModel {

    public NoViewModel(Application app) {
        super(app);
    }
}
