package toolbar

/** No navigation button: the toolbar shows no icon, so its action is never run. */
object NoNavigation : NavigationAction({})
