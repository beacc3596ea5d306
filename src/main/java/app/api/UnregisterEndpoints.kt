package app.api

import com.pyxismobile.iUSF2.ui.activity.R
import kgourl.ApiConfig
import kgourl.KgoUrl

// The pieces the unregister flows (ApplicationIdFlow, NonNullApiFlow) read by these names.

/** The app's id as its manifest names it (the package of its resources); registration sends the same. */
val ApiConfig.getApplicationId: String
    get() = R::class.java.name.substringBeforeLast('.')

/** The link's text; the unregister flow compares endpoints by it. */
fun KgoUrl.value(): String? = url

/** The site the app now takes part in, as the sites list names it: its id first, then its name. */
val SiteIdentity.primaryId: String? get() = siteId
val SiteIdentity.secondaryId: String? get() = siteName

/**
 * The unregister endpoint of the site the device is now registered with ([url]); NonNullApiFlow
 * unregisters the device from the other one, the site it left.
 */
data class NetworkResponse(val url: String)

/**
 * What an unregister request tells the site it leaves: the site ids held when it is asked; the
 * values that are set go along as the request's parameters.
 */
data class UnregisterRequestInfo(
    val siteId: String?,
    val outageEstimateId: String?,
    val siteName: String?,
    val foundViaFallback: String?,
) {
    fun toQuery(): Map<String, List<String>> = listOfNotNull(
        siteId?.let { "_siteId" to it },
        outageEstimateId?.let { "outageEstimateId" to it },
        siteName?.let { "_siteName" to it },
        foundViaFallback?.let { "foundViaFallback" to it },
    ).associate { (name, value) -> name to listOf(value) }
}

/** Asks the endpoint [kgo] (an unregister endpoint) with [info]'s parameters; the reply, or null when the request failed. */
suspend fun ApiClient.fetchSite(kgo: KgoUrl, info: UnregisterRequestInfo): String? =
    kgo.value()?.let { send(it, info.toQuery())?.responseJson }
