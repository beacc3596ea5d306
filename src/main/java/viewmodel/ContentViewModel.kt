package viewmodel

/** The screen's root view model (its four slots), under the name the modal dialog imports. */
typealias ContentViewModel = app.content.viewmodel.BrowserControlStateModel
