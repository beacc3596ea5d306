package viewbinding

/** The registry's binders, under the name the modal dialog casts them to. */
typealias ViewBinder = app.viewbinding.BinderFactory
