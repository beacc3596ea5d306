/*
 * Function0 that resumes its continuation with Unit when invoked. CookieSyncKt passes one to
 * removeCookies, so the suspended removeStoredCookies caller continues only once it is invoked.
 */
package app.ixnerix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class ResumeAction implements Function0 {
    public final Continuation<Unit> continuation;

    @SuppressWarnings("unchecked")
    public ResumeAction(Continuation<? super Unit> continuation) {
        this.continuation = (Continuation<Unit>) continuation;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        this.continuation.resumeWith(unit);
        return unit;
    }
}
