package content;

import kotlinx.coroutines.flow.StateFlow;

/**
 * The tab settings of the screen: the state of the tab pipelines, which the content initializer
 * builds from the site's tab configuration.
 */
public final class SettingsController {
    public final StateFlow settingsFlow;

    public SettingsController(StateFlow settingsFlow) {
        this.settingsFlow = settingsFlow;
    }
}
