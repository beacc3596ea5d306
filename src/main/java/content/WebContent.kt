package content

/** A request for a web page, under the name the modal dialog reads its link parameters from. */
typealias WebContent = app.content.Tab
