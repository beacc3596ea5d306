package app.urlscheme;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import result.UrlSchemeResult;

import timber.log.Timber;

import android.content.Context;

import handler.UrlSchemeHandler;

import utils.UrlOpener;

import app.content.Tab;

/**
 * Default handler that accepts every content request and hands its url to the url opener.
 */
public final class DefaultUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	/** The application context */
	public final Context appContext;

	static {
		StringsKt.take("DefaultUrlSchemeContentRequestHandler", 23);
	}

	/**
	 * Creates a DefaultUrlSchemeContentRequestHandler.
	 *
	 * @param context the context to access [Context.getApplicationContext]
	 */
	public DefaultUrlSchemeContentRequestHandler(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");

		// Keeps the application context, not the one passed in, so this long-lived handler does
		// not hold an activity alive.
		Context appContext = context.getApplicationContext();
		Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
		this.appContext = appContext;
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		String kgoUrl = contentRequest.kgoUrl.urlString();
		UrlOpener.open(appContext, kgoUrl);

		// The url string is opened as given, with no scheme check, and the result is always
		// Handled.
		return UrlSchemeResult.Handled.INSTANCE;
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
		Timber.d("canHandleContentRequest: true");
		// Returns true for any non-null request, so this handler claims every scheme, including
		// ones no other handler accepts.
		return true;
	}
}
