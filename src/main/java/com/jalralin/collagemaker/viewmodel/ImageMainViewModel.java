/*
 * A view model with no state beyond the inherited event stream.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Application;

public final class ImageMainViewModel extends BaseViewModel {
    public ImageMainViewModel(Application application) {
        super(application);
    }
}
