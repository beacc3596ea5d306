/*
 * Supplies a function value that inflates the content view-model layout through its generated
 * binding, passing inflater, parent and attach flag unchanged.
 */
package app.content.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.ContentViewModelBinding

val contentInflater: (
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean
) -> ContentViewModelBinding = { layoutInflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean ->
    ContentViewModelBinding.inflate(layoutInflater, parent, attachToParent)
}
