package result;

import app.content.Tab;

import kotlin.jvm.internal.Intrinsics;

/**
 * What a content request handler did with a request. Every result is also a UrlSchemeResult,
 * the name the URL-scheme handlers return it under, so their results pass through the chain as
 * they are.
 */
public abstract class ContentRequestResult {

    protected ContentRequestResult() {
    }

    /** The request was dealt with; nothing more to do. */
    public static final class Handled extends UrlSchemeResult {
        public static final Handled INSTANCE = new Handled();

        private Handled() {
        }

        @Override
        public String toString() {
            return "Handled";
        }
    }

    /** The app does not take the request: it is left to the page, whose web view loads it itself. */
    public static final class Ignored extends UrlSchemeResult {
        public static final Ignored INSTANCE = new Ignored();

        private Ignored() {
        }

        @Override
        public String toString() {
            return "Ignored";
        }
    }

    /** The request must wait, e.g. until a log-in in progress ends, and then be submitted again. */
    public static final class Waiting extends UrlSchemeResult {
        public final Tab contentRequest;
        public final WaitReason reason;

        public Waiting(Tab contentRequest, WaitReason reason) {
            Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
            Intrinsics.checkNotNullParameter(reason, "reason");
            this.contentRequest = contentRequest;
            this.reason = reason;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Waiting && ((Waiting) other).contentRequest.equals(contentRequest) && ((Waiting) other).reason.equals(reason);
        }

        @Override
        public int hashCode() {
            return contentRequest.hashCode() * 31 + reason.hashCode();
        }

        @Override
        public String toString() {
            return "Waiting(contentRequest=" + contentRequest + ", reason=" + reason + ")";
        }
    }

    /** No handler took the request; the fallback policy says what the runner does instead. */
    public static final class Unhandled extends UrlSchemeResult {
        public final Tab contentRequest;
        public final FallbackPolicy fallbackPolicy;

        public Unhandled(Tab contentRequest, FallbackPolicy fallbackPolicy) {
            Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
            Intrinsics.checkNotNullParameter(fallbackPolicy, "fallbackPolicy");
            this.contentRequest = contentRequest;
            this.fallbackPolicy = fallbackPolicy;
        }

        public Unhandled(Tab contentRequest) {
            this(contentRequest, FallbackPolicy.Default.INSTANCE);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Unhandled && ((Unhandled) other).contentRequest.equals(contentRequest) && ((Unhandled) other).fallbackPolicy.equals(fallbackPolicy);
        }

        @Override
        public int hashCode() {
            return contentRequest.hashCode() * 31 + fallbackPolicy.hashCode();
        }

        @Override
        public String toString() {
            return "Unhandled(contentRequest=" + contentRequest + ", fallbackPolicy=" + fallbackPolicy + ")";
        }
    }

    /** The request goes on to be loaded in the web content, as it is. */
    public static final class Forwarded extends UrlSchemeResult {
        public final Tab contentRequest;
        public final boolean isLoading;

        public Forwarded(Tab contentRequest, boolean isLoading) {
            Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
            this.contentRequest = contentRequest;
            this.isLoading = isLoading;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Forwarded && ((Forwarded) other).contentRequest.equals(contentRequest) && ((Forwarded) other).isLoading == isLoading;
        }

        @Override
        public int hashCode() {
            return contentRequest.hashCode() * 31 + (isLoading ? 1 : 0);
        }

        @Override
        public String toString() {
            return "Forwarded(contentRequest=" + contentRequest + ", isLoading=" + isLoading + ")";
        }
    }
}
