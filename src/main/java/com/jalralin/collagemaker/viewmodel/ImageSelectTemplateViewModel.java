package com.jalralin.collagemaker.viewmodel;

import android.app.Application;

/**
 * View model of the template picker: the codes of the events it sends, to add a page (args: the
 * TemplateInfo, then the template's position), to close the picker and to apply the edit.
 */
public final class ImageSelectTemplateViewModel extends BaseViewModel {
    private final int addPageCode = 1;
    private final int closeCode = 2;
    private final int applyEditCode = 3;

    public ImageSelectTemplateViewModel(Application app) {
        super(app);
    }

    public final int addPageCode() {
        return addPageCode;
    }

    public final int closeCode() {
        return closeCode;
    }

    public final int applyEditCode() {
        return applyEditCode;
    }
}
