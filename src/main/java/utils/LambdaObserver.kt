/*
 * Adapts a lambda into a LiveData Observer and forwards every changed value to it.
 */
package utils

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LambdaObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Equal when the other object is also an Observer and a FunctionAdapter wrapping an equal
     * function, so separate wrappers of the same lambda compare equal, consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other is Observer<*>
                    && other is FunctionAdapter
                    && function == other.functionDelegate -> true
            else -> false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
