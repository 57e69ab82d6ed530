/*
 * Wraps a cut-off time as an EventDatabase.Function that deletes rows in the events table whose
 * timestamp_ms is below it and returns the deleted-row count.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** Deletes events with timestamps older than the cut-off timestamp. */
final class DeleteExpiredEventsFunction implements EventDatabase.Function {
    private final long cutoffTimestamp;

    private DeleteExpiredEventsFunction(long cutoffTimestamp) {
        this.cutoffTimestamp = cutoffTimestamp;
    }

    public static EventDatabase.Function create(long cutoffTimestamp) {
        return new DeleteExpiredEventsFunction(cutoffTimestamp);
    }

    @Override
    public Object apply(Object db) {
        // The comparison is strict, so an event stamped exactly at the cut-off survives; db must
        // be an SQLiteDatabase or the cast throws ClassCastException.
        return ((SQLiteDatabase) db).delete(
                "events", "timestamp_ms < ?", new String[]{String.valueOf(cutoffTimestamp)});
    }
}
