/*
 * Holds a coroutine context as an immutable left-leaning chain, where element is the newest entry
 * and left is everything before it. Lookups walk from the newest entry toward the oldest, and fold
 * visits entries from the oldest to the newest. Equality ignores order: two chains are equal when
 * they have the same size and every element of one is found in the other.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    private val element: CoroutineContext.Element,
    private val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            // The loop walks nested nodes; once left is not a combined node, the lookup is handed
            // to it directly.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next !is CombinedContext) return next[key]
            cur = next
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R ): R =

        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {

        // If this node's element has the key, left is returned and left is not searched further.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // When left is unchanged, this node is returned instead of being rebuilt.
            newLeft === left -> this
            // If only this element remains, the element itself is returned rather than a one-entry
            // chain.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =

        get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The end of the chain is treated as a single element.
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2, counting this element and the non-combined end of the chain. Example:
        // CombinedContext(c, CombinedContext(b, a)) gives 3.
        var size = 2
        while (true) {
            cur = (cur.left as? CombinedContext) ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean = this === other || other is CombinedContext &&
            other.size() == size() && other.containsAll(this)

    /**
     * Adding the hash codes is order-independent, to match the order-independent equality.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =

        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"

}
