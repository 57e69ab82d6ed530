/*
 * Orders PackageItem objects by progress, ascending, unless both are TemplateInfo, in which case
 * they are ordered by timestamp.
 */
package unnamed;

import java.util.Comparator;

final class ItemTimeComparator<T> implements Comparator {

    public static final ItemTimeComparator INSTANCE = new ItemTimeComparator<>();

    @Override
    public final int compare(Object a, Object b) {
        PackageItem thisInstalled = (PackageItem) a;
        PackageItem thatInstalled = (PackageItem) b;
        if (!(thisInstalled instanceof TemplateInfo)
                || !(thatInstalled instanceof TemplateInfo)) {
            return ViewUtils.compareInts(thisInstalled.getProgress(), thatInstalled.getProgress());
        }
        // templates are ordered newest first
        long thisTime = thatInstalled.getTimestamp();
        long thatTime = thisInstalled.getTimestamp();
        return thisTime < thatTime ? -1 : (thisTime == thatTime ? 0 : 1);
    }
}
