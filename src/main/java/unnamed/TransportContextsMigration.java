/*
 * Schema migration that adds an extras BLOB column to transport_contexts and replaces index
 * contexts_backend_priority with a unique index that also covers extras.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

final class TransportContextsMigration implements EventStoreSchema.Migration {
   private static final TransportContextsMigration INSTANCE = new TransportContextsMigration();

   @Override
   public void migrate(SQLiteDatabase database) {
      int schemaVersion = EventStoreSchema.SCHEMA_VERSION;
      // The column must exist before an index over it is created, and the new index is built
      // before the old one is dropped.
      database.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");
      database.execSQL("CREATE UNIQUE INDEX contexts_backend_priority_extras on transport_contexts(backend_name, priority, extras)");
      database.execSQL("DROP INDEX contexts_backend_priority");
   }

   public static EventStoreSchema.Migration getInstance() {
      return INSTANCE;
   }

   private TransportContextsMigration() {
   }
}
