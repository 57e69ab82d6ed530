/*
 * Joins ItemPredicate and ElementSetBase for one element type, adding nothing.
 */
package unnamed;

public interface ElementCollection<E> extends ItemPredicate<E>, ElementSetBase<E> {}
