/*
 * Orders elements by getProgress through ViewUtils.compareValues; each element is cast to
 * FilterPackageEntry, so any other type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

final class MetricComparator<T> implements Comparator<T> {

    public static final MetricComparator INSTANCE = new MetricComparator();

    @Override
    public final int compare(T a, T b) {
        FilterPackage filterA = (FilterPackageEntry) a;
        FilterPackage filterB = (FilterPackageEntry) b;
        return ViewUtils.compareValues(filterA.getProgress(), filterB.getProgress());
    }
}
