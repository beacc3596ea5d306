package result;

/**
 * ContentRequestResult as the URL-scheme handlers name it. It adds nothing: ContentRequestResult's
 * kinds (UrlSchemeResult.Handled, .Ignored, .Unhandled, .Forwarded, .Waiting) all extend it.
 */
public abstract class UrlSchemeResult extends ContentRequestResult {

    protected UrlSchemeResult() {
    }
}
