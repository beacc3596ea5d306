/*
 * Turns each screen state passed to invoke into an ActivityRequest and submits it through the
 * stored dependencies' content submitter, in the stored coroutine scope. It returns the Callback
 * that the submitter gives back. The two stored objects are untyped, so their types are checked
 * only by the casts made at call time.
 */
package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.api.MenuFooter;
import app.api.MenuSearchInput;
import bridge.Callback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import requests.ActivityRequest;
import theme.Theme;

/**
 * Submits a [ScreenStateHolder] through [ScreenDependencies]. The menu's footer and theme
 * observers, once kinds 0 and 1 here, are NavigationMenuViewModel.NavMenuSourceObserver.
 */
public final class BindingLambda implements Function1 {
    /**
     * The switch in invoke has only a default branch, so every kind takes the same path.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            default: {
                ScreenDependencies screenDependencies = (ScreenDependencies) this.first;
                CoroutineScope coroutineScope = (CoroutineScope) this.second;
                ScreenStateHolder screenState = (ScreenStateHolder) value;
                // A null state fails here, before anything is submitted.
                Intrinsics.checkNotNullParameter(screenState, "it");
                screenDependencies.getClass();
                return (Callback) screenDependencies.contentSubmitter.invoke(coroutineScope, new ActivityRequest(screenState, 3));
            }
        }

    }

    public BindingLambda(int kind,
                         Object first,
                         Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
