package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.api.MenuFooter;
import app.api.MenuSearchInput;
import callbacks.Callback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import requests.ActivityRequest;
import theme.Theme;

/**
 * Kinds 0 and 1 rebuild the sections of a [NavigationMenuViewModel] into a live data when the
 * footer or the theme changes; any other kind submits a [ScreenStateHolder] through
 * [ScreenDependencies].
 */
public final class BindingLambda implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke(Object value) {
        // Any kind other than 0 and 1 takes the submission path instead of failing.
        switch (this.kind) {
            case 0: {
                NavigationMenuViewModel navViewModel = (NavigationMenuViewModel) this.second;
                MutableLiveData navSectionsLiveData = (MediatorLiveData) this.first;
                MenuFooter footer = (MenuFooter) value;
                // Only the changed input arrives as the value. The others are read as they stand
                // at call time, so the sections always pair it with the current remaining inputs.
                Theme theme = (Theme) navViewModel.themeState.getValue();
                MenuSearchInput search = (MenuSearchInput) navViewModel.secondaryItems.getValue();
                List sections = (List) navViewModel.flaggedItems.getValue();
                navSectionsLiveData.setValue(navViewModel.buildSections(theme, search, sections, footer));
                return Unit.INSTANCE;
            }
            case 1: {
                NavigationMenuViewModel navViewModel = (NavigationMenuViewModel) this.second;
                MutableLiveData navSectionsLiveData = (MediatorLiveData) this.first;
                // The same rebuild as kind 0, with the theme as the changed input and the footer
                // read from badgeItems.
                Theme theme = (Theme) value;
                MenuSearchInput search = (MenuSearchInput) navViewModel.secondaryItems.getValue();
                List sections = (List) navViewModel.flaggedItems.getValue();
                MenuFooter footer = (MenuFooter) navViewModel.badgeItems.getValue();
                navSectionsLiveData.setValue(navViewModel.buildSections(theme, search, sections, footer));
                return Unit.INSTANCE;
            }
            default: {
                ScreenDependencies screenDependencies = (ScreenDependencies) this.first;
                CoroutineScope coroutineScope = (CoroutineScope) this.second;
                ScreenStateHolder screenState = (ScreenStateHolder) value;
                // A null state fails here, before anything is submitted.
                Intrinsics.checkNotNullParameter(screenState, "it");
                // Forces a null check on the dependencies before the submitter is read.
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
