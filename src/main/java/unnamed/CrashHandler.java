/*
 * Wraps whatever default uncaught-exception handler exists when it is constructed, so a crash
 * first reaches Logger2.onCrash and is then passed on unchanged.
 */
package unnamed;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;

public final class CrashHandler implements UncaughtExceptionHandler {
    private final UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        Preconditions.checkParameterNotNull(context, "context");
        Preconditions.checkExpressionNotNull(context.getApplicationContext(), "context.applicationContext");
        UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Preconditions.checkExpressionNotNull(defaultUncaughtExceptionHandler, "Thread.getDefaultUncaughtExceptionHandler()");
        // Captured at construction; building this after it has itself been installed as the
        // default would make it delegate to itself.
        this.defaultHandler = defaultUncaughtExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Preconditions.checkParameterNotNull(thread, "thread");
        Preconditions.checkParameterNotNull(ex, "ex");
        Logger2.onCrash();
        this.defaultHandler.uncaughtException(thread, ex);
    }
}
