package app.api

import errors.ServerError
import json.JsonUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// Feeds the hello request status into the producer: the cached response first, then a new
// request whenever loading starts, a general api response arrives, new request params come in
// or the site responses change.
class HelloRequestStatus(private val api: ApiSequencer) {

    suspend operator fun invoke(collector: ProducerScope<Outcome<HelloApiResponse>>) {

        api.siteUrlUpdater()

        // send the cached helloResponseJson first, if there is one
        val helloResponse: HelloApiResponse? =
            api.getSettings().getValue<HelloApiResponse>("helloResponseJson") { json: String -> HelloApiResponse.Parser.parse(JsonUtils.parse(json)) }

        // Sent before any job is launched, so the cached response comes ahead of the Idle from any
        // fresh request.
        if (helloResponse != null) collector.send(Done(helloResponse))

        api.scope.launch {
            api.isLoading.filter { it }.collectLatest { response ->
                collector.send(Success())
            }
        }

        api.scope.launch {
            api.generalApiResponse.collect { response ->
                val requestResponse = api.siteRepository.responses.first()
                doHelloRequest(
                    collector,
                    api,
                    requestResponse.body(),
                    emptyMap()
                )
            }
        }

        api.scope.launch {
            // collectLatest drops the request still in flight when a newer Success arrives,
            // whereas the generalApiResponse job above runs each request to the end, one after
            // another.
            api.generalApiResponseFlow.filterIsInstance<HelloResult.Success>()
                .collectLatest { response ->
                    val requestResponse = api.siteRepository.responses.first()
                    doHelloRequest(
                        collector,
                        api,
                        requestResponse.body(),
                        emptyMap()
                    )
                }
        }

        // each new request reloads with its own filtered params
        api.scope.launch {
            api.newRequestsFlow.collect { request ->
                val params = request.params?.let {
                    api.filterNonNullLists(
                        it
                    )
                } ?: emptyMap()
                // This inner collection returns only when responses completes, so params from the
                // next request are taken only after that.
                api.siteRepository.responses.collectLatest { requestResponse ->
                    doHelloRequest(collector, api, requestResponse.body(), params)
                }
            }
        }

        // Collecting here suspends invoke until responses completes, so it has to follow the
        // launches above. Each new response cancels the request still running for the previous one
        // and sets isLoading, which the first launched job turns into Success.
        api.siteRepository.responses.collectLatest { requestResponse ->
            api.isLoading.value = true

            doHelloRequest(
                collector,
                api,
                requestResponse.body(),
                emptyMap()
            )
        }
    }

    companion object {
        /** Each hello answered with the server's own error; the error screen opens for it. */
        @JvmField
        val serverErrors = MutableSharedFlow<ServerError>(extraBufferCapacity = 16)

        // Sends Idle, then the loaded json (or Loading when there is none),
        // then the mapped response (or Loading when it could not be mapped).
        private suspend fun doHelloRequest(
            flow: ProducerScope<Outcome<HelloApiResponse>>,
            api: ApiSequencer,
            hash: String,
            params: Map<String, List<String>>
        ) {
            flow.send(Idle())
            val loadedJson: String? = api.sendSequencedRequest(hash, params)
                // A reply for a site left while it was on its way (a change of site since) is none of the site's now.
                ?.takeIf { api.siteRepository.states.replayCache.last().let { it.tordelorUrl != null && it.body() == hash } }
            if (loadedJson == null) {
                flow.send(Loading())
            } else {
                flow.send(LoadedJson(loadedJson))
                val helloApiResponse =
                    api.sendRequest(loadedJson, ResponseMapper(3))
                (helloApiResponse.generalApiResponse as? HelloResult.Error)?.tordelorError?.let { error ->
                    if (error is ServerError) serverErrors.tryEmit(error)
                }
                if (helloApiResponse.endpointDataResponse != null) {
                    flow.send(Done(helloApiResponse.endpointDataResponse as HelloApiResponse))
                } else {
                    flow.send(Loading())
                }

            }
        }
    }


}
