package app.urlscheme;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import welbemex.tordelor.activity.SettingsActivity;

/**
 * The kgonative://viewinsettings command: waits for an activity in front, then opens the app's
 * settings screen from it.
 */
public final class ViewInsetsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final KgoNativeUrlSchemeContentRequestHandler handler;
    public int label;

    public ViewInsetsContinuation(KgoNativeUrlSchemeContentRequestHandler handler, Continuation<? super ViewInsetsContinuation> completion) {
        super(2, (Continuation) completion);
        this.handler = handler;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ViewInsetsContinuation(this.handler, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((ViewInsetsContinuation) (Object) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                result = this.handler.viewInsetsAction.invoke(this);
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        AppCompatActivity activity = (AppCompatActivity) result;
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        return Unit.INSTANCE;
    }
}
