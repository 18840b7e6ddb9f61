/*
 * Adapts a lambda to Observer; the code is kept with it but does not change the call.
 */
package unnamed

import androidx.lifecycle.Observer

/** Hands each LiveData value to block. */
class LiveDataObserver(val code: Int, val block: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = block(value)
}
