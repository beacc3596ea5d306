package app.content.viewmodel;

/**
 * Wraps a [ScreenStateHolder]. Equality is by reference, since equals is not overridden.
 */
public final class ActionHolder {
    /**
     * Two holders wrapping the same state still compare unequal.
     */
    public final ScreenStateHolder state;

    public ActionHolder(ScreenStateHolder state) {
        this.state = state;
    }
}
