package result;

/**
 * What happens to a request that no handler took.
 */
public abstract class FallbackPolicy {

    private FallbackPolicy() {
    }

    /** The chain's last handler, which opens the URL outside the app, gets it. */
    public static final class Default extends FallbackPolicy {
        public static final Default INSTANCE = new Default();

        private Default() {
        }

        @Override
        public String toString() {
            return "Default";
        }
    }
}
