/*
 * Coroutine body that applies a BrowserControlsConfig to the browser control bar each time a theme
 * value is delivered. create makes a new instance that shares the binding and stores the received
 * value in theme, and invoke then runs it straight away. invokeSuspend sets the bar background and
 * decides dark mode from the style string. It then gives each of the four buttons its own tint
 * plus the press highlight for that mode, and it never suspends.
 */
package app.content.viewmodel;

import android.content.res.ColorStateList;
import android.widget.ImageButton;

import java.util.Locale;

import theme.BrowserControlsConfig;
import app.databinding.InternalBrowserControlBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.InternalBrowserControlViewModelBinder$bind$1", f = "InternalBrowserControlViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class InternalBrowserThemeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    // Value handed to create, read back as a BrowserControlsConfig; a value of any other type
    // fails at the cast in invokeSuspend.
    public Object theme;
    // Binding whose root view and buttons are restyled; every copy made in create is given this
    // same one.
    public final InternalBrowserControlBinding binding;

    public InternalBrowserThemeUpdate(InternalBrowserControlBinding binding, Continuation<? super InternalBrowserThemeUpdate> completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        final InternalBrowserThemeUpdate update = new InternalBrowserThemeUpdate(this.binding, (Continuation) completion);
        update.theme = value;
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((InternalBrowserThemeUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(parameter);
        final BrowserControlsConfig theme = (BrowserControlsConfig) this.theme;
        final InternalBrowserControlBinding viewBinding = this.binding;
        viewBinding.rootView.setBackgroundColor(theme.backgroundColor);
        final String style = theme.style;
        String lowerStyle;
        // A null style skips the lowercasing and leaves lowerStyle null, which compares unequal to
        // "dark", so the non-dark flag is used.
        if (style != null) {
            // Lowercasing with the fixed English locale keeps the check independent of the device
            // locale, so "DARK" and "Dark" both become "dark".
            final Locale english = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(english, "ENGLISH");
            lowerStyle = style.toLowerCase(english);
            Intrinsics.checkNotNullExpressionValue(lowerStyle, "toLowerCase(...)");
        }
        else {
            lowerStyle = null;
        }
        // Only an exact match after lowercasing counts; for example, "dark " with a trailing space
        // gives false.
        final boolean isDark = Intrinsics.areEqual(lowerStyle, "dark");
        // ColorStateList.valueOf builds a single-color list, so the button shows the same tint in
        // every state.
        final ColorStateList backTint = ColorStateList.valueOf(theme.backButtonColor);
        final ImageButton internalBrowserControlBackButton = viewBinding.internalBrowserControlBackButton;
        internalBrowserControlBackButton.setImageTintList(backTint);
        // All four buttons get the same isDark flag; only the tint color differs from button to
        // button.
        widget.PressHighlight.apply(internalBrowserControlBackButton, isDark);
        final ColorStateList forwardTint = ColorStateList.valueOf(theme.forwardButtonColor);
        final ImageButton internalBrowserControlForwardButton = viewBinding.internalBrowserControlForwardButton;
        internalBrowserControlForwardButton.setImageTintList(forwardTint);
        widget.PressHighlight.apply(internalBrowserControlForwardButton, isDark);
        final ColorStateList openTint = ColorStateList.valueOf(theme.openExternalButtonColor);
        final ImageButton internalBrowserControlOpenExternalButton = viewBinding.internalBrowserControlOpenExternalButton;
        internalBrowserControlOpenExternalButton.setImageTintList(openTint);
        widget.PressHighlight.apply(internalBrowserControlOpenExternalButton, isDark);
        final ColorStateList refreshTint = ColorStateList.valueOf(theme.refreshButtonColor);
        final ImageButton internalBrowserControlRefreshButton = viewBinding.internalBrowserControlRefreshButton;
        internalBrowserControlRefreshButton.setImageTintList(refreshTint);
        widget.PressHighlight.apply(internalBrowserControlRefreshButton, isDark);
        return Unit.INSTANCE;
    }
}
