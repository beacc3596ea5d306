package app.plugin;

/**
 * How a plugin's run ended, as PluginResultHandler reads it.
 */
public abstract class PluginStatus {

    private PluginStatus() {
    }

    /** The plugin finished its work. */
    public static final class Completed extends PluginStatus {
        public static final Completed INSTANCE = new Completed();

        private Completed() {
        }

        @Override
        public String toString() {
            return "Completed";
        }
    }

    /** The plugin ran and failed. */
    public static final class Failed extends PluginStatus {
        public static final Failed INSTANCE = new Failed();

        private Failed() {
        }

        @Override
        public String toString() {
            return "Failed";
        }
    }

    /** The user left the plugin. */
    public static final class Dismissed extends PluginStatus {
        public static final Dismissed INSTANCE = new Dismissed();

        private Dismissed() {
        }

        @Override
        public String toString() {
            return "Dismissed";
        }
    }

    /** The plugin reported success. */
    public static final class Success extends PluginStatus {
        public static final Success INSTANCE = new Success();

        private Success() {
        }

        @Override
        public String toString() {
            return "Success";
        }
    }

    /** The plugin's work was cancelled. */
    public static final class Cancelled extends PluginStatus {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
        }

        @Override
        public String toString() {
            return "Cancelled";
        }
    }

    /** The plugin cannot serve this request. */
    public static final class Unsupported extends PluginStatus {
        public static final Unsupported INSTANCE = new Unsupported();

        private Unsupported() {
        }

        @Override
        public String toString() {
            return "Unsupported";
        }
    }

    /** No plugin serves the requested URL (or not at the requested version). */
    public static final class NotFound extends PluginStatus {
        public static final NotFound INSTANCE = new NotFound();

        private NotFound() {
        }

        @Override
        public String toString() {
            return "NotFound";
        }
    }
}
