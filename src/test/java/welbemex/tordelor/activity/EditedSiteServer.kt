package welbemex.tordelor.activity

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import stubs.SiteServer
import java.nio.file.Files
import java.nio.file.Path

/**
 * The server stand-in of one app-start test on a copy of stubs/site.json that [edit] changes (a site
 * the shared description does not have); after the test, the app's Koin stops with it.
 */
class EditedSiteServer(private val edit: (ObjectNode) -> Unit) : ExternalResource() {
    lateinit var server: SiteServer
    private lateinit var description: Path

    override fun before() {
        val json = ObjectMapper()
        val site = json.readTree(Path.of("stubs", "site.json").toFile()) as ObjectNode
        edit(site)
        description = Files.createTempFile("site", ".json")
        json.writeValue(description.toFile(), site)
        server = SiteServer.start(0, description)
    }

    override fun after() {
        stopKoin()
        server.stop()
        Files.deleteIfExists(description)
    }

    companion object {
        /** The description's site [id]. */
        fun ObjectNode.site(id: String): ObjectNode =
            (get("sites") as Iterable<*>).map { it as ObjectNode }.first { it.get("id").asText() == id }
    }
}
