package activity

import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that only hosts something else for a moment, such as a trampoline that starts
 * another screen and finishes. ActivityLifecycleMonitor leaves it out: it never becomes the
 * current activity and does not count towards the app being in the foreground.
 */
abstract class HostActivity : AppCompatActivity()
