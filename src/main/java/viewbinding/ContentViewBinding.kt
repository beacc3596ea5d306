package viewbinding

import viewmodel.ViewModelDriver

/** The [ViewModelDriver] singleton of ComponentDefaults' default module. */
class ContentViewBinding : ViewModelDriver
