package app.content.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.viewbinding.BinderFactory
import app.viewbinding.inflate as inflateInto

/** The registry's binders, under the name the screen slot collector casts them to. */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias ViewModelBinder<B, VM> = BinderFactory

/** [app.viewbinding.inflate] under this package's name. */
inline fun <T : ViewBinding> ViewGroup.inflate(
    crossinline inflate: (LayoutInflater, ViewGroup, Boolean) -> T,
    attach: Boolean = true,
    withClearance: Boolean = true
): ViewBinding = inflateInto({ inflater, parent, attachToParent -> inflate(inflater, parent, attachToParent) }, attach, withClearance)
