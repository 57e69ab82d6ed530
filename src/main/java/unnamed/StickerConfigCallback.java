/*
 * Download callback that installs a fetched sticker config. On success it moves the downloaded
 * file onto the app's "sticker.json" and reloads the config, and on both success and error it
 * clears the owner's loading flag.
 */
package unnamed;

import java.io.File;

final class StickerConfigCallback implements Downloader.DownloadListener {

   StickerConfigCallback(DownloadManager manager) {
      this.owner = manager;
   }
   final DownloadManager owner;

   @Override
   public void onSuccess(Object result) {
      String path = (String) result;
      if (path != null) {
         try {
            File downloaded = new File(path);
            DownloadManager.Companion companion = DownloadManager.COMPANION;
            File fileStreamPath = DownloadManager.getContext().getFileStreamPath("sticker.json");
            Preconditions.checkValueNotNull(fileStreamPath, "context.getFileStreamPat\u2026STICKER_CONFIG_FILE_NAME)");
            downloaded.renameTo(fileStreamPath);
            owner.reloadStickerConfig();
         } catch (Exception e) {
            // Failures while moving or reloading are logged with code 0 and printed, and the
            // loading flag is still cleared below.
            ScreenInfo.INSTANCE.logException(new ErrorCodeException(0, e));
            e.printStackTrace();
         }
      }

      DownloadManager.getLoadingFlag(owner).set(false);
   }

   @Override
   public void onError(int code, Exception e) {
      Preconditions.checkParameterNotNull(e, "e");
      DownloadManager.getLoadingFlag(this.owner).set(false);
      // An error clears the flag and posts message 19 to the owner's handler.
      DownloadManager.getHandler(this.owner).sendEmptyMessage(19);
   }

   @Override
   public void onProgress(int progress) {
   }
}
