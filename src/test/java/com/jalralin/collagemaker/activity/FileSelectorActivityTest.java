package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import instagramstory.instastory.storymaker.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest {

    /**
     * The system's media index, as the device's media scanner keeps it: one row per file of the
     * scanned folder, queried with the caller's selection.
     */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; it must be set before
         * the provider is built, since onCreate scans it at once.
         */
        static File folder;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database with no file, so every provider built starts
            // empty.
            db = SQLiteDatabase.create(null);
            // The column names match MediaStore.Files.FileColumns.DATA and SIZE, so the activity's
            // queries by those constants find them.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER)");
            scan(folder);
            return true;
        }

        private void scan(File dir) {
            // listFiles returns null for a path that is not a directory or cannot be read; that
            // case is treated as empty.
            File[] files = dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                // Subfolders are scanned whatever their name, so .hidden/Secret.ttf is indexed
                // too; leaving it out of the list is up to the activity.
                if (file.isDirectory()) {
                    scan(file);
                } else {
                    ContentValues row = new ContentValues();
                    row.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
                    row.put(MediaStore.Files.FileColumns.SIZE, file.length());
                    db.insert("files", null, row);
                }
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: any URI under the authority queries the one table. No grouping
            // or having clause is applied.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // The index is read-only: type lookups and writes do nothing and report null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates the folder tree and an empty file of that name.
     */
    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // createNewFile returns false when the file already exists, so the assertion still passes
        // when a previous run left it in place.
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    @Test
    public void listsTheFontFilesOfAFolderAndReturnsTheChosenPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getCacheDir(), "Fonts");
        File font = write(folder, "Sunny.ttf");
        write(folder, "Notes.txt");
        write(new File(folder, ".hidden"), "Secret.ttf");
        MediaIndex.folder = folder;
        // media is the MediaStore authority, so content URIs under it reach this provider instead
        // of the system's index.
        Robolectric.buildContentProvider(MediaIndex.class).create("media");

        FileSelectorActivity activity = Robolectric.buildActivity(FileSelectorActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.o4);
        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // round so results posted back to it are delivered.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets work posted after the count changed run before rows are looked up.
        ShadowLooper.idleMainLooper();
        // One row: Notes.txt has the wrong extension and Secret.ttf sits in a hidden folder.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Sunny.ttf", ((TextView) row.itemView.findViewById(R.id.m_)).getText().toString());

        // Tapping the row must finish the activity with RESULT_OK and the chosen font's path in
        // the FONT_PATH extra.
        row.itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(font.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("FONT_PATH"));
        // The folder is also saved under ImportFontDirPath in the story preferences.
        assertEquals(folder.getAbsolutePath(), context.getSharedPreferences("story", Context.MODE_PRIVATE)
                .getString("ImportFontDirPath", null));
    }
}
