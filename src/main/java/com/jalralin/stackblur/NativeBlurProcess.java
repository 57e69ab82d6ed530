/*
 * Blurs a bitmap through the native blur library, which is loaded once during class
 * initialisation; a failed load leaves isLibraryLoaded false instead of throwing. blur copies the
 * input into a mutable ARGB_8888 bitmap that the native function edits in place. It then runs one
 * set of round-1 tasks followed by one set of round-2 tasks on the shared StackBlurManager
 * executor.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Wrapper around native (C) functionToBlur method
 *
 */
class NativeBlurProcess implements BlurProcess {

    static {
        // Catching Throwable covers UnsatisfiedLinkError, so a loading failure is recorded rather
        // than breaking class initialisation.
        boolean loaded = false;
        try {
            System.loadLibrary("blur");
            loaded = true;
        } catch (Throwable ignore) {
        }

        libraryLoaded = loaded;
    }

    /**
     * This declaration has no initializer, so it does not overwrite the value stored by the static
     * block above.
     */
    private static boolean libraryLoaded;

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    @Override
    public Bitmap blur(Bitmap original, float radius) {

        final Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);

        // With one core, each round holds a single task with totalCores 1 and coreIndex 0.
        final int cores = 1;

        ArrayList<BlurTask> horizontal = new ArrayList<BlurTask>(cores);
        ArrayList<BlurTask> vertical = new ArrayList<BlurTask>(cores);

        for (int i = 0; i < cores; i++) {
            horizontal.add(new BlurTask(bitmap, (int) radius, cores, i, 1));
            vertical.add(new BlurTask(bitmap, (int) radius, cores, i, 2));
        }

        // the second round runs only after every task of the first has finished
        try {
            StackBlurManager.executor.invokeAll(horizontal);
            StackBlurManager.executor.invokeAll(vertical);
        } catch (InterruptedException e) {
            // keep the interrupt status so the caller can tell the blur did not finish
            Thread.currentThread().interrupt();
        }

        return bitmap;
    }

    private static class BlurTask implements Callable<Void> {
        private final Bitmap bitmap;
        private final int radius;
        private final int totalCores;
        private final int coreIndex;
        private final int round;

        public BlurTask(Bitmap bitmap, int radius, int totalCores, int coreIndex, int round) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.totalCores = totalCores;
            this.coreIndex = coreIndex;
            this.round = round;
        }

        @Override
        public Void call() {

            functionToBlur(bitmap, radius, totalCores, coreIndex, round);

            return null;
        }
    }

    private static native void functionToBlur(Bitmap bitmapOut, int radius, int threadCount, int threadIndex, int round);

}
