package app.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.viewbinding.ViewModelRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus

/**
 * Shows a list of row view models (the drawer's search box, section headers, links and footer).
 * Each row kind is registered with its layout and the inflater of its binding; the binder comes
 * from the [registry] by the row's class. A row's binding lives in its own child of [scope], which
 * is cancelled when the row is rebound or recycled.
 */
class NavigationMenuAdapter(
    @JvmField val scope: CoroutineScope,
    private val registry: ViewModelRegistry,
    registrations: Collection<MenuSectionSupplier>,
) : RecyclerView.Adapter<NavigationMenuAdapter.RowHolder>() {

    /** One row kind: its layout (also the row's view type), its view model class and its binding inflater. */
    class MenuSectionSupplier(
        @JvmField val layoutRes: Int,
        @JvmField val viewModelClass: Class<*>,
        // Typed loosely: the inflaters are Java function references that return their binding as Object.
        @JvmField val inflate: (LayoutInflater, ViewGroup, Boolean) -> Any?,
    )

    class RowHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        var rowScope: CoroutineScope? = null
    }

    private val registrations = registrations.toList()

    private var items: List<ViewModel> = emptyList()

    fun setItems(items: List<ViewModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = registrationFor(items[position]).layoutRes

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val registration = registrations.first { it.layoutRes == viewType }
        return RowHolder(registration.inflate(LayoutInflater.from(parent.context), parent, false) as ViewBinding)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val viewModel = items[position]
        holder.rowScope?.cancel()
        val rowScope = scope + SupervisorJob(scope.coroutineContext[Job])
        holder.rowScope = rowScope
        val binder = registry.binders[viewModel.javaClass]
            ?: throw Exception("Unhandled ViewModel type: ${viewModel.javaClass}, actual ViewModel: $viewModel")
        binder().bind(rowScope, holder.binding, viewModel)
    }

    override fun onViewRecycled(holder: RowHolder) {
        holder.rowScope?.cancel()
        holder.rowScope = null
    }

    private fun registrationFor(viewModel: ViewModel): MenuSectionSupplier =
        registrations.firstOrNull { it.viewModelClass == viewModel.javaClass }
            ?: throw Exception("No layout registered for ${viewModel.javaClass}")
}
