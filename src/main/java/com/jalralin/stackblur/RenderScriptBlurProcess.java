/*
 * Blurs a bitmap with RenderScript's built-in blur intrinsic, writing into a new ARGB_8888 bitmap
 * of the same size and leaving the source untouched. The RenderScript context lives as long as the
 * instance, while the allocations and the script are made per call and destroyed in finally.
 */
package com.jalralin.stackblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlurProcess implements BlurProcess {
    private final Context appContext;
    private final RenderScript renderScript;

    public RenderScriptBlurProcess(Context context) {
        appContext = context.getApplicationContext();
        // Created once per instance and kept for each of its blurs.
        renderScript = RenderScript.create(appContext);
        renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
    }

    @Override
    public Bitmap blur(Bitmap srcBitmap, float radius) {
        Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Allocation input = Allocation.createFromBitmap(renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_GRAPHICS_TEXTURE);
        final Allocation output = Allocation.createFromBitmap(renderScript, result);
        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, input.getElement());
        try {
            // setRadius rejects values outside 0 < r ≤ 25 by throwing; the finally block still
            // frees the allocations in that case.
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(result);
        } finally {
            blur.destroy();
            input.destroy();
            output.destroy();
        }

        return result;
    }
}
