/*
 * Empty generic interface with type parameter R and no members.
 */
package unnamed;

public interface TypedMarker<R> {}
