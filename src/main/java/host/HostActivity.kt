package host

import androidx.appcompat.app.AppCompatActivity

/** The chrome client's name for the activity a web view is shown in. */
typealias HostActivity = AppCompatActivity
