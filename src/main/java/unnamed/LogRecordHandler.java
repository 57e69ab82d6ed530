/*
 * Routes java.util.logging records to LogBridge.log through one shared handler instance, mapping
 * each record's level to one of three integers.
 */
package unnamed;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class LogRecordHandler extends Handler {
    public static final LogRecordHandler instance = new LogRecordHandler();

    private LogRecordHandler() {
    }

    /**
     * Nothing is buffered or held open, so close and flush have no work.
     */
    public void close() {
    }

    public void flush() {
    }

    @Override
    public void publish(LogRecord record) {
        Preconditions.checkNotNullParameter(record, "record");
        LogBridge bridge = LogBridge.instance;
        String name = record.getLoggerName();
        Preconditions.checkNotNullExpressionValue(name, "record.loggerName");
        // Levels above INFO, such as WARNING or SEVERE, map to 5; exactly INFO maps to 4; anything
        // lower, such as FINE, maps to 3.
        int level = record.getLevel().intValue() > Level.INFO.intValue() ? 5 : (record.getLevel().intValue() == Level.INFO.intValue() ? 4 : 3);
        String message = record.getMessage();
        Preconditions.checkNotNullExpressionValue(message, "record.message");
        LogBridge.log(name, level, message, record.getThrown());
    }
}
