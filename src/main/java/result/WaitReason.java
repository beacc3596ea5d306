package result;

/**
 * Why a content request has to wait.
 */
public abstract class WaitReason {

    private WaitReason() {
    }

    /** An external log-in is open; the request goes through once it returns. */
    public static final class LoginInProgress extends WaitReason {
        public static final LoginInProgress INSTANCE = new LoginInProgress();

        private LoginInProgress() {
        }

        @Override
        public String toString() {
            return "LoginInProgress";
        }
    }
}
