package app.urlscheme;

import ab.FallbackPolicy;
import ab.UrlSchemeResult;

import ae.AppLogger;

import bb.UrlSchemeHandler;

import ca.CoroutineScopeHolder;

import f1.TextFormat;

import g5.CoroutineLauncher;

import h.HostActivity;

import h9.ServerController;

import coroutine.context.Continuation;

import app.components.ServerResetter;

import s9.Function1;
import s9.ServerHolder;

import t9.ParamChecks;

import app.content.Tab;

import za.SchemeMatcher;

/**
 * Handles kgonative content requests.
 *
 * @property coroutineScope The coroutine scope to launch coroutines in.
 * @property serverController The function run for resetserver requests.
 * @property viewInsetsAction Suspending function that provides a HostActivity.
 */
public final class KgoNativeUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	public final CoroutineScopeHolder coroutineScope;
	public final ServerHolder<ServerController> serverController;
	public final Function1<Continuation<? super HostActivity>, Object> viewInsetsAction;

	public KgoNativeUrlSchemeContentRequestHandler(CoroutineScopeHolder coroutineScope,
		ServerResetter serverController,
		ActivityFunction viewInsetsAction) {

		ParamChecks.checkNotNullParameter(coroutineScope, "coroutineScope");
		this.coroutineScope = coroutineScope;
		this.serverController = serverController;
		this.viewInsetsAction = viewInsetsAction;
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		String kgoKey = contentRequest.kgoUrl.kgoKey();

		UrlSchemeResult rc;
		// Dispatches on the kgonative key. "resetserver" resets the server at once.
		// "viewinsettings" launches a coroutine and returns Handled without waiting for it. Any
		// other key comes back Unhandled with the default fallback policy.
		if (ParamChecks.areEqual(kgoKey, "resetserver")) {
			serverController.reset();
			rc = UrlSchemeResult.Handled.INSTANCE;
		} else if (ParamChecks.areEqual(kgoKey, "viewinsettings")) {
			ViewInsetsContinuation continuation = new ViewInsetsContinuation(this, null);
			CoroutineLauncher.launch(coroutineScope, null, null, continuation, 3);
			rc = UrlSchemeResult.Handled.INSTANCE;
		} else {
			UrlSchemeResult result = new UrlSchemeResult.Unhandled(contentRequest, FallbackPolicy.Default.INSTANCE);
			rc = result;
		}

		return rc;
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		ParamChecks.checkNotNullParameter(contentRequest, "contentRequest");

		// Claims only kgonative urls; other schemes are left to the other handlers.
		boolean rc = SchemeMatcher.matches(this, contentRequest, "kgonative");
		AppLogger.INSTANCE.log(TextFormat.concat("canHandleContentRequest: ", rc));

		return rc;
	}
}
