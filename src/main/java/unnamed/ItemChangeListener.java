/*
 * Callbacks, annotated for the main thread, for item lists changed at an index and for items
 * removed at an index.
 */
package unnamed;

import androidx.annotation.MainThread;

import java.util.List;

/**
 * 元件改變偵聽器
 */

public interface ItemChangeListener {

    @MainThread
    void onItemsChanged(int index, List<String> items);

    @MainThread
    void onItemRemoved(int index);
}
