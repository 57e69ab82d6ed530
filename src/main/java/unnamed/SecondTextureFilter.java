/*
 * GPUImage filter built from a shader string that the native library supplies, and given the
 * constructor's bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.p;

public class SecondTextureFilter extends n {

    public SecondTextureFilter(Bitmap bitmap) {
        super(GPUImageNativeLibrary.a(p.KEY_GPUCznFilterFragmentShader));
        n(bitmap);
    }

    @Override
    public void g() {
        super.g();
        // Returns -1 if the program lacks an active u_Texture1 uniform.
        n = GLES20.glGetUniformLocation(b(), "u_Texture1");
    }
}
