/*
 * Every log call goes through write, which drops it unless logging is enabled, prints it to
 * logcat, timestamps it and appends it to a shared list guarded by that list's own lock. When the
 * list reaches 500 lines, the logging thread flushes. flush swaps the lines out under the buffer
 * lock and does the file work under the class lock, so logging threads wait only for the copy,
 * never for the disk. Rotation keeps at most two files, the current one and one previous. Without
 * an application context the buffered lines are dropped.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.jalralin.collagemaker.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's log. Nothing is written until setEnabled(true) (done at startup). Each line goes to
 * logcat and into a memory buffer; flush() appends the buffer to UniStory0.log in the log folder
 * of StoryUtils, which the feedback mail attaches. When that file passes 1 MB it becomes
 * UniStory1.log and a new UniStory0.log is started.
 */
public final class Logger2 {

    private static final int MAX_BUFFERED_LINES = 500;
    private static final long MAX_FILE_BYTES = 1024L * 1024L;
    private static final List<String> buffer = new ArrayList<>();
    /**
     * volatile makes a setEnabled call from one thread visible to logging threads.
     */
    private static volatile boolean enabled;

    private Logger2() {
    }

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        write(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        write(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    /**
     * Called when the app crashes: whatever is buffered goes to the file.
     */
    public static void onCrash() {
        flush();
    }

    /**
     * Appends the buffered lines to UniStory0.log and empties the buffer. Write failures are
     * printed; the lines are then lost.
     */
    public static void flush() {
        List<String> lines;
        synchronized (buffer) {
            if (buffer.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(buffer);
            // Clearing before the disk write means lines logged during the write go into the next
            // batch.
            buffer.clear();
        }
        Context context = MyApplication.getAppContext();
        if (context == null) {
            // The buffer has already been cleared, so these lines are lost.
            return;
        }
        // The class lock keeps concurrent flushes, such as a full buffer and onCrash, from
        // rotating or appending at the same time.
        synchronized (Logger2.class) {
            try {
                String dir = StoryUtils.INSTANCE.getLogDir(context);
                File file = new File(dir, "UniStory0.log");
                // A missing file has length 0. The check uses > and runs before appending, so a
                // file of exactly 1,048,576 bytes is kept and grows by one more batch; at
                // 1,048,577 it is rotated.
                if (file.length() > MAX_FILE_BYTES) {
                    File old = new File(dir, "UniStory1.log");
                    // Only one previous file is kept: the old UniStory1.log is removed before the
                    // current file takes its name.
                    old.delete();
                    file.renameTo(old);
                    file = new File(dir, "UniStory0.log");
                }
                FileWriter writer = new FileWriter(file, true);
                try {
                    for (String line : lines) {
                        writer.write(line);
                        writer.write('\n');
                    }
                } finally {
                    writer.close();
                }
            } catch (IOException | RuntimeException e) {
                // Runtime errors are caught as well, so a failing flush never throws into a
                // logging call or the crash path.
                e.printStackTrace();
            }
        }
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        // A null msg becomes the text "null" in both branches.
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
        // A new formatter is made on each call; write runs on any thread and SimpleDateFormat
        // instances are not thread-safe. The line starts with month-day and time to milliseconds,
        // then the tag.
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + ' ' + tag + ": " + text;
        boolean full;
        synchronized (buffer) {
            buffer.add(line);
            // The 500th buffered line sets full, so the buffer never grows much past that size.
            full = buffer.size() >= MAX_BUFFERED_LINES;
        }
        if (full) {
            // flush runs outside the buffer lock. If another thread flushed first, this call finds
            // the buffer empty and returns.
            flush();
        }
    }
}
