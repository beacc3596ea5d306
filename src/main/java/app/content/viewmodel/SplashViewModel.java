package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * View model of the splash screen.
 */
public final class SplashViewModel extends ViewModel {
}
