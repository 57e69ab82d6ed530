/*
 * Asks the GPU for its largest texture side by setting up a throwaway EGL state. It initializes
 * the default display, chooses an ES 2 pbuffer config with 8-bit red, green and blue, creates an
 * ES 2 context and a 1x1 pbuffer surface, makes them current, then reads GL_MAX_TEXTURE_SIZE. A
 * failed step inside the try returns 0, and finally unbinds, destroys what was created and
 * terminates the display, on success and failure alike.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Reads GL_MAX_TEXTURE_SIZE through a temporary offscreen EGL context.
 */
public final class TextureUtils {
    private TextureUtils() {
    }

    /**
     * Returns 0 when no EGL display, config or context can be had.
     */
    public static int getMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return 0;
        }
        int[] version = new int[2];
        // The major version is written to index 0 and the minor to index 1; neither is read
        // afterwards.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        // The handles start as the NO_ values so the finally block can tell which ones were
        // actually created.
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            int[] configAttribs = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // At most one config is requested; numConfigs confirms that at least one matched.
            if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                    || numConfigs[0] <= 0 || configs[0] == null) {
                return 0;
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                return 0;
            }
            // A 1x1 pbuffer is enough because nothing is drawn; the surface exists only so the
            // context can be made current.
            int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
            if (surface == null || surface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return 0;
            }
            int[] maxSize = new int[1];
            // This query is valid only because eglMakeCurrent above bound the context to this
            // thread.
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            return maxSize[0];
        } finally {
            // The context is unbound from this thread first, then the surface and context are
            // destroyed. This also runs after the early returns inside the try.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            // Pairs with the eglInitialize that succeeded above.
            EGL14.eglTerminate(display);
        }
    }
}
