/*
 * Orders PackageItem objects by version code, ascending, through ViewUtils.compareInts. It takes
 * raw Objects, so passing anything other than a PackageItem throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

final class ItemKeyComparator<T> implements Comparator {

    public static final ItemKeyComparator INSTANCE = new ItemKeyComparator<>();

    @Override
    public final int compare(Object a, Object b) {
        PackageItem thisInstalled = (PackageItem) a;
        PackageItem thatInstalled = (PackageItem) b;
        return ViewUtils.compareInts(thisInstalled.getVersionCode(), thatInstalled.getVersionCode());
    }
}
