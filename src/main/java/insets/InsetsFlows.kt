package insets

import android.view.View
import androidx.core.graphics.Insets
import kotlinx.coroutines.flow.Flow
import views.ViewFlows

/** [ViewFlows.windowInsets] under the name the tabbed content binder reads insets by. */
object InsetsFlows {
    @JvmStatic
    fun of(view: View): Flow<Insets> = ViewFlows.windowInsets(view)
}
