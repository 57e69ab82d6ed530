/*
 * Callback for a media scan over a list of file paths. When the scanner reports a failure, it
 * falls back to a scan broadcast for each file.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final Context context;
    final ArrayList paths;

    ScanCompletedListener(ArrayList paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public void onScanCompleted(String path, Uri uri) {
        // When the scan fails, fall back to a scan broadcast for every file
        if (uri == null || TextUtils.isEmpty(path)) {
            Iterator it = this.paths.iterator();
            while (it.hasNext()) {
                String filePath = (String) it.next();
                ImageUtils.sendScanBroadcast(this.context, filePath);
                // The warning is logged once for each path broadcast, not once for each failure.
                Logger2.warn("MediaLibraryUtils", "scannerFile failed: use send broadcast scan file");
            }
        }
    }
}
