/*
 * Runs once app settings arrive. When settings are present, it hands pending reports to the report
 * manager on the stored executor; otherwise it logs and sends nothing. Both paths finish with a
 * completed task that holds null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

class AppSettingsHandler implements TaskContinuation {

    final Executor executor;
    final SettingsContinuation owner;

    AppSettingsHandler(SettingsContinuation continuation, Executor executor) {
        this.owner = continuation;
        this.executor = executor;
    }

    @Override
    @NonNull
    public PendingTask handleAppSettings(@Nullable Object settings) {
        PendingTask result;
        // The settings object is only checked for null here, and a null value means cached reports
        // stay unsent.
        if ((AppSettingsData) settings == null) {
            CrashLogger.getInstance().log("Received null app settings at app startup. Cannot send cached reports");
            result = TaskResults.forResult(null);
        } else {
            ReportController.onSettingsReceived(this.owner.callable.this$0);
            this.owner.callable.this$0.reportManager.sendReports(this.executor);
            this.owner.callable.this$0.reportActions.setResult((AppSettingsData)null);
            result = TaskResults.forResult(null);
        }

        return result;
    }


}
