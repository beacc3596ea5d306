package app.api

import android.content.Context
import config.AppConfig
import theme.ThemeRegistry
import app.errors.ContentRequestErrorHandler
import app.location.LocationProvider
import app.location.LocationProviderConfig
import app.location.LocationResult
import app.location.LocationSource
import app.login.LoginState
import app.login.LoginUrl
import app.login.LoginResponseWithJson
import app.resources.ResourceProvider
import tordelor.network.SiteRepository
import kgourl.KgoUrl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
// The first code named these types so: the settings and the pending hello request. (The general
// result of a reply is HelloResult; ApiResult is the base of the hello request's status.)
import app.api.PreferenceStore
import app.api.HelloRequest

/**
 * Sequences API requests so that only one request per name is in flight,
 * and exposes the API state as flows.
 */
class ApiSequencer(
    context: Context,
    private val coroutineScope: CoroutineScope,
    @JvmField val resourceProvider: ResourceProvider,
    private val apiRequestRunner: ApiRequestRunner,
    private val locationProviderForLocateSite: LocationSource,
    private val siteRequestRepository: SiteRepository,
    private val loginUrlWithOptionalOverriddenReturnUrl: Flow<LoginUrl>,
    private val newRequests: Flow<SiteRequestInfo>,
    private val pageStateChangeKgoBridgeKgoUrl: Flow<KgoUrl>,
    private val endpointListener: (LocationProviderConfig, Long) -> LocationProvider,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val selector: () -> PreferenceStore,
    private val kgoUrlUpdater: suspend () -> Unit,
    private val tordelorSiteActionBridge: suspend () -> String,
) {

    private var pendingRequest: HelloRequest? = null

    private val applicationContext: Context = context.applicationContext

    data class LatLong(val latitude: String, val longitude: String)

    val apiClient: ApiClient by lazy { ApiClient(apiRequestRunner, coroutineScope + Dispatchers.IO) }
    val apiCache: PreferenceStore by lazy { selector() }

    val apiCapabilities = mapOf(
        "_kgourl_capabilities" to listOf("tab_bar", "pageshow", "viewinsettings")
    )

    private val deviceInfo: AppConfig by lazy { AppConfig() }
    private val locationSource: LocationProvider by lazy {
        endpointListener(locationProviderForLocateSite.config, locationProviderForLocateSite.maxAgeMillis)
    }

    /**
     * Reading apiCache here forces the lazy selector() to run during construction.
     */
    private val _generalApiResponse: MutableStateFlow<HelloResult?> =
        MutableStateFlow(apiCache.getValue(GENERAL_API_RESPONSE_KEY) { HelloResult.HelloResultParser.parseSuccess(JsonUtils.parse(it)) })
    // Only a Success carries the content hashes that the menus and site-config fetchers key on (their
    // key selectors cast to it), and that ApiSequencerStartup keeps; an error leaves them as they were.
    val generalApiResponseFlow: Flow<HelloResult> = _generalApiResponse.filterIsInstance<HelloResult.Success>()
    @JvmField
    val generalApiResponseState: StateFlow<HelloResult?> =
        _generalApiResponse.stateIn(coroutineScope, SharingStarted.Eagerly, _generalApiResponse.value)

    /**
     * This block must stay below _generalApiResponse because initializers run in declaration order
     * and sendRequest writes that flow.
     */
    init {
        coroutineScope.launch {
            newRequests.collect { request ->
                sendSequencedRequest(request.name, filterNonNullLists(request.params))
            }
        }
    }

    val pageKgoUrls: Flow<KgoUrl> = pageStateChangeKgoBridgeKgoUrl.map { kgoUrl -> kgoUrl }

    private val contentIsLoading = MutableStateFlow(false)

    val currentKgoUrl: StateFlow<KgoUrl?> = channelFlow<KgoUrl?> { pageKgoUrls.collect { send(it) } }
        .onEach { contentIsLoading.value = true }
        .map { kgoUrl -> kgoUrl }
        .filter { kgoUrl -> kgoUrl != null }
        .onEach { contentIsLoading.value = false }
        .shareIn(coroutineScope, SharingStarted.Lazily, 1)
        .stateInScope()

    /**
     * The current value is emitted first. After that, kgoUrlUpdater runs for each non-null update
     * before it reaches collectors.
     */
    private val apiStatus: StateFlow<HelloResult?> = merge<HelloResult?>(
        flow { emit(_generalApiResponse.value) },
        channelFlow<HelloResult?> { _generalApiResponse.collect { send(it) } }
            .filterNotNull()
            .map { response -> response }
            .filterNotNull()
            .onEach { kgoUrlUpdater() },
    ).stateInScope()

    @JvmField
    val generalApiResponse: MutableStateFlow<HelloResult?> = _generalApiResponse

    @JvmField
    val isLoading: MutableStateFlow<Boolean> = contentIsLoading

    @JvmField
    val siteRepository: SiteRepository = siteRequestRepository

    /**
     * The hello request status: the cached reply first, then each request's Idle, LoadedJson or
     * Loading, and Done. Every Done is kept as the cached reply.
     */
    private val _helloRequestStatus: Flow<Outcome<HelloApiResponse>> =
        channelFlow<Outcome<HelloApiResponse>> { HelloRequestStatus(this@ApiSequencer)(this) }
            .onEach(HelloRequestStatusCollector(this, null) as suspend (Outcome<HelloApiResponse>) -> Unit)

    // Every hello reply, one equal to the reply before included (siteUpdates keeps only changes).
    private val helloReplies = MutableSharedFlow<HelloApiResponse>(extraBufferCapacity = 8)

    /** The site's hello reply, the cached one until a fresh one is in. */
    @JvmField
    val siteUpdates: StateFlow<HelloApiResponse?> = ApiMapFlow(_helloRequestStatus)
        .filterNotNull()
        .onEach { helloReplies.emit(it) }
        // The site's root URL is kept as TordelorURL, the site SiteRepository asks on the next start.
        .onEach(SaveTordelorUrl(this, null) as suspend (HelloApiResponse) -> Unit)
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val kgoUrlUpdates: StateFlow<KgoUrl?> = merge(
        channelFlow<KgoUrl?> { pageKgoUrls.collect { send(it) } }
            .filterNotNull()
            .map { kgoUrl -> kgoUrl }
            .filterNotNull()
            .onEach { },
    ).stateInScope()

    /**
     * This starts eagerly so request names are captured from construction on, and the value is
     * null until the first request.
     */
    val siteRequestNames: StateFlow<String?> = merge<String?>(
        flow { emit(null) },
        channelFlow<SiteRequestInfo?> { newRequests.collect { send(it) } }
            .filterNotNull()
            .map { request -> request.name }
            .filterNotNull()
            .onEach { },
    ).stateInScope(SharingStarted.Eagerly)

    /**
     * The last known location is emitted first, followed by the result of one fresh location
     * request.
     */
    @JvmField
    val locationUpdates: StateFlow<LocationResult?> = merge(
        flow { emit(locationSource.lastLocation()) },
        channelFlow<LocationResult?> { send(locationSource.requestLocation()) }
            .filterNotNull()
            .map { location -> location }
            .filterNotNull()
            .onEach { },
    ).stateInScope()

    @JvmField
    val remoteNotices: StateFlow<KgoUrl?> = merge<KgoUrl?>(
        flow { emit(null) },
        currentKgoUrl
            .filterNotNull()
            .map { kgoUrl -> kgoUrl }
            .filterNotNull()
            .map { kgoUrl -> kgoUrl }
            .filterNotNull()
            .onEach { },
    ).stateInScope(SharingStarted.Eagerly)

    /** The site the hello reply names, as the sites list names it (its id and name). */
    val siteIdUpdates: StateFlow<SiteIdentity?> get() = currentSite

    /**
     * The unregister endpoint of each hello reply's site, or null when it has none. It names the
     * device as registration does (the app's id and the push token), so the site can find the
     * registration to remove.
     */
    private val unregisterEndpoints: Flow<KgoUrl?> = unregisterEndpointsOf(siteUpdates.filterNotNull())

    private fun unregisterEndpointsOf(hellos: Flow<HelloApiResponse>): Flow<KgoUrl?> = ApplicationIdFlow(hellos)
        .map { settings -> settings?.apply { setParam("apiToken", tordelorSiteActionBridge()) } }

    // Pairs each new KgoUrl with the one it replaces.
    val unregisterUpdates: StateFlow<UnregisterApiEndpointKgoUrls> = unregisterEndpoints
        .filterNotNull()
        .map { kgoUrl -> kgoUrl }
        .filterNotNull()
        .distinctUntilChanged { old, new -> old == new }
        .scan(UnregisterApiEndpointKgoUrls(null, null)) { previous, kgoUrl ->
            (UnregisterKgoUrlsContinuation(3, null) as suspend (UnregisterApiEndpointKgoUrls, KgoUrl) -> UnregisterApiEndpointKgoUrls)(previous, kgoUrl)
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, UnregisterApiEndpointKgoUrls(null, null))

    init {
        // Keeps the site request chain collected for the lifetime of the scope.
        siteRequestRepository.siteRequests
            .map { site -> site }
            .distinctUntilChanged()
            .map { site -> site }
            .map { site -> site }
            .filterNotNull()
            .stateInScope(SharingStarted.Eagerly)
    }

    @JvmField
    val loginUpdates: StateFlow<LoginState> = channelFlow<LoginState> {
        // The state holds null until a log-in completes; each one asks the login API once.
        loginUrlWithOptionalOverriddenReturnUrl.filterNotNull().collectLatest { loginUrl ->
            send(LoginState.Started(loginUrl))
            // The log-in link, asked as the login API, answers with JSON (it carries the session cookie).
            val json = apiClient.send(loginUrl.loginUrl, mapOf(KgoUrl.TYPE to listOf("api")))?.responseJson
            send(LoginState.FetchedJson(loginUrl, json?.let { LoginResponseWithJson(loginUrl, it) }))
            // No reply, or one naming no user, is a failed log-in: Finished without a response.
            val reply = json?.let { runCatching { LoginApiResponse.fromJson(it) }.getOrNull() }
            send(LoginState.Finished(loginUrl, reply?.takeIf { it.userId != null }).also { loginFinishes.tryEmit(it) })
        }
    }.stateIn(coroutineScope, SharingStarted.Lazily, LoginState.Idle.INSTANCE)

    /** The sign-out link's replies, which LoginResponseProcessor handles and [loginUpdates] does not carry. */
    @JvmField
    val signOutReplies = MutableSharedFlow<LoginApiResponse>(extraBufferCapacity = 8)

    /** Each finished log-in in turn: the state above keeps only the latest, and a refusal alike to the last is no change. */
    @JvmField
    val loginFinishes = MutableSharedFlow<LoginState.Finished>(extraBufferCapacity = 8)

    /**
     * The latest login API reply, a log-in's or a sign-out's, for screens built after it too (a
     * failed log-in has none); none after a change of site (the app switch), which ends the session.
     */
    val sessionReplies: StateFlow<LoginApiResponse?> = merge<LoginApiResponse?>(
        loginUpdates.filterIsInstance<LoginState.Finished>().mapNotNull { it.loginApiResponse },
        signOutReplies,
        siteRequestRepository.states.drop(1).map { null },
    ).stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val loginStateUpdates: StateFlow<LoginState?> = loginUpdates
        .map { state -> state }
        .filter { state -> state != LoginState.Idle.INSTANCE }
        .stateInScope()

    /**
     * Flows shared this way start only when first collected, and they hold null until their first
     * emission.
     */
    private fun <T> Flow<T>.stateInScope(started: SharingStarted = SharingStarted.Lazily): StateFlow<T?> =
        stateIn(coroutineScope, started, null)

    private suspend fun doHelloRequestWithLocation(
        hello: String,
        requestParams: Map<String, List<String>>
    ): String? {
        // This suspends until the location source answers, unlike the last-known lookup used for
        // the first attempt.
        val locationParams = latLongParams(locationSource.requestLocation())
        try {
            val response = apiClient.send(hello, merge(merge(apiCapabilities, locationParams), requestParams))
            if (response != null) {
                // Only the first value of this header is kept, and it is written to the shared
                // AppConfig.device.
                val deviceValue = response.headers?.get("X-Tordelor-Device")?.firstOrNull()
                if (deviceValue != null) AppConfig.device = deviceValue
                return response.responseJson
            }
            return null
        } catch (error: Throwable) {
            // The error handler runs in its own coroutine, so this function returns null without
            // waiting for it.
            coroutineScope.launch {
                contentRequestErrorHandler.handle(error, null)
            }
        }
        return null
    }

    fun sendRequest(
        response: String,
        transform: (String) -> Any?
    ): ApiResponse<Any?> {
        val parsed = apiClient.parse(response, transform)
        _generalApiResponse.value = parsed.generalApiResponse
        return parsed
    }

    /**
     * Sends the request unless one with the same name is already pending,
     * in which case the pending response is awaited instead.
     */
    suspend fun sendSequencedRequest(
        hello: String,
        requestParams: Map<String, List<String>>
    ): String? {
        // Only one request slot exists. A call with the same name joins the pending response,
        // while a call with a different name overwrites the slot, so only the most recent request
        // can be joined.
        pendingRequest?.let {
            if (it.uri == hello) return it.completableDeferred.await()
        }

        val response = CompletableDeferred<String?>()
        val request = HelloRequest(hello, response)
        // The slot is claimed before the first suspension point, so a same-named call that arrives
        // while this one is sending will await this response instead of sending again.
        pendingRequest = request

        // The last known location is used here without waiting. A fresh location is fetched only
        // on the error-code-9 retry.
        val locationParams = locationSource.lastLocation()?.let { latLongParams(it) } ?: emptyMap()

        val body: String? = try {
            apiClient.send(hello, merge(merge(apiCapabilities, locationParams), requestParams))?.let { apiResponse ->
                val deviceValue = apiResponse.headers?.get("X-Tordelor-Device")?.firstOrNull()
                if (deviceValue != null) AppConfig.device = deviceValue
                apiResponse.responseJson
            }
        } catch (error: Throwable) {
            // The handler is launched separately, so the body becomes null and the pending
            // deferred still completes below.
            coroutineScope.launch {
                contentRequestErrorHandler.handle(error, null)
            }
            null
        }

        // Both branches complete the deferred before the slot is cleared, so callers that joined
        // are released with the same body or with null.
        if (body == null) {
            response.complete(null)
        } else {
            val result = apiClient.parse(body) { it }.generalApiResponse
            // Error code 9: the server needs the current location, so retry with a fresh one.
            if (result is HelloResult.Error && result.tordelorError.code == 9) {
                response.complete(doHelloRequestWithLocation(hello, requestParams))
            } else {
                response.complete(body)
            }
        }
        // Once the slot is cleared, a later call with the same name sends a new request instead of
        // reusing this result.
        pendingRequest = null
        return request.completableDeferred.await()
    }

    /**
     * Null entries are dropped but every key is kept, so {"a": [null, "b"]} becomes {"a": ["b"]},
     * and {"c": [null]} becomes {"c": []}.
     */
    fun filterNonNullLists(map: Map<String, List<String?>>): Map<String, List<String>> =
        map.mapValues { (_, values) -> values.filterNotNull() }

    /**
     * The reply parsed by [transform], its general result published as [sendRequest] does. A request
     * that failed (null) gives no payload and leaves the general result as it was.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("sendOptionalRequest")
    fun <T> sendRequest(response: String?, transform: (String) -> Any?): ApiResponse<T> =
        if (response == null) ApiResponse(_generalApiResponse.value, null)
        else sendRequest(response, transform) as ApiResponse<T>

    fun <T> getAndUpdate(response: String, parser: (String) -> Any?): ApiResponse<T> = sendRequest<T>(response, parser)

    // The parsers are Java function objects without type arguments; these give each one's payload.
    @JvmName("sendRegisterRequest")
    fun sendRequest(response: String?, parser: RegisterResponseParser): ApiResponse<MessagingRegistrationApiResponse> =
        sendRequest<MessagingRegistrationApiResponse>(response, parser)

    @JvmName("sendMenusRequest")
    fun sendRequest(response: String?, parser: MenusResponseParser): ApiResponse<MenusApiResponse?> =
        sendRequest<MenusApiResponse?>(response, parser)

    fun latLongParams(location: LocationResult): Map<String, List<String>> = Companion.latLongParams(location)

    // The flows of jobs 2 to 6 below start with the sequencer, so each reply is asked for from the
    // app's start; a reply that is an error emits nothing and the last good one stays, but for the theme and the menus
    // not past a hello without their endpoint, nor past a change to another site (their defaults then, until it answers).

    /**
     * The sites and site groups, from the sites command that sits beside hello on the server: the
     * stored reply first (SitesFetcher), then each fresh one, stored under sitesResponseJson.
     */
    @JvmField
    val sites: StateFlow<SitesApiResponse?> = merge(
        flow<SitesApiResponse?> { SitesFetcher(this@ApiSequencer).collectSites(this) },
        channelFlow<String?> {
            siteRequestRepository.siteRequests.filterNotNull().distinctUntilChanged().collectLatest { root ->
                // Asked beside the start's hello: not before its wait for a connection is over (a hello asked, or the kept one in).
                merge(isLoading.filter { it }, siteUpdates.filterNotNull()).first()
                send(apiClient.requestEndpoint(root.trimEnd('/') + SITES_PATH))
            }
        }.eachThrough { DefaultedApiFlow(it, this) }
            .onEach(SaveSitesResponseCoroutine(this, null) as suspend (SitesApiResponse) -> Unit),
    ).stateIn(coroutineScope, SharingStarted.Eagerly, null)

    // The site of the hello reply as the sites list names it; registration sends its id and name.
    private val currentSite: StateFlow<SiteIdentity?> =
        combine(siteUpdates.filterNotNull(), sites.filterNotNull()) { hello, list ->
            list.sites.firstOrNull { it.rootUrl?.trimEnd('/') == hello.baseUrl }?.let { SiteIdentity(it.id, it.title) }
        }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * The flow pieces emit a reply's payload as a non-null value, and a reply that is an error has
     * none; so each reply runs through a piece of its own, and such a reply is dropped (its error is
     * already the general result) while the next one still comes through.
     */
    private fun <T> Flow<String?>.eachThrough(piece: (Flow<String>) -> Flow<T>): Flow<T> =
        filterNotNull().transform { reply ->
            emitAll(piece(flowOf(reply)).catch { if (it !is NullPointerException) throw it })
        }

    // At each change of site, once the new site's hello is in: whether it is the site left (a failed ask leaves its
    // replies) or another site (the site left's replies are none of its own, until it answers).
    private fun sameSiteAtChanges(): Flow<Boolean> = siteRequestRepository.states.drop(1)
        .transformLatest { val left = siteUpdates.value?.baseUrl; emit(helloReplies.first().baseUrl == left) }

    // Runs [follow] for the site in use: a change of site gives up an ask of the site left on its way (a hash change before
    // the new site's hello is in asks the site left's, a reply that could land last), and [follow] starts again once it is in.
    // A hello that names another site without a change (the server's root, the device moved) does so too, and sends
    // ANOTHER_SITE first: after any reply of the site left already sent, so that site's defaults land after it ([inTurn]).
    private suspend fun ProducerScope<String?>.forTheSiteInUse(follow: suspend () -> Unit) = siteRequestRepository.states.withIndex().collectLatest { (change, _) ->
        val left = siteUpdates.value
        if (change > 0 && helloReplies.first() != left) siteUpdates.first { it != left }
        siteUpdates.filterNotNull().map { it.baseUrl }.distinctUntilChanged().drop(1).onStart<String?> { emit(null) }
            .collectLatest { if (it != null) send(ANOTHER_SITE); follow() }
    }

    // Each reply in turn through [piece], and [default] in place of ANOTHER_SITE.
    private fun <T> Flow<String?>.inTurn(default: () -> T, piece: (Flow<String?>) -> Flow<T>): Flow<T> =
        transform { if (it == ANOTHER_SITE) emit(default()) else emitAll(piece(flowOf(it))) }

    // The theme of a site whose site config says nothing: the colour resources, and its home keeps the toolbar.
    private fun defaultSiteConfig() =
        SiteConfigParser(this).invoke("""{"command":"siteconfig","response":{"siteHomeHasNavigationBar":true}}""") as SiteConfigResponse

    @JvmName("currentSiteUpdates")
    fun getSiteIdUpdates(): StateFlow<SiteIdentity?> = currentSite

    /** The site the server finds for each location, asked of the hello reply's locate_site endpoint. */
    @JvmField
    val locateSiteUpdates: StateFlow<LocateSiteApiResponse?> = channelFlow<Any?> {
        siteUpdates.filterNotNull().collectLatest { hello ->
            locationUpdates.filterNotNull().collect(
                LocateSiteRequestCollector(FlowCollector { }, this, this@ApiSequencer, hello, emptyMap())
            )
        }
    }.filterIsInstance<String>()
        .eachThrough { FallbackApiFlow(it, this) }
        .onEach(LocateSiteContinuation(this, null) as suspend (LocateSiteApiResponse) -> Unit)
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * The user and navigation menus: the stored reply first (MenusFetchJob), then one per hello reply,
     * asked again whenever either menu hash of the general result changes (MenusJsonSuspend); each
     * fresh reply is stored under menusResponseJson (MenusContinuation) for the next start.
     */
    @JvmField
    val menus: StateFlow<MenusApiResponse?> = merge(
        flow<MenusApiResponse?> { MenusFetchJob(this@ApiSequencer).run(this) },
        merge(
            // A change of site (the app switch) drops the stored menus: once the new site's hello is in, they are asked
            // again, to be kept, even when it is the hello before (same site, same menu hashes).
            channelFlow<String?> { forTheSiteInUse { MenusJsonSuspend(this@ApiSequencer)(this) } }
                .inTurn({ MenusApiResponse(null, null) }) { MenusRequestFlow(it, this) }
                .filterNotNull(),
            // Another site's menus are none of the site left's until it answers (a failed ask of the same site leaves its).
            sameSiteAtChanges().filter { !it }.map { MenusApiResponse(null, null) },
            // A site whose hello names no menus endpoint has no menus: the stored ones, or those of
            // the site before it, do not stay, at the next start either.
            siteUpdates.filterNotNull().filter { it.apiEndpoints?.menus == null }.map { MenusApiResponse(null, null) },
        ).onEach(MenusContinuation(this, null) as suspend (MenusApiResponse) -> Unit),
    ).stateIn(coroutineScope, SharingStarted.Eagerly, null)

    // The older drawer screens (BaseDrawerActivity, PluginActivity) read the menus and the menus
    // endpoint from AppConfig; keep both in step with the hello and menus replies. The screens
    // are told on the main thread, since they update their views.
    init {
        coroutineScope.launch {
            siteUpdates.filterNotNull().collect { hello -> AppConfig.menusUrl = hello.apiEndpoints?.menus }
        }
        coroutineScope.launch(Dispatchers.Main) {
            menus.filterNotNull().collect { AppConfig.setMenus(it) }
        }
    }

    /**
     * The site's theme (with the app's colour resources as defaults) and group links, from its
     * site_config endpoint; asked again whenever siteConfigAPIHash of the general result changes.
     */
    @JvmField
    val themeState: StateFlow<SiteConfigResponse?> = merge(
        channelFlow<String?> {
            forTheSiteInUse {
                generalApiResponseFlow.distinctUntilChangedBy { (it as? HelloResult.Success)?.siteConfigApiHash }.collectLatest {
                    siteUpdates.filterNotNull().collectLatest { hello ->
                        val location = locationUpdates.value?.let { latLongParams(it) } ?: emptyMap()
                        send(apiClient.siteConfig(hello.apiEndpoints?.siteConfig, location))
                    }
                }
            }
        }.inTurn(::defaultSiteConfig) { replies -> replies.eachThrough { CachedApiFlow(it, this) } },
        // A site whose hello names no site_config endpoint has no reply to wait for: its theme is
        // the colour resources, as a reply without a theme gives, and its home keeps the toolbar,
        // as with no site config at all (ToolbarVisibilityFlow).
        siteUpdates.filterNotNull().filter { it.apiEndpoints?.siteConfig == null }
            .map { defaultSiteConfig() },
        sameSiteAtChanges().filter { !it }.map { defaultSiteConfig() },
    ).stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /** The site config under the name the first commit's factories read it by (MainServiceFactory kinds 8, 13, 14). */
    @JvmField
    val contentUpdates: StateFlow<SiteConfigResponse?> = themeState

    // The older drawer screens take the site's theme from AppConfig too (declared after themeState,
    // which it reads).
    init {
        coroutineScope.launch(Dispatchers.Main) {
            // The app switch drops this theme (AppConfig.init); the same site's site config is asked again after it, and
            // when that ask brings nothing (themeState keeps its value), the one held is set again at its first hello.
            merge(themeState, sameSiteAtChanges().filter { it }.map { themeState.value }).filterNotNull().collect { config ->
                val theme = config.siteTheme
                val bar = theme.toolbarConfig
                AppConfig.setSiteTheme(ThemeRegistry(bar.style, bar.titleTextColor, bar.backgroundColor, theme.backgroundColor))
            }
        }
    }

    /** The device's registration for push messages: the cached one first, then one per hello reply. */
    @JvmField
    val messagingRegistration: StateFlow<MessagingRegistrationApiResponse?> = merge(
        flow<MessagingRegistrationApiResponse?> { MessagingRegistrationSuspend(this@ApiSequencer)(this) },
        // A registration answered once its site is left (the unregister sent at the change may have reached that site first)
        // is followed by that site's own unregister, asked as NonNullApiFlow asks it.
        // Back on that site meanwhile, with a hello alike to this one (siteUpdates gives it no more): registered again, as before.
        siteUpdates.filterNotNull().transform { hello ->
            do {
                var unregistered = false
                emitAll(ApiSiteFlow(flowOf(hello), this@ApiSequencer).onEach { reply ->
                    if (reply != null && siteUpdates.value?.baseUrl != hello.baseUrl) unregisterEndpointsOf(flowOf(hello)).first()?.let {
                        apiClient.fetchSite(it, UnregisterRequestInfo(null, null, siteIdUpdates.value?.primaryId, siteIdUpdates.value?.secondaryId))
                        unregistered = true
                    }
                })
            } while (unregistered && siteUpdates.value == hello)
        }
            .eachThrough { ApiMappedFlow(it, this) }
            .onEach(MessagingRegistrationCollector(this, null) as suspend (MessagingRegistrationApiResponse) -> Unit),
    ).stateIn(coroutineScope, SharingStarted.Eagerly, null)

    // Each Success's content hashes are kept under generalApiResponseKey, read back at construction.
    init {
        with(ApiSequencerStartup(this)) { coroutineScope.start() }
    }

    /**
     * When the site changes, the device is unregistered from the site it left: the reply of each
     * such request (see NonNullApiFlow), the last one kept.
     */
    @JvmField
    val unregistrations: StateFlow<String?> = NonNullApiFlow(
        unregisterUpdates.mapNotNull { urls -> urls.currentKgoUrl?.value() }.map { url -> NetworkResponse(url) },
        this,
    ).stateIn(coroutineScope, SharingStarted.Eagerly, null)

    // Accessors under the names the flow pieces of this package and the screens use.

    val scope: CoroutineScope get() = coroutineScope

    val client: ApiRequestRunner get() = apiRequestRunner

    val newRequestsFlow: Flow<SiteRequestInfo> get() = newRequests

    fun getSettings(): PreferenceStore = apiCache

    fun getApplicationContext(): Context = applicationContext

    fun getTokenProvider(): suspend () -> String = tordelorSiteActionBridge

    // Kotlin callers ask for these by their getter names.
    @JvmName("apiClientOf")
    fun getApiClient(): ApiClient = apiClient

    suspend fun siteUrlUpdater() = kgoUrlUpdater()

    data class UnregisterApiEndpointKgoUrls(val previousKgoUrl: KgoUrl?, val currentKgoUrl: KgoUrl?)

    companion object {
        private const val GENERAL_API_RESPONSE_KEY = "generalApiResponseKey"
        private const val SITES_PATH = "/tordelor/sites.json"
        // Sent among a pipeline's replies where a hello names another site than the one before; no reply is this text.
        private const val ANOTHER_SITE = "another site"

        /**
         * When a key appears in both maps, the value from b replaces the one from a, and the lists
         * are not concatenated. For example, {"x":["1"]} + {"x":["2"]} gives {"x":["2"]}, so
         * request parameters override location, which overrides capabilities.
         */
        private fun merge(
            a: Map<String, List<String>>,
            b: Map<String, List<String>>
        ): Map<String, List<String>> =
            a + b

        fun latLongParams(latLong: LocationResult): Map<String, List<String>> = latLong
            .toLatLong()
            .let {
                mapOf(
                    "_kgourl_lat" to listOf(it.latitude),
                    "_kgourl_lon" to listOf(it.longitude),
                )
            }
    }
}

/**
 * Any result other than LocationFound sends the literal "@" for both coordinates.
 */
private fun LocationResult.toLatLong(): ApiSequencer.LatLong = when (this) {
    is LocationResult.LocationFound -> ApiSequencer.LatLong(location.latitude.toString(), location.longitude.toString())
    else -> ApiSequencer.LatLong("@", "@")
}
