package com.jalralin.stackblur;

import android.graphics.Bitmap;

/**
 * One way of blurring a bitmap (RenderScript, native or plain Java); StackBlurManager picks one.
 */
interface BlurProcess {

    /**
     * Returns the blurred bitmap of original with the given radius in pixels.
     */
    Bitmap blur(Bitmap original, float radius);
}
