/*
 * Image load callback: a Bitmap on success, or onLoadFailed with no details.
 */
package com.obrobex.baseadlib.utils;

import android.graphics.Bitmap;

public interface BitmapUtils$ImageLoadListener {
    void onImageLoad(Bitmap bitmap);
    void onLoadFailed();
}
