package components

/**
 * A component that the Koin module built by app.api.ResponseMapper (its default kind) provides as
 * a factory: each lookup gets a new instance. Nothing reads members of it.
 */
class FactoryComponent
