/*
 * Two-argument suspend lambda that receives a MenusApiResponse and saves it in the ApiSequencer's
 * settings under the key "menusResponseJson", passing a new ActivityFunctionDispatcher. invoke
 * goes through the typed create, which makes a fresh instance holding the response, and then runs
 * invokeSuspend with Unit. The body never suspends and always returns Unit.
 */
package app.api;

import activity.ActivityFunctionDispatcher;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$_menus$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class MenusContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    // Set by create to the response and read once by invokeSuspend.
    public Object result;
    public final ApiSequencer apiSequencer;

    public MenusContinuation(ApiSequencer apiSequencer, Continuation<? super MenusContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.apiSequencer = apiSequencer;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        MenusContinuation menusCont = new MenusContinuation(this.apiSequencer, (Continuation) continuation);
        menusCont.result = object;
        return (Continuation<Unit>) (Continuation) menusCont;
    }

    // The typed shape invoke calls: a fresh instance bound to a menus reply.
    public final MenusContinuation create(MenusApiResponse response, Continuation<?> continuation) {
        // Delegates to the untyped create and narrows the result; the response object itself is
        // stored.
        return (MenusContinuation) (Object) create((Object) response, continuation);
    }

    @Override
    public final Object invoke(Object response, Object continuation) {
        return ((MenusContinuation) create((MenusApiResponse) response, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws if the lambda is resumed with a failure value; on the normal invoke path the
        // value is Unit and this check passes.
        ResultKt.throwOnFailure(result);
        MenusApiResponse menusResponse = (MenusApiResponse) this.result;

        PreferenceStore settings = this.apiSequencer.getSettings();
        String key = "menusResponseJson";
        ActivityFunctionDispatcher factory = new ActivityFunctionDispatcher(2);
        settings.putValue(key, menusResponse, factory);

        return Unit.INSTANCE;
    }

}
