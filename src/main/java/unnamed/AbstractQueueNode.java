/*
 * Declares an empty abstract class extending kotlinx.coroutines.internal.j, adding no members.
 */
package unnamed;

public abstract class AbstractQueueNode extends kotlinx.coroutines.internal.j {
}
