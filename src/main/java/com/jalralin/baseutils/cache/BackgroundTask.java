/*
 * Tasks run either on a shared pool of two daemon threads or, through execute, on one daemon
 * thread that takes them in turn. The task body and cancel share the cancelled flag and the worker
 * thread: the body records its thread while it runs so cancel(true) can interrupt it, then clears
 * it. The outcome is posted to a main-thread Handler made on first use.
 */
package com.jalralin.baseutils.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs doInBackground on an executor and hands its result to onPostExecute on the main thread, or to
 * onCancelled2 when the task was cancelled meanwhile.
 */
public abstract class BackgroundTask {
    /**
     * Shared pool for image loads.
     */
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(2, daemonThreads());

    /**
     * One thread, so tasks started through execute run one after another in the order they were
     * submitted.
     */
    private static final ExecutorService SERIAL_EXECUTOR =
            Executors.newSingleThreadExecutor(daemonThreads());

    private static Handler mainHandler;

    private volatile boolean cancelled;

    /**
     * Set only while the task body runs, so cancel interrupts no thread before or after that span.
     */
    private volatile Thread worker;

    private static ThreadFactory daemonThreads() {
        return runnable -> {
            Thread thread = new Thread(runnable, "BackgroundTask");
            thread.setDaemon(true);
            return thread;
        };
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled2(Object result) {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Always returns true, even for a finished task; a cancel before the body starts skips
     * doInBackground, and onCancelled2 then gets null.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Thread thread = worker;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }

    /**
     * Runs the task on a single background thread, one task after another.
     */
    public final BackgroundTask execute(Object... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final BackgroundTask executeOnExecutor(Executor executor, Object... params) {
        executor.execute(() -> {
            Object result = null;
            worker = Thread.currentThread();
            try {
                if (!cancelled) {
                    result = doInBackground(params);
                }
            } finally {
                worker = null;
                // Clears any interrupt from cancel(true), so the pooled thread does not carry it
                // into its next task.
                Thread.interrupted();
            }
            final Object finalResult = result;
            // The flag is read again on the main thread, so a cancel after doInBackground returned
            // still goes to onCancelled2; if doInBackground throws, nothing is posted.
            mainHandler().post(() -> {
                if (cancelled) {
                    onCancelled2(finalResult);
                } else {
                    onPostExecute(finalResult);
                }
            });
        });
        return this;
    }
}
