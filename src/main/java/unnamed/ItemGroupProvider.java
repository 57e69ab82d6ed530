/*
 * Declares one operation that takes a context, callback, path and flag and returns media items
 * grouped under string keys in a TreeMap sorted by key; Callback declares no methods.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.TreeMap;

import com.jalralin.collagemaker.appdata.MediaItem;

public interface ItemGroupProvider {

    public interface Callback {
    }

    TreeMap<String, List<MediaItem>> loadItemGroups(final Context context,
                                                    final Callback callback,
                                                    final String bitmapItemPath,
                                                    final boolean b);

}
