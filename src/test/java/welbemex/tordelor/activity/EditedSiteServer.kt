package welbemex.tordelor.activity

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import stubs.SiteServer
import java.io.File

/**
 * The server stand-in of one app-start test on a copy of stubs/site.json that [edit] changes (a site
 * the shared description does not have); after the test, the app's Koin stops with it.
 */
class EditedSiteServer(private val edit: (ObjectNode) -> Unit) : ExternalResource() {
    lateinit var server: SiteServer
    /** The description the stand-in reads at each request, for a test to change (writeSite). */
    lateinit var description: File

    override fun before() {
        description = editedSite(edit)
        server = SiteServer.start(0, description.toPath())
    }

    override fun after() {
        stopKoin()
        server.stop()
    }

    companion object {
        /** Starts the stand-in on an [editedSite]. */
        fun serveEdited(edit: (ObjectNode) -> Unit): SiteServer = SiteServer.start(0, editedSite(edit).toPath())

        /** A copy of stubs/site.json that [edit] changes; the copy goes when the JVM ends. */
        fun editedSite(edit: (ObjectNode) -> Unit): File =
            File.createTempFile("site", ".json").apply { deleteOnExit() }.writeSite(edit)

        /** Writes stubs/site.json, as [edit] changes it, to this file (the stand-in reads it at each request). */
        fun File.writeSite(edit: (ObjectNode) -> Unit): File = apply {
            val json = ObjectMapper()
            json.writeValue(this, (json.readTree(File("stubs/site.json")) as ObjectNode).also(edit))
        }

        /** The description's site [id]. */
        fun ObjectNode.site(id: String): ObjectNode =
            (get("sites") as Iterable<*>).map { it as ObjectNode }.first { it.get("id").asText() == id }
    }
}
