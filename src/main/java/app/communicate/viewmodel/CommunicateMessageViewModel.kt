/*
 * Exposes one message to a view: its name, its HTML content parsed into a Spanned, and an age
 * label. The label comes from a ticker flow that recomputes it from the sent time and the current
 * clock, and asLiveData delivers it while the LiveData is observed.
 */
package app.communicate.viewmodel

import android.text.Html
import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.communicate.CommunicateMessage
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import utils.TickerCoroutine

class CommunicateMessageViewModel(
        private val communicateMessage: CommunicateMessage,
        private val resourceProvider: ResourceProvider
) : ViewModel() {

    /** The message's age ("3d", "2w", ...), recomputed each minute while observed. */
    lateinit var age: LiveData<String>

    init {
        communicateMessage.name
        Html.fromHtml(communicateMessage.content.html, Html.FROM_HTML_MODE_COMPACT)

        // Recomputes the message age label once a minute
        age = flow<Unit> { TickerCoroutine(Duration.ZERO, Duration.ofMinutes(1))(this) }
                .map {
                    val now = Instant.now()

                    // Whole days are truncated, so 47 hours gives 1 day and takes the days branch.
                    val diff = Duration.between(communicateMessage.sentAt, now)
                    val differenceInDays = diff.toDays()

                    // The branches go from the largest unit down, each dividing whole days by a
                    // fixed unit length: 400 days reads as 1 year, 45 as 1 month and 10 as 1 week.
                    if (differenceInDays >= 365) {
                        resourceProvider.getString(R.string.short_year_age, differenceInDays / 365)
                    } else if (differenceInDays in 30..364) {
                        resourceProvider.getString(R.string.short_months_age, differenceInDays / 30)
                    } else if (differenceInDays in 7..29) {
                        resourceProvider.getString(R.string.short_weeks_age, differenceInDays / 7)
                    } else if (differenceInDays in 1..6) {
                        resourceProvider.getString(R.string.short_days_age, differenceInDays)
                    } else {
                        // Under one day, hours are tried first, so 5 hours 40 minutes gives 5.
                        val differenceInHours = diff.toHours()
                        if (differenceInHours in 1..23) {
                            resourceProvider.getString(R.string.short_hours_age, diff.toHours())
                        } else {
                            // This is reached under an hour, and also when sentAt is after now,
                            // because negative days and hours fail every range and the minute
                            // count is then negative.
                            resourceProvider.getString(R.string.short_minutes_age, diff.toMinutes())
                        }
                    }
                }.asLiveData()
    }

    val name: String get() = communicateMessage.name

    /**
     * Parsed once when the view model is built, while name is read from the message on every
     * access.
     */
    val content: Spanned = Html.fromHtml(communicateMessage.content.html, Html.FROM_HTML_MODE_COMPACT)
}
