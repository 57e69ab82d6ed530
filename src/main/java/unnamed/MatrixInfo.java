package unnamed;

/**
 * Matrix details of a story text item; StoryItem only keeps the reference.
 */
public final class MatrixInfo {
}
