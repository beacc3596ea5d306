package app.communicate

import di.EntryPoints
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import welbemex.tordelor.activity.StandInApp
import welbemex.tordelor.activity.StandInServer

/** Issue 15 job 3: from the app's start, the site's communicate messages, each with its age label. */
@RunWith(RobolectricTestRunner::class)
class CommunicateTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theSitesMessagesComeWithTheirAge() {
        StandInApp.start(standIn.server)
        val messages = EntryPoints.instance.get(RuntimeEnvironment.getApplication()).getCommunicateMessages().viewModels
        StandInApp.waitFor(20) { messages.value.size == 2 }

        // The stand-in's messages were sent 90 minutes and 3 days before it answered (stubs/site.json).
        val shown = messages.value.map { message ->
            var age: String? = null
            message.age.observeForever { age = it }
            ShadowLooper.idleMainLooper()
            Triple(message.name, message.content.toString().trim(), age)
        }
        assertEquals(
            listOf(
                Triple("Registrar", "Registration for spring opens Monday.", "1h"),
                Triple("Library", "The library stays open until midnight.", "3d"),
            ),
            shown,
        )
    }
}
