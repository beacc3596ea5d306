package app.messages

/** A transient message on screen, until [dismiss] is called or it times out. */
fun interface ProgressDialog {
    fun dismiss()
}
