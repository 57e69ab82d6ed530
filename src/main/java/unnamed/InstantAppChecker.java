/*
 * Reports whether the app runs as an instant app, caching the answer per application context under
 * a class-wide lock so concurrent callers compute it at most once per context. A cached value is
 * reused only for the identical application-context object; any other context forces a fresh
 * check.
 */
package unnamed;

import android.content.Context;

public class InstantAppChecker {

    /**
     *  null  -> not initialized
     *  false -> not instant
     *  true  -> instant
     */
    private static       Context appContext;
    private static       Boolean cachedInstantApp;

    public static boolean isInstantApp2(Context context) {
        synchronized (InstantAppChecker.class) {
            Context appContext = context.getApplicationContext();
            if (InstantAppChecker.appContext != null && cachedInstantApp != null &&
                    InstantAppChecker.appContext == appContext) {
                return cachedInstantApp;
            }

            // Clearing first means that if the check below throws, no stale answer stays cached,
            // and the next call tries again.
            cachedInstantApp = null;

            if (com.google.android.gms.common.util.d.b()) {
                cachedInstantApp = appContext.getPackageManager().isInstantApp();
            } else {
                try {
                    // Falls back to probing for this runtime class through the caller's class
                    // loader: finding it means instant, and ClassNotFoundException means not
                    // instant.
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedInstantApp = true;
                } catch (ClassNotFoundException cnfe) {
                    cachedInstantApp = false;
                }
            }

            // Records the context only after a value is computed, so a failed check never pairs
            // this context with an old answer.
            InstantAppChecker.appContext = appContext;

            return cachedInstantApp;
        }
    }
}
