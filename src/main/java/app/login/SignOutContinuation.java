/*
 * Suspension frame for ExplicitLogoutCommand.signOutAndAddReturnUrlToMap; its fields keep the url,
 * the parameter map, the last result and the resume point across a suspension.
 */
package app.login;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "welbemex.tordelor.login.ExplicitLogoutCommand",
        f = "ExplicitLogoutCommand.kt",
        l = 55,
        m = "signOutAndAddReturnUrlToMap"
)
public final class SignOutContinuation extends ContinuationImpl {
    public String url;
    public Map parameters;
    public Object result;
    public int label;
    public final ExplicitLogoutCommand command;

    public SignOutContinuation(Continuation continuation, ExplicitLogoutCommand command) {
        super(continuation);
        this.command = command;
    }

    @Override
    public final Object invokeSuspend(Object input) {
        this.result = input;
        // Sets the sign bit of label while keeping its low bits, then re-enters the method with
        // this frame as its continuation and null for the other two arguments.
        this.label |= Integer.MIN_VALUE;
        return ExplicitLogoutCommand.signOutAndAddReturnUrlToMap(command, null, null, this);
    }
}
