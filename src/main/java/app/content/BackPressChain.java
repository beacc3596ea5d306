package app.content;

/**
 * Hands a back press to each handler in order until one consumes it. Nothing consuming it leaves
 * the press to the activity.
 */
public final class BackPressChain {
    public final BackPressHandler[] handlers;

    public BackPressChain(BackPressHandler[] handlers) {
        this.handlers = handlers;
    }

    public final boolean goBack() {
        for (BackPressHandler handler : this.handlers) {
            if (handler.handleBackPress()) {
                return true;
            }
        }
        return false;
    }
}
