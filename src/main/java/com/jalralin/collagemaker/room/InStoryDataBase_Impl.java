/*
 * The concrete Room database behind InStoryDataBase: it creates, opens and checks the
 * HistorySticker table and hands out the sticker DAO. Room calls createOpenHelper with its
 * configuration. The delegate built there creates the tables on a fresh database, drops them on a
 * destructive migration, and on open stores the SQLite handle and starts invalidation tracking. It
 * also passes create, open and destructive-migration events on to every registered callback. The
 * DAO is created lazily, once per database object.
 */
package com.jalralin.collagemaker.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.HistoryStickerDao;
import unnamed.HistoryStickerDaoImpl;

public final class InStoryDataBase_Impl extends InStoryDataBase {
    private volatile HistoryStickerDao historyStickerDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate version 1 matches the @Database version. The first hash passed after the
        // delegate is the one that createAllTables writes into room_master_table; Room compares it
        // with the stored value on later opens.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // path is the primary key, so the table holds at most one row per path, and every
                // column is NOT NULL.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `HistorySticker` (`path` TEXT NOT NULL, `changeColor` INTEGER NOT NULL, `defaultScale` REAL NOT NULL, `pro` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 of room_master_table holds the identity hash. INSERT OR REPLACE keeps it
                // a single row even if this runs again.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c182346a0d6a80b72103111fd3d7b67')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs only for a destructive migration; afterwards each callback's
                // onDestructiveMigration is told the data is gone.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `HistorySticker`");
                if (InStoryDataBase_Impl.this.mCallbacks != null) {
                    int size = InStoryDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) InStoryDataBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (InStoryDataBase_Impl.this.mCallbacks != null) {
                    int size = InStoryDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) InStoryDataBase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The handle is stored before the callbacks run, so code in a callback's onOpen
                // can already use the database through this object.
                InStoryDataBase_Impl.this.mDatabase = supportSQLiteDatabase;
                InStoryDataBase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (InStoryDataBase_Impl.this.mCallbacks != null) {
                    int size = InStoryDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) InStoryDataBase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(6);
                // The Column arguments are name, SQL type, not-null flag, primary-key position,
                // default value and creation source. Only path has key position 1; a 0 means the
                // column is not part of the key.
                hashMap.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                hashMap.put("changeColor", new TableInfo.Column("changeColor", "INTEGER", true, 0, null, 1));
                hashMap.put("defaultScale", new TableInfo.Column("defaultScale", "REAL", true, 0, null, 1));
                hashMap.put("pro", new TableInfo.Column("pro", "INTEGER", true, 0, null, 1));
                hashMap.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                hashMap.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                // The two empty sets state that the table has no foreign keys and no indices.
                TableInfo tableInfo = new TableInfo("HistorySticker", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "HistorySticker");
                // On a mismatch the open fails with the expected and found descriptions, rather
                // than letting the DAO run against a table of a different shape.
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "HistorySticker(com.jalralin.collagemaker.room.entity.HistoryStickerEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "8c182346a0d6a80b72103111fd3d7b67", "d9d97e07c10acd741c69f114b0c5e046");
        // Builds the platform open helper from the configured factory, with roomOpenHelper as its
        // callback, so create, upgrade and open events reach the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(roomOpenHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Only HistorySticker is observed for changes; the two empty maps mean there are no shadow
        // tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "HistorySticker");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries were allowed, because
        // the delete and VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `HistorySticker`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction ends, a full WAL checkpoint runs. VACUUM follows only if no
            // outer transaction is still open, because SQLite cannot vacuum inside one.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.jalralin.collagemaker.room.InStoryDataBase
    public HistoryStickerDao historyStickerDao() {
        HistoryStickerDao historyStickerDao;
        // Double-checked creation: the volatile field serves later calls without a lock, and the
        // check inside the lock stops two threads from each creating a DAO.
        if (this.historyStickerDao != null) {
            return this.historyStickerDao;
        }
        synchronized (this) {
            if (this.historyStickerDao == null) {
                this.historyStickerDao = new HistoryStickerDaoImpl(this);
            }
            historyStickerDao = this.historyStickerDao;
        }
        return historyStickerDao;
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Declares that HistoryStickerDao needs no type converters.
        hashMap.put(HistoryStickerDao.class, Collections.emptyList());
        return hashMap;
    }
}
