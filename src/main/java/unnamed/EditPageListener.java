package unnamed;

/**
 * Tells the page's ItemView whether a dragged photo snaps (attaches) to its cell edges.
 */
public interface EditPageListener {

    boolean isAttachEnabled();
}
