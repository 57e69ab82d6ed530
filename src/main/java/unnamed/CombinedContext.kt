/*
 * Holds a coroutine context as a left-leaning chain, where each node keeps one element and the
 * rest of the context on its left. The innermost left is a single element rather than the empty
 * context. Lookup, fold and key removal walk this chain. Equality compares size and membership,
 * not order.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A CoroutineContext made of a [left] context and an [element].
 */
internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {
    /**
     * An element counts as present only if the element stored under its key is equal to it.
     */
    private fun contains(element: Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            // Casts the innermost left to Element, which holds because minusKey never leaves an
            // empty context inside a node.
            if (next is CombinedContext) cur = next else return contains(next as Element)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 for this node's element plus the final plain element. A node whose left is
        // another node over a plain element gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    // Equal when both have the same size and every element of this context is found in the other one.
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * Folds the left side first, so elements are passed oldest to newest.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node holds the key, dropping it leaves just the left side.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returns the same instance when nothing was removed. When the left side became empty,
            // it collapses to the bare element, which keeps the chain free of empty ends.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    private object ToStringAccumulator : (String, CoroutineContext.Element) -> String {
        override operator fun invoke(acc: String, element: CoroutineContext.Element): String =
            if (acc.isEmpty()) "$element" else "$acc, $element"
    }
    /**
     * Gives, for example, "[A, B]" for two elements.
     */
    override fun toString(): String = "[" + fold("", ToStringAccumulator) + "]"
}
