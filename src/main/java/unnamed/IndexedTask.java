/*
 * Final subclass of BaseIndexedTask that only passes its index to the parent constructor.
 */
package unnamed;

public final class IndexedTask extends BaseIndexedTask {
    public IndexedTask(int index) {
        super(index);
    }
}
