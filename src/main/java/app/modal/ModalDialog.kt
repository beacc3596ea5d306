package app.modal

/** What a notice shows: its text, an icon and one button. */
object ModalDialog {
    enum class Icon {
        Default,
    }

    class Button(val text: String, val action: () -> Unit)

    class Config(val message: String, val icon: Icon = Icon.Default, val button: Button? = null)
}
