/*
 * Holds one ISCropFilter per image, created with the object and never replaced.
 */
package com.jalralin.collagemaker.model.storymodel;

import com.jalralin.collagemaker.filter.ISCropFilter;

public final class CropData {

    private ISCropFilter cropFilter = new ISCropFilter();

    public final ISCropFilter getCropFilter() {
        return this.cropFilter;
    }
}
