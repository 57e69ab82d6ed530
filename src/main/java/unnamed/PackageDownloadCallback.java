/*
 * Relays download events for one package to an optional PurchaseManager.DownloadCallback and
 * records the outcome in a shared IntRef. On success the holder gets 0, or 1 when deleteAfter is
 * set and extraction fails. On failure it gets 1, after a log entry and two analytics events. The
 * IntRef is written last in each handler.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.internal.Ref.IntRef;

public final class PackageDownloadCallback implements Downloader.DownloadListener {
    final PurchaseManager.DownloadCallback callback;
    final String packageName;
    final IntRef holder;
    final boolean deleteAfter;
    final String filePath;

    PackageDownloadCallback(PurchaseManager.DownloadCallback callback, String packageName, IntRef holder, boolean deleteAfter, String filePath) {
        this.callback = callback;
        this.packageName = packageName;
        this.holder = holder;
        this.deleteAfter = deleteAfter;
        this.filePath = filePath;
    }

    public void onDownloadProgress(int it) {
        PurchaseManager.DownloadCallback localCallback = this.callback;
        if (localCallback != null) {
            localCallback.onDownloadProgress(this.packageName, it);
        }

    }

    public void onSuccess(Object result) {
        // The result must be a String; the cast throws ClassCastException for any other type
        // before the callback is told.
        Preconditions.checkParameterNotNull((String)result, "result");
        PurchaseManager.DownloadCallback localCallback = this.callback;
        if (localCallback != null) {
            localCallback.onDownloadFinished(this.packageName);
        }

        IntRef holder = this.holder;
        boolean deleteOrigin = this.deleteAfter;
        int status = 0;
        if (deleteOrigin) {
            File src = new File(this.filePath);
            // With deleteAfter set, the file is extracted into its own parent directory; status
            // becomes 1 only if extractTo returns false, and deletion of the source is attempted
            // only after a successful extraction.
            status = !ViewUtils.extractTo(src, src.getParentFile()) ? 1 : (src.delete() ? 0 : 0);
        }

        holder.element = status;
    }

    public void onFailure(int code, Exception e) {
        PurchaseManager.DownloadCallback localCallback = this.callback;
        if (localCallback != null) {
            localCallback.onDownloadFailed(this.packageName);
        }

        StringBuilder builder = FragmentUtils.newStringBuilder("downloadFailed e = ");
        String message;
        if (e != null) {
            message = e.getMessage();
        } else {
            message = null;
        }

        Logger2.log("CloudStoreManager", builder.append(message).toString());
        // If e is null, the logged text ends in the word null and the error event falls back to
        // the string no info.
        FbAnalyticsUtils.logSelectContent(PurchaseManager.getContext(), "Error_Store_Package", e != null ? e.getMessage() : "no info");
        FbAnalyticsUtils.logSelectContent(PurchaseManager.getContext(), "Store_Download_Failed", packageName);
        holder.element = 1;
    }
}
