/*
 * Callback for the folder list: a chosen folder with its media, then the panel closing.
 */
package com.jalralin.collagemaker.gallery.ui;

import com.jalralin.collagemaker.appdata.MediaItem;

import java.util.List;

public interface FolderSelectListener {
    void onFolderSelected(String folderPath, List<MediaItem> list);

    void onPanelClosed();
}
