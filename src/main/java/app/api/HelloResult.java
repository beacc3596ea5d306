/*
 * Represents the result of a hello exchange as either Success or Error, and builds both through
 * HelloResultParser. Success holds five hash strings read from a JSON response; Error wraps a
 * KurogoError. parseSuccess returns Success when all five reads succeed, and otherwise an Error
 * made from the mapped exception. parseError looks only at the response's "error" field. It
 * returns null when that field is missing, JSON null or not an object, and nothing throws.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import errors.ExceptionMapper;
import errors.KurogoError;
import errors.ServerError;
import json.JsonUtils;
import kotlin.jvm.internal.Intrinsics;

public abstract class HelloResult {

    public static final class HelloResultParser {
        /**
         * A non-null result means the response carried an error object, or reading it threw; null
         * means no error was reported.
         */
        public static Error parseError(JsonNode response) {
            Error error = null;
            KurogoError tordelorError;
            try {
                JsonNode errorNode = response.get("error");
                if (errorNode != null) {
                    // A JSON null, or a value that is not an object such as a string or number,
                    // counts the same as a missing field.
                    if (errorNode.isNull() || !errorNode.isObject()) {
                        errorNode = null;
                    }

                    if (errorNode != null) {
                        JsonNode codeNode = JsonUtils.getNode("code", errorNode);
                        // A missing code becomes 0, as do a missing title or message, which become
                        // empty strings. Example: {"error":{"code":7,"title":"Oops"}} gives
                        // ServerError(7, "Oops", "").
                        Integer code = codeNode != null ? Integer.valueOf(codeNode.asInt()) : null;
                        String title = JsonUtils.getString("title", errorNode);
                        String message = JsonUtils.getString("message", errorNode);
                        tordelorError = new ServerError(code != null ? code.intValue() : 0,
                                title == null ? "" : title,
                                message != null ? message : "");
                        String data = (String) app.util.AppUtils.blankToNull(JsonUtils.getString("data", errorNode));
                    } else {
                        tordelorError = null;
                    }
                } else {
                    tordelorError = null;
                }
            } catch (Exception e) {
                // The exception is mapped to a KurogoError instead of escaping. If the mapping
                // gives null, the method returns null, just as when no error is present.
                tordelorError = ExceptionMapper.map(e);
            }

            return tordelorError != null ? new Error(tordelorError) : error;
        }

        /**
         * Reads the five hashes in a fixed order. An exception during any read replaces the whole
         * result with an Error, so no partial Success is returned.
         */
        public static HelloResult parseSuccess(JsonNode response) {
            HelloResult result;
            try {
                String deployHash = JsonUtils.getString("deployHash", response);
                String navigationMenuApiHash = JsonUtils.getString("navigationMenuAPIHash", response);
                String userMenuApiHash = JsonUtils.getString("userMenuAPIHash", response);
                String siteConfigApiHash = JsonUtils.getString("siteConfigAPIHash", response);
                String loginHash = JsonUtils.getString("loginHash", response);
                result = new Success(deployHash, navigationMenuApiHash, userMenuApiHash, siteConfigApiHash, loginHash);
            } catch (Exception e) {
                result = new Error(ExceptionMapper.map(e));
            }
            return result;
        }
    }
    /**
     * Wraps the KurogoError taken from a server error object or from a mapped exception; equals
     * compares only that error.
     */
    public static final class Error extends HelloResult {
        public final KurogoError tordelorError;

        public Error(KurogoError tordelorError) {
            this.tordelorError = tordelorError;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Error)) {
                return false;
            } else {
                Error error = (Error) other;
                return Intrinsics.areEqual(this.tordelorError, error.tordelorError);
            }
        }

        @Override
        public final int hashCode() {
            return this.tordelorError.hashCode();
        }

        @Override
        public final String toString() {
            return "Error(tordelorError=" + this.tordelorError + ")";
        }
    }
    public static final class Success extends HelloResult {
        /**
         * Any hash may be null; equals, hashCode and toString all treat null as an ordinary value.
         */
        public final String deployHash;
        public final String navigationMenuApiHash;
        public final String userMenuApiHash;
        public final String siteConfigApiHash;
        public final String loginHash;

        public Success(String deployHash, String navigationMenuApiHash, String userMenuApiHash,
                       String siteConfigApiHash, String loginHash) {
            this.deployHash = deployHash;
            this.navigationMenuApiHash = navigationMenuApiHash;
            this.userMenuApiHash = userMenuApiHash;
            this.siteConfigApiHash = siteConfigApiHash;
            this.loginHash = loginHash;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Success)) {
                return false;
            } else {
                Success success = (Success) other;
                // Fields are compared in declaration order, and the first difference ends the
                // check.
                if (!Intrinsics.areEqual(this.deployHash, success.deployHash)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.navigationMenuApiHash, success.navigationMenuApiHash)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.userMenuApiHash, success.userMenuApiHash)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.siteConfigApiHash, success.siteConfigApiHash)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.loginHash, success.loginHash);
                }
            }
        }

        @Override
        public final int hashCode() {
            int loginHashHash = 0;
            int deployHashHash = this.deployHash == null ? 0 : this.deployHash.hashCode();
            int navigationHash = this.navigationMenuApiHash == null ? 0 : this.navigationMenuApiHash.hashCode();
            int userMenuHash = this.userMenuApiHash == null ? 0 : this.userMenuApiHash.hashCode();
            int siteConfigHash = this.siteConfigApiHash == null ? 0 : this.siteConfigApiHash.hashCode();
            if (this.loginHash != null) {
                loginHashHash = this.loginHash.hashCode();
            }

            // Fields are folded in declaration order with multiplier 31, and a null field adds 0.
            // Example: with only loginHash set, hashing to h, the result is h. With only
            // deployHash set to h, it is 31^4 × h = 923521h, wrapping on int overflow.
            return (((deployHashHash * 31 + navigationHash) * 31 + userMenuHash) * 31 + siteConfigHash) * 31 + loginHashHash;
        }

        @Override
        public final String toString() {
            return "Success(deployHash=" + this.deployHash + ", navigationMenuApiHash=" + this.navigationMenuApiHash + ", userMenuApiHash=" + this.userMenuApiHash + ", siteConfigApiHash=" + this.siteConfigApiHash + ", loginHash=" + this.loginHash + ")";
        }
    }
}
