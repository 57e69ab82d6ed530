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

/**
 * Panel that lists media folders. A row click reports the folder path and its items, then asks the
 * listener to close the panel.
 */
public final class MediaFoldersView extends LinearLayout {
    private ListView listView;
    private FoldersAdapter foldersAdapter;
    private FolderSelectListener listener;
    private TreeMap<String, List<MediaItem>> mAllData;

    /**
     * Both constructors reject a null attrs.
     */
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
        LayoutInflater.from(context).inflate(R.layout.d6, this);
        View findViewById = findViewById(R.id.id_folders_list_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.folders_list_view)");
        this.listView = (ListView) findViewById;
        View findViewById2 = findViewById(R.id.ie);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.folders_list_layout)");
        LinearLayout linearLayout = (LinearLayout) findViewById2;
        FoldersAdapter foldersAdapter = new FoldersAdapter(context);
        this.foldersAdapter = foldersAdapter;
        ListView listView = this.listView;
        // throwUninitializedPropertyAccessException throws, so the null assignment after it is
        // never reached.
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
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                String str;
                // getFolderPath may return null. In that case only onPanelClosed fires.
                str = MediaFoldersView.getFoldersAdapter(MediaFoldersView.this).getFolderPath(i);
                if (str != null) {
                    FolderSelectListener listener = MediaFoldersView.getListener(MediaFoldersView.this);
                    if (listener != null) {
                        // The item list comes from mAllData, so setData must run before any row
                        // click; otherwise getAllData throws.
                        listener.onFolderSelected(str, (List) MediaFoldersView.getAllData(MediaFoldersView.this).get(str));
                    }
                }
                // Closing is requested on every click, even when no folder path was resolved.
                FolderSelectListener listener2 = MediaFoldersView.getListener(MediaFoldersView.this);
                if (listener2 != null) {
                    listener2.onPanelClosed();
                }
            }
        });
    }

    /**
     * Static accessors for the click listener. This one and getFoldersAdapter throw if their field
     * is unset.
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
     * A null map is ignored and the previous data stays. The map itself is copied, but the item
     * lists inside it are shared with the caller. Folders are listed in the iteration order of the
     * map's keys.
     */
    public final void setData(TreeMap<String, List<MediaItem>> treeMap) {
        if (treeMap == null) {
            return;
        }
        this.mAllData = new TreeMap<>(treeMap);
        Set<String> keySet = treeMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "data.keys");
        ArrayList arrayList = new ArrayList();
        for (String str : keySet) {
            // A path containing "/Google Photos" is listed with its path only, with no cover and
            // no size. It is listed even when its list is empty.
            if (StringUtils.contains(str, "/Google Photos", true)) {
                FolderInfo folderItem = new FolderInfo();
                Intrinsics.checkNotNullExpressionValue(str, "folderPath");
                folderItem.setFolderPath(str);
                arrayList.add(folderItem);
            } else {
                List<MediaItem> list = treeMap.get(str);
                // Other folders with a null or empty list are skipped. The first item's URI
                // becomes the cover; for example, a folder of 3 items shows size 3 and item 0 as
                // cover.
                if (list != null && list.size() >= 1) {
                    MediaItem mediaItem = list.get(0);
                    FolderInfo folderItem2 = new FolderInfo();
                    String uri = mediaItem.getFileUri().toString();
                    Intrinsics.checkNotNullExpressionValue(uri, "firstFile.fileUri.toString()");
                    folderItem2.setCoverPath(uri);
                    Intrinsics.checkNotNullExpressionValue(str, "folderPath");
                    folderItem2.setFolderPath(str);
                    folderItem2.setFolderSize(list.size());
                    arrayList.add(folderItem2);
                }
            }
        }
        FoldersAdapter foldersAdapter = this.foldersAdapter;
        if (foldersAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMediaFoldersAdapter");
            foldersAdapter = null;
        }
        foldersAdapter.setMediaFolders(arrayList);
        foldersAdapter.notifyDataSetChanged();
    }

    /**
     * The listener must be non-null, so there is no way to clear it here.
     */
    public final void setListener(FolderSelectListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
}
