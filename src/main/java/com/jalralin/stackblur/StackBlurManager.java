package com.jalralin.stackblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks a blur implementation: RenderScript first, then native, then Java.
 */
public class StackBlurManager {

    /**
     * A single-thread pool shared by every instance, matching the one task per round that
     * NativeBlurProcess submits.
     */
    static final ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(1);
    }

    private Bitmap result;
    private final Bitmap source;
    private BlurProcess blurProcess;

    /**
     * Constructor
     *
     * @param context
     * @param image   Bitmap Object to blur
     */
    public StackBlurManager(Context context, Bitmap image) {
        source = image;

        // Falls back only when RenderScript setup fails, and tries native before the pure-Java
        // path.
        try {
            blurProcess = new RenderScriptBlurProcess(context);
        } catch (RSRuntimeException e) {
            e.printStackTrace();
            if (NativeBlurProcess.isLibraryLoaded()) {
                blurProcess = new NativeBlurProcess();
            } else {
                blurProcess = new JavaBlurProcess();
            }
        }

    }

    /**
     * This method process the Bitmap given in constructor and
     * returns blurred Bitmap.
     *
     * @param radius blur radius
     * @return Image, blurred
     */
    public Bitmap blur(float radius) {
        try {
            result = blurProcess.blur(source, radius);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failed RenderScript blur retries with native. Other failures leave result at
            // its previous value, which is null on the first call.
            if (blurProcess instanceof RenderScriptBlurProcess) {
                result = new NativeBlurProcess().blur(source, radius);
            }
        }
        return result;
    }

}
