package requests;

import app.callback.CallbackResult;
import app.content.viewmodel.WebViewViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hands the result of a native call back to the page that made it: the page's view model passes
 * it on to its web view (WebViewBindJob), which calls the page's callback. Kind 3 is the page
 * submitting through the screen's ContentSubmitter, the only kind the screens use.
 */
public final class ActivityRequest implements Function1<CallbackResult, Unit> {
    public final Object target;
    public final int kind;

    public ActivityRequest(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Unit invoke(CallbackResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Results arrive on the submitter's scope, which need not be the main thread.
        ((WebViewViewModel) this.target).errorState.postValue(result);
        return Unit.INSTANCE;
    }
}
