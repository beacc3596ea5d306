/*
 * Each test builds a message sent a set time before now and wraps it in a
 * CommunicateMessageViewModel backed by the application's resources. The test then observes the
 * view model's age label and drains the main looper so posted work runs. The first test pins the
 * label at unit boundaries. The second advances looper time to show the label is produced again
 * after a minute.
 */
package app.communicate.viewmodel

import android.app.Application
import android.os.Looper
import app.communicate.CommunicateMessage
import app.resources.ResourceProvider
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The view model needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class MessageAgeTest {

    /**
     * Returns the last label the observer received, or null if none was delivered by the time the
     * looper is idle.
     */
    private fun ageOf(sentAgo: Duration): String? {
        val message = CommunicateMessage("Registrar", CommunicateMessage.Content("<p>Hi</p>"), Instant.now().minus(sentAgo))
        val viewModel = CommunicateMessageViewModel(message, ResourceProvider(RuntimeEnvironment.getApplication().resources))
        var label: String? = null
        viewModel.age.observeForever { label = it }
        shadowOf(Looper.getMainLooper()).idle()
        return label
    }

    @Test
    fun ageIsGivenInTheLargestWholeUnit() {
        // Each case pins a boundary in whole units: 364 days still reads 12mo while 400 reads 1y,
        // 13 days reads 1w, and 59 minutes 30 seconds reads 59m, so a partial unit never rounds
        // up.
        assertEquals("1y", ageOf(Duration.ofDays(400)))
        assertEquals("2y", ageOf(Duration.ofDays(730)))
        assertEquals("12mo", ageOf(Duration.ofDays(364)))
        assertEquals("1mo", ageOf(Duration.ofDays(45)))
        assertEquals("4w", ageOf(Duration.ofDays(29)))
        assertEquals("1w", ageOf(Duration.ofDays(10)))
        assertEquals("1w", ageOf(Duration.ofDays(13)))
        assertEquals("6d", ageOf(Duration.ofDays(6)))
        assertEquals("1d", ageOf(Duration.ofHours(24)))
        assertEquals("23h", ageOf(Duration.ofHours(23).plusMinutes(59)))
        assertEquals("1h", ageOf(Duration.ofMinutes(60)))
        assertEquals("59m", ageOf(Duration.ofMinutes(59).plusSeconds(30)))
        assertEquals("0m", ageOf(Duration.ofSeconds(5)))
    }

    @Test
    fun theAgeIsWorkedOutAgainEachMinuteWhileObserved() {
        val message = CommunicateMessage("Registrar", CommunicateMessage.Content("<p>Hi</p>"), Instant.now().minus(Duration.ofMinutes(5)))
        val labels = mutableListOf<String>()
        CommunicateMessageViewModel(message, ResourceProvider(RuntimeEnvironment.getApplication().resources)).age.observeForever { labels += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, labels.size)
        // Sixty-one seconds of looper time is just past one minute, enough for exactly one more
        // label after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(2, labels.size)
    }
}
