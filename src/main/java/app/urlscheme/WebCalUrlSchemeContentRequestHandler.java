/*
 * Rewrites webcal: requests to use the https scheme and hands the rewritten request to the stored
 * download function, always reporting Handled. When the url cannot be parsed the original request
 * is passed on unchanged; when parsing succeeds but any step of the rewrite yields null, a warning
 * is logged and the parsed url is kept with its old scheme.
 */
package app.urlscheme;

import result.UrlSchemeResult;

import timber.log.Timber;

import android.net.Uri;

import handler.UrlSchemeHandler;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kgourl.ApiConfig;
import kgourl.KgoUrl;

import app.content.Tab;

import handler.SchemeMatcher;

/**
 * Handles webcal: content requests by switching them to https and passing them on.
 */
public final class WebCalUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	/**
	 * Function to handle content requests.
	 */
	public final Function1<Tab, Boolean> requestHandler;

	static {
		StringsKt.take("WebCalUrlSchemeContentRequestHandler", 23);
	}

	/**
	 * Create a new instance of WebCalUrlSchemeContentRequestHandler.
	 *
	 * @param requestHandler Function to call ContentDownloader.startDownload.
	 */
	public WebCalUrlSchemeContentRequestHandler(ContentRequestFunction requestHandler) {
		super();
		this.requestHandler = requestHandler;
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		// Switch the url's scheme to https
		KgoUrl settings = ApiConfig.create(contentRequest.kgoUrl.urlString());
		if (settings != null) {
			KgoUrl kgoUrl = settings;
			KgoUrl kgoUrl1;
			if (kgoUrl != null) {
				Uri uri = kgoUrl.toUri();
				if (uri != null) {
					Uri.Builder builder = uri.buildUpon();
					if (builder != null) {
						String toString = builder.scheme("https").build().toString();
						Intrinsics.checkNotNullExpressionValue(toString, "toString(...)");

						// withUrl may return null, in which case the parsed url without the new
						// scheme is used.
						kgoUrl1 = settings.withUrl(toString);
						if (kgoUrl1 == null) {
							Timber.w("KgoUrl was not in a valid state before attempting to set scheme");
							kgoUrl1 = settings;
						}
					}
					else {
						Timber.w("KgoUrl was not in a valid state before attempting to set scheme");
						kgoUrl1 = settings;
					}
				}
				else {
					Timber.w("KgoUrl was not in a valid state before attempting to set scheme");
					kgoUrl1 = settings;
				}
			}
			else {
				Timber.w("KgoUrl was not in a valid state before attempting to set scheme");
				kgoUrl1 = settings;
			}
			settings = kgoUrl1;
		}
		// Falls back to the original request when the url could not be parsed.
		Tab reqWithContent = settings != null
			? Tab.copy(contentRequest, settings, null, null, null, 126)
			: contentRequest;

		// Pass the request over to be downloaded
		requestHandler.invoke(reqWithContent);

		// The download function's Boolean result is ignored; the request counts as Handled either
		// way.
		return UrlSchemeResult.Handled.INSTANCE;
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");

		boolean rc = SchemeMatcher.matches(this, contentRequest, "webcal");
		Timber.d("canHandleContentRequest: " + rc);

		return rc;
	}
}
