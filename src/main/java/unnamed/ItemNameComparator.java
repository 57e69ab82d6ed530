/*
 * Orders items by getProgress(), ascending, through ViewUtils.compareInts. Both arguments must be
 * StorePackageItem instances, or the cast throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

final class ItemNameComparator<T> implements Comparator {

    public static final ItemNameComparator INSTANCE = new ItemNameComparator<>();

    @Override
    public final int compare(Object a, Object b) {
        PackageItem thisInstalled = (StorePackageItem) a;
        PackageItem thatInstalled = (StorePackageItem) b;
        return ViewUtils.compareInts(thisInstalled.getProgress(), thatInstalled.getProgress());
    }
}
