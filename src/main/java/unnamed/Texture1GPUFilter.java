/*
 * Filter subclass built with a shader string that GPUImageNativeLibrary.a returns for a key, and
 * given the texture bitmap through n. After super.g() it stores the location of the u_Texture1
 * uniform, looked up in program b(), in field n.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class Texture1GPUFilter extends jp.co.cyberagent.android.gpuimage.n {
    public Texture1GPUFilter(Bitmap texture) {
        super(GPUImageNativeLibrary.a(jp.co.cyberagent.android.gpuimage.p.KEY_GPUCzoFilterFragmentShader));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        n(texture);
    }

    @Override
    public void g() {
        super.g();
        n = GLES20.glGetUniformLocation(b(), "u_Texture1");
    }

}
