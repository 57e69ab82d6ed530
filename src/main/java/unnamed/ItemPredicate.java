/*
 * Single-method check that decides whether one item passes a condition.
 */
package unnamed;

public interface ItemPredicate<E>
{
    boolean test(E item);
}
