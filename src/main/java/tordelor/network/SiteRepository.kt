package tordelor.network

import android.content.SharedPreferences
import android.os.Bundle
import auth.AuthPreferences
import config.AppConfig
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import network.SiteChangedEvent

/**
 * Which site the app talks to. The site's root URL is the "TordelorURL" preference once a hello
 * reply has named it; before that it is the current server (AppConfig.serverUrl, which follows the
 * app's server setting), else a "TordelorURL" given in the manifest meta-data ([metaData]).
 */
class SiteRepository(
    private val metaData: Bundle,
    @JvmField val preferences: SharedPreferences,
) {
    /**
     * Site changes, the current site first. Emitting a [SiteChangedEvent] here makes the app ask
     * the (new) site's hello again.
     */
    @JvmField
    val states: MutableSharedFlow<SiteChangedEvent> =
        MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The site changes that name a site to ask. */
    val responses: Flow<SiteChangedEvent> = states.filter { it.tordelorUrl != null }

    /** The root URL of each site asked for. */
    val siteRequests: Flow<String?> = states.map { it.tordelorUrl }

    init {
        states.tryEmit(SiteChangedEvent(null, getTordelorUrl()))
    }

    fun getTordelorUrl(): String? =
        preferences.getString(TORDELOR_URL_KEY, null) ?: AppConfig.serverUrl ?: metaData.getString(TORDELOR_URL_KEY)

    /** A change of server: the site root that the old server's hello named is forgotten, and the server in use asked. */
    fun askServerInUse() {
        preferences.edit().remove(TORDELOR_URL_KEY).apply()
        // So is its hello, kept for the next start, which sends it first: that site would be shown there and its
        // root named again; and its menus, given first there too, which a failed ask of the new site would leave.
        AuthPreferences.getAppPreferences().edit().remove("helloResponseJson").remove("menusResponseJson").apply()
        states.tryEmit(SiteChangedEvent(getTordelorUrl(), getTordelorUrl()))
    }

    companion object {
        const val TORDELOR_URL_KEY = "TordelorURL"
    }
}
