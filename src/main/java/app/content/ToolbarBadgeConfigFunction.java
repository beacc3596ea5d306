/*
 * Combines a flag with the current badge configuration to choose the badge for the toolbar user
 * menu. invoke unpacks both values into a fresh instance and runs invokeSuspend straight away. The
 * caller gets the chosen configuration itself, never the suspended marker.
 */
package app.content;

import app.badge.BadgeConfiguration;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$toolbarUserMenuBadgeConfiguration$2", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class ToolbarBadgeConfigFunction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public boolean useDefaultBadge;
    public BadgeConfiguration badgeState;

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Unboxing throws if the flag is null or not a Boolean.
        boolean booleanValue = ((Boolean) first).booleanValue();
        BadgeConfiguration badgeConfiguration = (BadgeConfiguration) second;
        Continuation completion = (Continuation) third;
        ToolbarBadgeConfigFunction toolbarBadgeConfigFunction = new ToolbarBadgeConfigFunction(3, completion);
        toolbarBadgeConfigFunction.useDefaultBadge = booleanValue;
        toolbarBadgeConfigFunction.badgeState = badgeConfiguration;
        return toolbarBadgeConfigFunction.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        boolean useDefault = this.useDefaultBadge;
        BadgeConfiguration badgeConfiguration = this.badgeState;
        // true overrides any badge with BadgeConfiguration.None. false passes the incoming
        // configuration through unchanged, whatever it holds.
        return useDefault ? BadgeConfiguration.None.INSTANCE : badgeConfiguration;
    }

    public ToolbarBadgeConfigFunction(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
