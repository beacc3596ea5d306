package activity;

/**
 * Marks the activities that take part in a log-in (LoginActivity, TabLoginActivity): they pass
 * through on their way back to the app.
 */
public interface LoginCapable {
}
