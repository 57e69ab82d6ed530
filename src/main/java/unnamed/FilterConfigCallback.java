/*
 * Handles the outcome of a filter config download for a StoreConfigManager. On success it moves
 * the downloaded file to the app's private filter.json and has the manager reload the filter
 * config. On failure it logs an analytics event and sends message 83 to the manager's handler.
 * Both paths end by setting the manager's filter-loading flag to false.
 */
package unnamed;

import java.io.File;

public final class FilterConfigCallback implements Downloader.DownloadListener {
    final StoreConfigManager manager;

    FilterConfigCallback(StoreConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        String path = (String) result;
        if (path != null) {
            try {
                File file = new File(path);
                StoreConfigManager.Companion companion = StoreConfigManager.Companion;
                File fileStreamPath = StoreConfigManager.getAppContext().getFileStreamPath("filter.json");
                Preconditions.checkExpressionNotNull(fileStreamPath, "context.getFileStreamPath(FILTER_CONFIG_FILE_NAME)");
                file.renameTo(fileStreamPath);
                StoreConfigManager.loadFilterConfig(this.manager);
            } catch (Exception e) {
                CrashReporter.INSTANCE.logException(e);
                e.printStackTrace();
            }
        }

        // Reached after a move, a null path or a caught exception, so onSuccess always clears the
        // flag.
        StoreConfigManager.getFilterConfigLoading(this.manager).set(false);
    }

    @Override
    public void onFailure(int code, Exception e) {
        FbAnalyticsUtils.logSelectContent(StoreConfigManager.getAppContext(), "Error_Store_Config",
                PreferenceUtils.newBuilder("Filter/").append(e == null ? "null" : e.getMessage()).toString());
        StoreConfigManager.getFilterConfigLoading(this.manager).set(false);
        StoreConfigManager.getHandler(this.manager).sendEmptyMessage(83);
    }

    @Override
    public void onProgress(int progress) {
    }
}
