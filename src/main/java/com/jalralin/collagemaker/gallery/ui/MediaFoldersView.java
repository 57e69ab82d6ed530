/*
 * A vertical panel that lists media folders through a FoldersAdapter. setData keeps a copy of the
 * folder-to-media map and turns each folder into a FolderInfo row, with a cover URI and an item
 * count. On a tap, the view gets the tapped row's folder path, passes it with that folder's list
 * from the stored copy to the listener, and then signals the panel closing. The click path reads
 * the stored map, which exists only after setData has run. A listener is optional; without one,
 * taps do nothing.
 */
package com.jalralin.collagemaker.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalralin.collagemaker.appdata.MediaItem;

import instagramstory.instastory.storymaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import unnamed.FolderInfo;
import unnamed.FoldersAdapter;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringUtils;

public final class MediaFoldersView extends LinearLayout {
    private ListView listView;
    private FoldersAdapter foldersAdapter;
    private FolderSelectListener listener;
    /**
     * Set by setData and read by the click handler to find the media list for a tapped folder
     * path.
     */
    private TreeMap<String, List<MediaItem>> mAllData;

    public MediaFoldersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        initView(context);
    }

    public MediaFoldersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        initView(context);
    }

    private final void initView(Context context) {
        // Passing this as the root attaches the inflated views as children of this layout.
        LayoutInflater.from(context).inflate(R.layout.d6, this);
        View listViewFound = findViewById(R.id.id_folders_list_view);
        Intrinsics.checkNotNullExpressionValue(listViewFound, "findViewById(R.id.folders_list_view)");
        this.listView = (ListView) listViewFound;
        View listLayoutFound = findViewById(R.id.ie);
        Intrinsics.checkNotNullExpressionValue(listLayoutFound, "findViewById(R.id.folders_list_layout)");
        LinearLayout linearLayout = (LinearLayout) listLayoutFound;
        FoldersAdapter foldersAdapter = new FoldersAdapter(context);
        this.foldersAdapter = foldersAdapter;
        ListView listView = this.listView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
            listView = null;
        }
        listView.setAdapter(foldersAdapter);
        ListView listView2 = this.listView;
        if (listView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
            listView2 = null;
        }
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String folderPath;
                // When the adapter gives no path for the row, only the close signal is sent.
                folderPath = MediaFoldersView.getFoldersAdapter(MediaFoldersView.this).getFolderPath(position);
                if (folderPath != null) {
                    FolderSelectListener listener = MediaFoldersView.getListener(MediaFoldersView.this);
                    if (listener != null) {
                        // The list is null if the path is not a key of the stored map.
                        listener.onFolderSelected(folderPath, (List) MediaFoldersView.getAllData(MediaFoldersView.this).get(folderPath));
                    }
                }
                // Runs on every tap, after onFolderSelected when a folder was chosen.
                FolderSelectListener listener = MediaFoldersView.getListener(MediaFoldersView.this);
                if (listener != null) {
                    listener.onPanelClosed();
                }
            }
        });
    }

    /**
     * Static accessors let the anonymous click listener reach private state. This one throws if
     * setData has never stored a map.
     */
    public static final TreeMap getAllData(MediaFoldersView mediaFoldersView) {
        TreeMap<String, List<MediaItem>> treeMap = mediaFoldersView.mAllData;
        if (treeMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAllData");
            return null;
        }
        return treeMap;
    }

    public static final FolderSelectListener getListener(MediaFoldersView mediaFoldersView) {
        return mediaFoldersView.listener;
    }

    public static final FoldersAdapter getFoldersAdapter(MediaFoldersView mediaFoldersView) {
        FoldersAdapter foldersAdapter = mediaFoldersView.foldersAdapter;
        if (foldersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMediaFoldersAdapter");
            return null;
        }
        return foldersAdapter;
    }

    /**
     * A null map is ignored and keeps the earlier data. The copy is shallow: the outer map is new
     * and keeps the source's ordering, but the media lists are the same objects.
     */
    public final void setData(TreeMap<String, List<MediaItem>> treeMap) {
        if (treeMap == null) {
            return;
        }
        this.mAllData = new TreeMap<>(treeMap);
        Set<String> keySet = treeMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "data.keys");
        ArrayList folders = new ArrayList();
        for (String folderPath : keySet) {
            // Folders whose path contains this text get a row with only a path, with no cover or
            // count, even when their list is empty.
            if (StringUtils.contains(folderPath, "/Google Photos", true)) {
                FolderInfo folderItem = new FolderInfo();
                Intrinsics.checkNotNullExpressionValue(folderPath, "folderPath");
                folderItem.setFolderPath(folderPath);
                folders.add(folderItem);
            } else {
                List<MediaItem> list = treeMap.get(folderPath);
                // Other folders with a null or empty list get no row. For example, {A:[x,y], B:[]}
                // yields one row, for A, with size 2 and x's URI as the cover.
                if (list != null && list.size() >= 1) {
                    MediaItem mediaItem = list.get(0);
                    FolderInfo folderItem = new FolderInfo();
                    String uri = mediaItem.getFileUri().toString();
                    Intrinsics.checkNotNullExpressionValue(uri, "firstFile.fileUri.toString()");
                    folderItem.setCoverPath(uri);
                    Intrinsics.checkNotNullExpressionValue(folderPath, "folderPath");
                    folderItem.setFolderPath(folderPath);
                    folderItem.setFolderSize(list.size());
                    folders.add(folderItem);
                }
            }
        }
        FoldersAdapter foldersAdapter = this.foldersAdapter;
        if (foldersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMediaFoldersAdapter");
            foldersAdapter = null;
        }
        // Replaces the adapter's rows, in the map's key order, and refreshes the ListView.
        foldersAdapter.setMediaFolders(folders);
        foldersAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; null is rejected.
     */
    public final void setListener(FolderSelectListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
}
