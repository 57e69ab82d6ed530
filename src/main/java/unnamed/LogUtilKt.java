/*
 * Formats log text for scheduled tasks. log writes one FINE-level line per event, and
 * formatDuration turns a nanosecond count into a short, rounded, right-aligned string.
 */
package unnamed;

import java.util.Arrays;
import java.util.logging.Logger;

public final class LogUtilKt {
    public static final void log(ScheduledTask scheduledTask, tk0 taskQueue, String message) {
        LogHolder logHolder = LogHolder.INSTANCE;
        Logger logger = LogHolder.getLogger();
        StringBuilder sb = new StringBuilder();
        sb.append(taskQueue.f());
        sb.append(" ");
        // The message is left-aligned and padded to 22 characters so the task names after it line
        // up; longer messages are not cut.
        String formatted = String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1));
        Preconditions.checkExpressionNotNull(formatted, "java.lang.String.format(format, *args)");
        sb.append(formatted);
        sb.append(": ");
        sb.append(scheduledTask.getName());
        logger.fine(sb.toString());
    }

    /**
     * Rounds half away from zero to the nearest microsecond, millisecond or second. Each boundary
     * sits where the value would round to 1000 of the smaller unit: 999499 gives (999499 + 500) /
     * 1000 = 999 µs, and 1500000 gives 2 ms. Negative values subtract the half unit because
     * integer division truncates toward zero.
     */
    public static final String formatDuration(long duration) {
        String format;
        if (duration <= -999500000) {
            format = ((duration - 500000000) / 1000000000) + " s ";
        } else if (duration <= -999500) {
            StringBuilder sb = new StringBuilder();
            sb.append((duration - 500000) / 1000000);
            sb.append(" ms");
            format = sb.toString();
        } else if (duration <= 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append((duration - 500) / 1000);
            sb2.append(" \u00b5s");
            format = sb2.toString();
        } else if (duration < 999500) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append((duration + 500) / 1000);
            sb3.append(" \u00b5s");
            format = sb3.toString();
        } else if (duration < 999500000) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append((duration + 500000) / 1000000);
            sb4.append(" ms");
            format = sb4.toString();
        } else {
            StringBuilder sb5 = new StringBuilder();
            sb5.append((duration + 500000000) / 1000000000);
            sb5.append(" s ");
            format = sb5.toString();
        }
        // Padded on the left to six characters, so 2 ms becomes "  2 ms"; seconds carry a trailing
        // space to match the two-letter units.
        String format2 = String.format("%6s", Arrays.copyOf(new Object[]{format}, 1));
        Preconditions.checkExpressionNotNull(format2, "java.lang.String.format(format, *args)");
        return format2;
    }
}
