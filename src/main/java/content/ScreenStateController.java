package content;

import kotlin.Unit;
import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * Asks the screen's content to load again: the pipeline controller reloads its pipelines on every
 * refresh request.
 */
public final class ScreenStateController {
    public final MutableSharedFlow<Unit> refreshRequests;

    public ScreenStateController(MutableSharedFlow<Unit> refreshRequests) {
        this.refreshRequests = refreshRequests;
    }

    public final boolean refresh() {
        return this.refreshRequests.tryEmit(Unit.INSTANCE);
    }
}
