package app.content

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import app.databinding.ConnectivityMessageBinding
import kotlin.coroutines.Continuation

internal class ConnectivityMessageMarginCoroutine(
    private val binding: ConnectivityMessageBinding,
) : suspend (Any) -> Unit {
    /** For the binder, which starts it as a coroutine lambda. */
    constructor(binding: ConnectivityMessageBinding, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(binding)

    override suspend fun invoke(p1: Any) = invoke(p1 as Insets)

    fun invoke(value: Insets) {
        with (binding.root) {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            // Set, not added: the insets come again on every dispatch. Only at the window's foot:
            // above the tab bar, the bar already keeps clear of the navigation bar.
            lp.bottomMargin = if ((parent as? View)?.id == android.R.id.content) value.bottom else 0
            layoutParams = lp
        }
    }
}
