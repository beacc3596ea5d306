/*
 * Recognises data: URL requests and declines to act on them: canHandle reports whether the
 * request's scheme is data, and handle only logs the request and returns Ignored, so no content is
 * opened.
 */
package app.urlscheme;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import result.UrlSchemeResult;

import app.util.AppUtils;

import timber.log.Timber;

import handler.UrlSchemeHandler;

import app.content.Tab;

import handler.SchemeMatcher;

/**
 * Provides support for dealing with the data: URL scheme
 */
public final class DataUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	static {
		StringsKt.take("DataUrlSchemeContentRequestHandler", 23);
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		AppUtils.logContentRequest(this, contentRequest);
		return UrlSchemeResult.Ignored.INSTANCE;
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		// A null request fails here before any scheme check or logging.
		Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");

		boolean rc = SchemeMatcher.matches(this, contentRequest, "data");
		Timber.d("canHandleContentRequest: " + rc);

		return rc;
	}
}
