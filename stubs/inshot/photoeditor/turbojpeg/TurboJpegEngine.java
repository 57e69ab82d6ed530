// Stand-in for inshot.photoeditor.turbojpeg.TurboJpegEngine (native libjpeg-turbo encoder, served by no registry): encodes with Bitmap.compress.
package inshot.photoeditor.turbojpeg;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class TurboJpegEngine {
    private TurboJpegEngine() {
    }

    /**
     * Writes the bitmap as a JPEG file at quality 100 when best is set, else 90; false on failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean best) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, best ? 100 : 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
