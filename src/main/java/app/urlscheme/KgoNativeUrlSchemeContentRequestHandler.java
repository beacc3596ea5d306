/*
 * Dispatches kgonative: requests by their kgo key: resetserver runs the stored server-reset
 * function synchronously, viewinsettings launches a coroutine in the given scope and returns at
 * once, and any other key is returned as Unhandled with the default fallback policy. canHandle
 * only checks the scheme, so handle expects requests that passed it.
 */
package app.urlscheme;

import result.FallbackPolicy;
import result.UrlSchemeResult;

import timber.log.Timber;

import handler.UrlSchemeHandler;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import app.components.ServerResetter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.content.Tab;

import handler.SchemeMatcher;

/**
 * Handles kgonative content requests.
 *
 * @property coroutineScope The coroutine scope to launch coroutines in.
 * @property serverController The function run for resetserver requests.
 * @property viewInsetsAction Suspending function that provides a HostActivity.
 */
public final class KgoNativeUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	public final GlobalScope coroutineScope;
	public final Function0<Unit> serverController;
	public final Function1<Continuation<? super AppCompatActivity>, Object> viewInsetsAction;

	public KgoNativeUrlSchemeContentRequestHandler(GlobalScope coroutineScope,
		ServerResetter serverController,
		ResultFunction viewInsetsAction) {

		// Only the scope is null-checked; the two function arguments are stored as given.
		Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
		this.coroutineScope = coroutineScope;
		this.serverController = serverController;
		this.viewInsetsAction = viewInsetsAction;
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		String kgoKey = contentRequest.kgoUrl.kgoKey();

		UrlSchemeResult rc;
		// Intrinsics.areEqual is null-safe, so a null key falls through to the Unhandled branch.
		if (Intrinsics.areEqual(kgoKey, "resetserver")) {
			serverController.invoke();
			rc = UrlSchemeResult.Handled.INSTANCE;
		} else if (Intrinsics.areEqual(kgoKey, "viewinsettings")) {
			ViewInsetsContinuation continuation = new ViewInsetsContinuation(this, null);
			// Handled is returned without waiting for the launched coroutine, so its outcome does
			// not change this result.
			BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, continuation);
			rc = UrlSchemeResult.Handled.INSTANCE;
		} else {
			// The unchanged request is passed back with the default fallback policy for the caller
			// to act on.
			UrlSchemeResult result = new UrlSchemeResult.Unhandled(contentRequest, FallbackPolicy.Default.INSTANCE);
			rc = result;
		}

		return rc;
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");

		boolean rc = SchemeMatcher.matches(this, contentRequest, "kgonative");
		Timber.d("canHandleContentRequest: " + rc);

		return rc;
	}
}
