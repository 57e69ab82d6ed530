package unnamed;

/**
 * Three lazy-initialization modes: synchronized, publication and none.
 */
public enum LazyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
