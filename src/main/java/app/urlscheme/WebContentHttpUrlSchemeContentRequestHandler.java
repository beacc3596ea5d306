package app.urlscheme;

import result.UrlSchemeResult;

import timber.log.Timber;

import app.util.AppUtils;

import handler.UrlSchemeHandler;

import app.stack.ContentStackViewModel;
import app.stack.ContentState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kgourl.KgoUrl;

import app.content.NavigationRequestListener;
import app.content.Tab;

import handler.SchemeMatcher;

/**
 * Handles http/https requests that are not external.
 *
 * @property contentStack The content stack to request the current url from.
 * @property javaScriptPostInterceptHelper The helper that determines if the request is a result of
 * JavaScript.
 */
public final class WebContentHttpUrlSchemeContentRequestHandler implements UrlSchemeHandler {
	public final ContentStackViewModel contentStack;
	public final NavigationRequestListener javaScriptPostInterceptHelper;

	static {
		StringsKt.take("WebContentHttpUrlSchemeContentRequestHandler", 23);
	}

	/**
	 * Creates an HTTP Handler
	 * @param contentStack The content stack to request the current url from.
	 * @param javaScriptPostInterceptHelper The helper that determines if the request is a result of
	 * JavaScript.
	 */
	public WebContentHttpUrlSchemeContentRequestHandler(ContentStackViewModel contentStack,
		NavigationRequestListener javaScriptPostInterceptHelper) {

		Intrinsics.checkNotNullParameter(contentStack, "contentStack");
		this.contentStack = contentStack;

		Intrinsics.checkNotNullParameter(javaScriptPostInterceptHelper, "javaScriptPostInterceptHelper");
		this.javaScriptPostInterceptHelper = javaScriptPostInterceptHelper;
	}

	@Override
	public UrlSchemeResult handle(Tab contentRequest) {
		AppUtils.logContentRequest(this, contentRequest);

		NavigationRequestListener helper = javaScriptPostInterceptHelper;
		KgoUrl kgoUrl = contentRequest.kgoUrl;

		// The request counts as intercepted when flagged or when it targets the intercepted url
		helper.isLoading = helper.isGet || Intrinsics.areEqual(kgoUrl.urlString(), helper.navigationUrl);
		// Cleared only after isLoading has read it, so a pending flag applies to this one request
		// only.
		helper.isGet = false;

		// Ignore non-menu requests between pages that are not meant for the external browser
		ContentState contentState = (ContentState) contentStack.state.getValue();
		// With no current content state, the request is always forwarded.
		if (contentState != null) {
			KgoUrl navUrl = contentState.navigation.currentUrl();
			// The request passes through to Forwarded in any of these cases: either url is
			// invalid, either url carries _kgourl_externalbrowser=1, or the request came from the
			// menu.
			if (navUrl.isValid() && !Intrinsics.areEqual(navUrl.param("_kgourl_externalbrowser"), "1")) {
				KgoUrl parentUrl = contentRequest.parentUrl();
				if (parentUrl.isValid() && !Intrinsics.areEqual(parentUrl.param("_kgourl_externalbrowser"), "1")) {
					Tab.Origin menu = Tab.Origin.MENU;
					if (contentRequest.origin != menu) {
						return UrlSchemeResult.Ignored.INSTANCE;
					}
				}
			}
		}

		return new UrlSchemeResult.Forwarded(contentRequest, helper.isLoading);
	}

	@Override
	public boolean canHandle(Tab contentRequest) {
		Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");

		// The mirror of the plugin handler's check: only non-external http/https urls are claimed
		// here.
		boolean rc = SchemeMatcher.matches(this, contentRequest, "http", "https")
			&& !contentRequest.kgoUrl.isExternal();
		Timber.d("canHandleContentRequest: " + rc);

		return rc;
	}
}
