package app.urlscheme;

import aa.StringTable;

import ab.UrlSchemeResult;

import androidx.lifecycle.u_2;

import ae.AppLogger;

import bb.UrlSchemeHandler;

import f1.TextFormat;

import t9.ParamChecks;

import app.content.Tab;

import za.SchemeMatcher;

/**
 * Provides support for dealing with the data: URL scheme
 */
public final class DataUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	static {
		StringTable.truncate(23, "DataUrlSchemeContentRequestHandler");
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		u_2.e(this, contentRequest);
		return UrlSchemeResult.Ignored.INSTANCE;
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		ParamChecks.checkNotNullParameter(contentRequest, "contentRequest");

		// Claims only data: urls, and handle answers Ignored for every request it gets, so such a
		// request is never reported as Handled.
		boolean rc = SchemeMatcher.matches(this, contentRequest, "data");
		AppLogger.INSTANCE.log(TextFormat.concat("canHandleContentRequest: ", rc));

		return rc;
	}
}
