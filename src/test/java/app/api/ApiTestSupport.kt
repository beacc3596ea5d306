package app.api

import android.content.Context
import android.content.SharedPreferences
import android.location.Criteria
import android.os.Bundle
import android.os.Looper
import app.errors.ContentRequestErrorHandler
import app.location.LocationProvider
import app.location.LocationProviderConfig
import app.location.LocationSource
import app.login.LoginUrl
import app.resources.ResourceProvider
import kgourl.KgoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.emptyFlow
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import tordelor.network.HttpRequestRunner
import tordelor.network.SiteRepository

/** An ApiSequencer joined as the app joins it, for the tests of the server calls; its scope goes into [scopes]. */
internal fun testSequencer(
    context: Context,
    scopes: MutableList<CoroutineScope>,
    prefs: SharedPreferences,
    settings: PreferenceStore = PreferenceStore { prefs },
    errors: ContentRequestErrorHandler = ContentRequestErrorHandler(ResourceProvider(context.resources)) { awaitCancellation() },
    token: suspend () -> String = { "" },
): ApiSequencer {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO).also { scopes += it }
    return ApiSequencer(
        context,
        scope,
        ResourceProvider(context.resources),
        // A client of its own: these tests run under a plain Application, without the app's client.
        ApiRequestRunner(HttpRequestRunner(OkHttpClient()), errors),
        LocationSource(LocationProviderConfig(Criteria.ACCURACY_COARSE, 1000f, 10_000L), 300_000L),
        SiteRepository(Bundle(), prefs),
        emptyFlow<LoginUrl>(),
        emptyFlow<SiteRequestInfo>(),
        emptyFlow<KgoUrl>(),
        { config, maxAge -> LocationProvider(context, config, maxAge) },
        errors,
        { settings },
        {},
        token,
    )
}

/** Polls [read] (running the main looper in between) until it gives a value. */
internal fun <T> awaitValue(read: () -> T?): T {
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("no value in time")
}
