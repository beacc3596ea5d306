package app.urlscheme;

import aa.StringTable;

import ab.UrlSchemeResult;

import ae.AppLogger;

import androidx.lifecycle.u_2;

import bb.UrlSchemeHandler;

import ca.CoroutineScopeHolder;

import f1.TextFormat;

import h.HostActivity;

import h9.LazyValue;
import h9.ServerController;
import h9.SettingsProvider;

import coroutine.context.Continuation;

import app.api.MultiStepTask;

import s9.Function1;
import s9.Function2;

import t9.ParamChecks;

import ub.ApiConfig;
import ub.ApiSettings;

import app.content.Tab;

import za.SchemeMatcher;

/**
 * Handles external http/https content requests by handing them to a lazily created native handler.
 */
public final class PluginHttpUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	public static final int DEFAULT_ORDER = 0;

	public final CoroutineScopeHolder coroutineScope;

	public final Function1<Continuation<? super HostActivity>, Object> resultFunction;

	public final Function2<Tab, Continuation<? super ServerController>, Object>
		requestNativeContent;

	public final LazyValue nativeHandler;

	static {
		StringTable.truncate(23, "PluginHttpUrlSchemeContentRequestHandler");
	}

	/**
	 * Create a new instance of PluginHttpUrlSchemeContentRequestHandler.
	 *
	 * @param coroutineScope The coroutine scope holder to launch a new coroutine context.
	 * @param resultFunction A function reference to ActivityLifecycleMonitor.getActivity.
	 * @param requestNativeContentFromPlugin A function to request native content from the plugin.
	 */
	public PluginHttpUrlSchemeContentRequestHandler(CoroutineScopeHolder coroutineScope,
		ResultFunction resultFunction,
		Function2 requestNativeContentFromPlugin) {

		ParamChecks.checkNotNullParameter(coroutineScope, "coroutineScope");
		this.coroutineScope = coroutineScope;
		this.resultFunction = resultFunction;
		ParamChecks.checkNotNullParameter(requestNativeContentFromPlugin, "requestNativeContentFromPlugin");
		this.requestNativeContent = requestNativeContentFromPlugin;
		// The native handler is created lazily on the first getValue, so constructing this handler
		// does not build it.
		nativeHandler = SettingsProvider.lazy(new MultiStepTask(this, 4));
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		u_2.e(this, contentRequest);

		// Copy the request with the parsed url
		ApiSettings settings = ApiConfig.find(contentRequest.kgoUrl.settingsKey());
		// The settings key must resolve to settings; if it does not, this throws instead of
		// returning Unhandled.
		ParamChecks.checkNotNull(settings);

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
		ParamChecks.checkNotNullParameter(contentRequest, "contentRequest");

		// Only external http/https urls are claimed here. The web-content handler takes the
		// non-external ones, so the two never both claim one request.
		boolean rc = SchemeMatcher.matches(this, contentRequest, "http", "https")
			&& contentRequest.kgoUrl.isExternal();
		AppLogger.INSTANCE.log(TextFormat.concat("canHandleContentRequest: ", rc));

		return rc;
	}
}
