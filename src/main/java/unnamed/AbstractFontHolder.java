/*
 * Abstract FontHolder implementation that adds no members of its own.
 */
package unnamed;

public abstract class AbstractFontHolder implements FontHolder {
}
