/*
 * Queries the media store for images whose MIME type matches a pattern and maps each parent folder
 * path to its images, adding a "/Recent" entry that holds all of them. scan() posts onRefresh and
 * then runs the query on a new thread. Progress and the final map come back through the
 * main-thread handler. The listener is read afresh at each post, so setListener can swap or clear
 * it during a scan. The shared instance sits in a static field that callers set themselves.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalralin.collagemaker.MyApplication;
import com.jalralin.collagemaker.appdata.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Scans the media store for the gallery and groups the images by folder, newest first. The folder
 * "/Recent" holds every image. Scans run on a background thread; the listener hears about them on
 * the main thread.
 */
public final class ScanMediaManager {

    public interface FolderScanListener {
        /**
         * Folder path to its images; called when a scan finishes.
         */
        void onFoldersLoaded(TreeMap<String, List<MediaItem>> folders);

        /**
         * A new scan started; the folders will be loaded again.
         */
        void onRefresh();

        /**
         * Scan progress in percent.
         */
        void onProgressChanged(int progress);
    }

    /**
     * The shared manager; callers create it on first use.
     */
    public static ScanMediaManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the scan thread and the main thread both read it; each post copies it into
     * a local before the null check, so clearing it cannot slip between the check and the call.
     */
    private volatile FolderScanListener listener;

    /**
     * Null until setInstance has been called.
     */
    public static ScanMediaManager getInstance() {
        return instance;
    }

    public static void setInstance(ScanMediaManager manager) {
        instance = manager;
    }

    /**
     * A null context falls back to the application context.
     */
    public ScanMediaManager(FolderScanListener listener, Context context) {
        this.listener = listener;
        // The application context is kept so that a passed activity is not held by the scan
        // thread.
        this.context = context != null ? context.getApplicationContext() : MyApplication.appContext;
    }

    public void setListener(FolderScanListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the images whose MIME type matches mimeType, such as "image/*".
     */
    public void scan(final String mimeType) {
        // Posted before the thread starts, so on the main queue onRefresh runs ahead of any
        // progress or result that this scan posts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FolderScanListener current = listener;
                if (current != null) {
                    current.onRefresh();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TreeMap<String, List<MediaItem>> folders = loadFolders(mimeType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FolderScanListener current = listener;
                        if (current != null) {
                            current.onFoldersLoaded(folders);
                        }
                    }
                });
            }
        }, "ScanMediaManager").start();
    }

    private TreeMap<String, List<MediaItem>> loadFolders(String mimeType) {
        TreeMap<String, List<MediaItem>> folders = new TreeMap<>();
        List<MediaItem> recent = new ArrayList<>();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };
        String selection = MediaStore.Images.Media.MIME_TYPE + " LIKE ?";
        String[] selectionArgs = {mimeType.replace('*', '%')};
        try (Cursor cursor = context.getContentResolver().query(contentUri, projection, selection,
                selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The query may return null; the result is then an empty map.
            if (cursor != null) {
                int count = cursor.getCount();
                int lastProgress = -1;
                while (cursor.moveToNext()) {
                    // Columns are read by their position in the projection: 0 is the id, 1 the
                    // file path, 2 the display name and 3 the date added.
                    String path = cursor.getString(1);
                    if (!TextUtils.isEmpty(path)) {
                        MediaItem item = new MediaItem(ContentUris.withAppendedId(contentUri, cursor.getLong(0)), path);
                        item.setDisplayName(cursor.getString(2));
                        item.setDateAdded(cursor.getLong(3));
                        item.setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        recent.add(item);
                        // Rows arrive newest first, so each folder's list stays newest first; the
                        // TreeMap orders the folders by their path strings.
                        String folder = new File(path).getParent();
                        if (folder != null) {
                            List<MediaItem> items = folders.get(folder);
                            if (items == null) {
                                items = new ArrayList<>();
                                folders.put(folder, items);
                            }
                            items.add(item);
                        }
                    }
                    // Rows with no path still count toward progress. With 3 rows this gives 33, 66
                    // and 100, and a post happens only when the percentage changes. count cannot
                    // be zero here because the loop body never runs on an empty cursor.
                    final int progress = (cursor.getPosition() + 1) * 100 / count;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FolderScanListener current = listener;
                                if (current != null) {
                                    current.onProgressChanged(progress);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // A failed query keeps whatever rows were read before the error.
            e.printStackTrace();
        }
        if (!recent.isEmpty()) {
            // Added only when some image was found, so an empty scan yields an empty map.
            folders.put("/Recent", recent);
        }
        return folders;
    }
}
