/*
 * Value types for the states of a login, all subclasses of LoginState. Idle is a single shared
 * instance that holds no data. Started, FetchedJson and Finished each carry a LoginUrl;
 * FetchedJson adds the fetched LoginResponseWithJson and Finished adds the parsed
 * LoginApiResponse. The three data-carrying states compare and hash by their fields, so two states
 * built from equal values are equal.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

import app.api.LoginApiResponse;

public abstract class LoginState {

    /**
     * Idle overrides no equals, so it compares by identity; use INSTANCE rather than a new Idle().
     */
    public static final class Idle extends LoginState {
        public static final Idle INSTANCE = new Idle();
    }

    public static final class Started extends LoginState {
        public final LoginUrl loginUrl;

        public Started(LoginUrl loginUrl) {
            // Started rejects a null loginUrl here, throwing before the state is built.
            Intrinsics.checkNotNullParameter(loginUrl, "loginUrl");
            this.loginUrl = loginUrl;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Started)) {
                return false;
            } else {
                Started started = (Started) other;
                // Two Started states are equal exactly when their LoginUrls are equal.
                if (!Intrinsics.areEqual(this.loginUrl, started.loginUrl)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public final int hashCode() {
            // A Started hashes the same as the LoginUrl it wraps.
            return this.loginUrl.hashCode();
        }

        @Override
        public final String toString() {
            return "Started(loginUrl=" + this.loginUrl + ")";
        }
    }

    public static final class FetchedJson extends LoginState {
        public final LoginUrl loginUrl;
        public final LoginResponseWithJson response;

        public FetchedJson(LoginUrl loginUrl, LoginResponseWithJson response) {
            this.loginUrl = loginUrl;
            this.response = response;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof FetchedJson)) {
                return false;
            } else {
                FetchedJson fetchedJson = (FetchedJson) other;
                // Both fields must match; a null response equals only another null response.
                if (!Intrinsics.areEqual(this.loginUrl, fetchedJson.loginUrl)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.response, fetchedJson.response)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public final int hashCode() {
            int result = this.loginUrl.hashCode();
            // A null response adds 0: a url hash of 7 gives 7 × 31 + 0 = 217.
            result = result * 31 + (this.response == null ? 0 : this.response.hashCode());
            return result;
        }

        @Override
        public final String toString() {
            return "FetchedJson(loginUrl=" + this.loginUrl + ", response=" + this.response + ")";
        }
    }

    public static final class Finished extends LoginState {
        public final LoginUrl loginUrl;
        public final LoginApiResponse loginApiResponse;

        public Finished(LoginUrl loginUrl, LoginApiResponse loginApiResponse) {
            this.loginUrl = loginUrl;
            this.loginApiResponse = loginApiResponse;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Finished)) {
                return false;
            } else {
                Finished finished = (Finished) other;
                // Equal when both the LoginUrl and the parsed reply are equal; the reply is
                // compared through LoginApiResponse's own equals.
                if (!Intrinsics.areEqual(this.loginUrl, finished.loginUrl)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.loginApiResponse, finished.loginApiResponse)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public final int hashCode() {
            int result = this.loginUrl.hashCode();
            // Uses the same scheme as FetchedJson: a url hash of 3 and a reply hash of 4 give 3 ×
            // 31 + 4 = 97, and a null reply adds 0.
            result = result * 31 + (this.loginApiResponse == null ? 0 : this.loginApiResponse.hashCode());
            return result;
        }

        @Override
        public final String toString() {
            return "Finished(loginUrl=" + this.loginUrl + ", loginApiResponse=" + this.loginApiResponse + ")";
        }
    }
}
