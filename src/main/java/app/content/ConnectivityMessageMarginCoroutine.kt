package app.content

import android.view.ViewGroup
import androidx.core.graphics.Insets
import app.databinding.ConnectivityMessageBinding

internal class ConnectivityMessageMarginCoroutine(
    private val binding: ConnectivityMessageBinding,
) {
    fun invoke(value: Insets) {
        with (binding.root) {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            // Adds to the current margin, so repeated calls accumulate: two calls with bottom 10
            // add 20.
            lp.bottomMargin += value.bottom
            layoutParams = lp
        }
    }
}
