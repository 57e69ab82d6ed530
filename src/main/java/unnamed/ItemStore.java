/*
 * Contract for storing item lists under an ItemKey and fetching them back.
 */
package unnamed;

import java.util.List;

public interface ItemStore {
    void store(ItemKey itemKey, List<Item> itemList);
    List<Item> fetch(ItemKey itemKey);

    // 内置实现
    ItemStore DEFAULT = new DefaultItemStore();

}
