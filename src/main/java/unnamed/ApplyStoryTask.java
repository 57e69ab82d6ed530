package unnamed;

import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One undo/redo step kept by ActionManager. type tells what changed: 1 the state of one item,
 * 3 and 10 the photos or filters of several cells, 4 two swapped cells, 5 and 6 an item removed
 * or added, 7 and 8 a story page removed or added, 9 the page order, 11 the paint order. The items
 * hold their own state history; list changes keep the item lists before and after.
 */
public final class ApplyStoryTask {
    private final int type;
    private GridContainerItem container;
    private GraphicsItem item;
    private List<GridImageItem> items = new ArrayList<>();
    private List<GraphicsItem> itemsBefore = new ArrayList<>();
    private List<GraphicsItem> itemsAfter = new ArrayList<>();
    // Page actions (types 7 to 9)
    private StoryData storyData;
    private int storyIndex;
    private StoryAlbum storyAlbum;
    private final List<GraphicsItem> affectedItems = new ArrayList<>();
    private final List<StoryData> undoEventItems = new ArrayList<>();
    private final List<StoryData> redoEventItems = new ArrayList<>();

    public ApplyStoryTask(int type, GridContainerItem container, GraphicsItem item) {
        this.type = type;
        this.container = container;
        this.item = item;
    }

    /**
     * For type 4 the list holds the two swapped cells.
     */
    public ApplyStoryTask(int type, GridContainerItem container, List<GridImageItem> items) {
        this.type = type;
        this.container = container;
        this.items = items;
    }

    /**
     * A story page of the album removed (type 7) or added (type 8) at index.
     */
    public ApplyStoryTask(int type, StoryAlbum album, StoryData storyData, int index) {
        this.type = type;
        this.storyAlbum = album;
        this.storyData = storyData;
        this.storyIndex = index;
    }

    /**
     * A page reorder or delete (type 9): the pages before and after, and the removed pages' items.
     */
    public ApplyStoryTask(int type, List<StoryData> before, List<StoryData> after, List<GraphicsItem> removed) {
        this.type = type;
        this.undoEventItems.addAll(before);
        this.redoEventItems.addAll(after);
        this.affectedItems.addAll(removed);
    }

    public void setContainer(GridContainerItem container) {
        this.container = container;
    }

    public int type() {
        return type;
    }

    public GridContainerItem container() {
        return container;
    }

    public GraphicsItem item() {
        return item;
    }

    public void setGraphicsItem(GraphicsItem item) {
        this.item = item;
    }

    public List<GridImageItem> items() {
        return items;
    }

    public GridImageItem getSwapItem1() {
        return items.get(0);
    }

    public GridImageItem getSwapItem2() {
        return items.get(1);
    }

    public void setItemsBefore(List<GraphicsItem> itemsBefore) {
        this.itemsBefore = itemsBefore;
    }

    public void setItemsAfter(List<GraphicsItem> itemsAfter) {
        this.itemsAfter = itemsAfter;
    }

    public List<GraphicsItem> undoItems() {
        return itemsBefore;
    }

    public List<GraphicsItem> redoItems() {
        return itemsAfter;
    }

    public StoryData storyData() {
        return storyData;
    }

    public int storyIndex() {
        return storyIndex;
    }

    public StoryAlbum editorState() {
        return storyAlbum;
    }

    public List<GraphicsItem> affectedItems() {
        return affectedItems;
    }

    public List<StoryData> undoEventItems() {
        return undoEventItems;
    }

    public List<StoryData> redoEventItems() {
        return redoEventItems;
    }
}
