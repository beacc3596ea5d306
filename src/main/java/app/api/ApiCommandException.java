/*
 * Checks that a JSON API response names one of the expected commands, and reports a mismatch as an
 * ApiCommandException that is thrown without a throws clause.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import json.JsonUtils;
import kotlin.collections.ArraysKt;

public final class ApiCommandException extends Exception {
    public static final int CODE;

    static {
        CODE = 0;
    }

    public static final class CommandValidator {
        /**
         * Example: with expected {"hello", "ping"} and a response command "sync", this throws with
         * the message ending "sync, expected to be hello, ping". The -1 limit means the joined
         * list is never shortened. An empty expected list fails every response.
         */
        public static void checkCommand(JsonNode response, String... expectedCommand) {
            try {
                String actualCommand = JsonUtils.getString("command", response);
                if (!ArraysKt.contains(expectedCommand, actualCommand)) {
                    String expected = ArraysKt.joinToString(expectedCommand, ", ", "", "", -1, "...", null);
                    String msg = "Unexpected command in response: " + actualCommand + ", expected to be " + expected;
                    throw new ApiCommandException(msg);
                }
            } catch (Throwable thrown) {
                // Every throwable leaves this method unchanged through sneakyThrow, including the
                // exception raised just above.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    public ApiCommandException(String message) {
        super(message);
    }
}
