package app.plugin;

import kotlin.jvm.internal.Intrinsics;

/**
 * What a plugin reports back to the screen that opened it.
 */
public abstract class PluginEvent {

    private PluginEvent() {
    }

    /** The plugin's run ended with status. */
    public static final class Result extends PluginEvent {
        public final PluginStatus status;

        public Result(PluginStatus status) {
            Intrinsics.checkNotNullParameter(status, "status");
            this.status = status;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Result && ((Result) other).status.equals(status);
        }

        @Override
        public int hashCode() {
            return status.hashCode();
        }

        @Override
        public String toString() {
            return "Result(status=" + status + ")";
        }
    }
}
