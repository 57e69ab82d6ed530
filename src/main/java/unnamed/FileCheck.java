package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.collagemaker.MyApplication;

import java.io.File;
import java.io.InputStream;

/**
 * File and path checks. A null or empty path never exists.
 */
public final class FileCheck {

    private FileCheck() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /**
     * True for an existing plain file (not a folder).
     */
    public static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * True for a filter whose lookup files are encrypted: an encryptType other than 0, the value of
     * FilterProperty without encryption. Such files are rendered, never read as plain images.
     */
    public static boolean isValid(int encryptType) {
        return encryptType != 0;
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /**
     * Creates the folder and its parents when missing; true when it exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * True when the uri's content can be opened: a readable file for file and plain-path uris,
     * an openable stream for content and resource uris.
     */
    public static boolean isReadableUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            return path != null && new File(path).canRead();
        }
        try {
            InputStream in = MyApplication.getAppContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
