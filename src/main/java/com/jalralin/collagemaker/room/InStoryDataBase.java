/*
 * A Room database with a single HistorySticker table, handed out as one shared instance.
 * getInstance(Context) calls Companion.getDatabase. That method reads the volatile instance field
 * without a lock, then reads it again while holding a lock on the Companion. Only if the field is
 * still null does it build the database named "instory" and store it through setInstance. The
 * no-argument getInstance just reads the field, so it returns null until the first build.
 */
package com.jalralin.collagemaker.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.HistoryStickerDao;
import unnamed.HistoryStickerEntity;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Database(entities = HistoryStickerEntity.class, version = 1, exportSchema = false)
public abstract class InStoryDataBase extends RoomDatabase {
    public static final Companion Companion = new Companion(null);
    /**
     * Volatile, so a thread on the unlocked fast path sees a database that another thread fully
     * built and published inside the lock.
     */
    private static volatile InStoryDataBase instance;

    public abstract HistoryStickerDao historyStickerDao();

    public InStoryDataBase() {
    }

    public static final InStoryDataBase getInstance() {
        return InStoryDataBase.instance;
    }

    /** The shared database, built on first use. */
    public static final InStoryDataBase getInstance(Context context) {
        return Companion.getDatabase(context);
    }

    /**
     * Public, so any caller can replace the shared instance; setting it to null makes the next
     * getDatabase call build a new database.
     */
    public static final void setInstance(InStoryDataBase inStoryDataBase) {
        InStoryDataBase.instance = inStoryDataBase;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }

        // Returns the shared database, building it on first use.
        public final InStoryDataBase getDatabase(Context context) {
            InStoryDataBase inStoryDataBase = InStoryDataBase.getInstance();
            if (inStoryDataBase != null) {
                return inStoryDataBase;
            }
            synchronized (this) {
                InStoryDataBase current = InStoryDataBase.getInstance();
                if (current != null) {
                    return current;
                }
                // Uses the application context so the shared database holds no reference to the
                // caller's activity or other short-lived context.
                RoomDatabase build = Room.databaseBuilder(context.getApplicationContext(), InStoryDataBase.class, "instory").build();
                InStoryDataBase inStoryDataBase2 = (InStoryDataBase) build;
                InStoryDataBase.setInstance(inStoryDataBase2);
                return inStoryDataBase2;
            }
        }
    }
}
