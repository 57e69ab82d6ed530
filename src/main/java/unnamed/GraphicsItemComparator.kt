/*
 * Ranks graphics items by index, in ascending order, for sorting.
 */
package unnamed

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.TimedItem

internal class GraphicsItemComparator : Comparator<GraphicsItem?> {
    override fun compare(o1: GraphicsItem?, o2: GraphicsItem?): Int {
        // The rank is -1 for null, for items that are not TimedItem, and for StickerItems whose
        // isSelectedEnabled() is false, which places them before any non-negative index.
        var firstIndex = -1
        if (o1 is TimedItem) {
            firstIndex = if (o1 is StickerItem) {
                if (o1.isSelectedEnabled()) {
                    o1.index;
                } else {
                    -1;
                }
            } else {
                o1.index;
            }
        }
        var secondIndex = -1
        if (o2 is TimedItem) {
            secondIndex = if (o2 is StickerItem) {
                if (o2.isSelectedEnabled()) {
                    o2.index;
                } else {
                    -1;
                }
            } else {
                o2.index;
            }
        }
        // The order is ascending: indexes 3 and -1 give a positive result, so the item ranked -1
        // sorts first.
        return compareValues(firstIndex, secondIndex)
    }
}
