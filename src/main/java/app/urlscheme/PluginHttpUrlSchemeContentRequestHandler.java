package app.urlscheme;

import androidx.appcompat.app.AppCompatActivity;

import result.UrlSchemeResult;

import timber.log.Timber;

import app.util.AppUtils;

import handler.UrlSchemeHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.GlobalScope;

import urlcontent.NativeContentLoader;

import kgourl.ApiConfig;
import kgourl.KgoUrl;

import app.content.Tab;

import handler.SchemeMatcher;

/**
 * Handles external http/https content requests by handing them to a lazily created native handler.
 */
public final class PluginHttpUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	public static final int DEFAULT_ORDER = 0;

	public final GlobalScope coroutineScope;

	public final Function1<Continuation<? super AppCompatActivity>, Object> resultFunction;

	public final Function2<Tab, Continuation<? super Unit>, Object>
		requestNativeContent;

	public final Lazy nativeHandler;

	static {
		StringsKt.take("PluginHttpUrlSchemeContentRequestHandler", 23);
	}

	/**
	 * Create a new instance of PluginHttpUrlSchemeContentRequestHandler.
	 *
	 * @param coroutineScope The coroutine scope holder to launch a new coroutine context.
	 * @param resultFunction A function reference to ActivityLifecycleMonitor.getActivity.
	 * @param requestNativeContentFromPlugin A function to request native content from the plugin.
	 */
	public PluginHttpUrlSchemeContentRequestHandler(GlobalScope coroutineScope,
		ResultFunction resultFunction,
		Function2 requestNativeContentFromPlugin) {

		Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
		this.coroutineScope = coroutineScope;
		this.resultFunction = resultFunction;
		Intrinsics.checkNotNullParameter(requestNativeContentFromPlugin, "requestNativeContentFromPlugin");
		this.requestNativeContent = requestNativeContentFromPlugin;
		// The native handler is created lazily on the first getValue, so constructing this handler
		// does not build it.
		nativeHandler = LazyKt.lazy(() -> new NativeContentLoader(this.coroutineScope, this.resultFunction, this.requestNativeContent));
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		AppUtils.logContentRequest(this, contentRequest);

		// Copy the request with the parsed url
		KgoUrl settings = ApiConfig.create(contentRequest.kgoUrl.urlString());
		// The settings key must resolve to settings; if it does not, this throws instead of
		// returning Unhandled.
		Intrinsics.checkNotNull(settings);

		Tab requestWithContent =
			Tab.copy(contentRequest, settings, null, null, null, 126);

		// Pass the request through to the native handler for processing
		UrlSchemeResult result = ((UrlSchemeHandler) nativeHandler.getValue()).canHandle(requestWithContent)
			? ((UrlSchemeHandler) nativeHandler.getValue()).handle(requestWithContent)
			: new UrlSchemeResult.Unhandled(contentRequest);

		return result;
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");

		// Only external http/https urls are claimed here. The web-content handler takes the
		// non-external ones, so the two never both claim one request.
		boolean rc = SchemeMatcher.matches(this, contentRequest, "http", "https")
			&& contentRequest.kgoUrl.isExternal();
		Timber.d("canHandleContentRequest: " + rc);

		return rc;
	}
}
