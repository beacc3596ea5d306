/*
 * Suspend lambda that locks a phone-sized activity to portrait and frees a tablet activity that is
 * still held in portrait. invoke builds a fresh copy bound to the given activity and runs its body
 * at once; the body has no suspension point, so the call ends with Unit unless it throws. Which
 * case applies comes from the is_tablet boolean resource, read from the activity's resources on
 * each run.
 */
package activity;

import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import timber.log.Timber;

@DebugMetadata(c = "welbemex.tordelor.activity.ActivityOrientationLocker$1", f = "ActivityOrientationLocker.kt", l = {}, m = "invokeSuspend")
public final class OrientationLockerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The activity this run acts on, set by create; a null receiver makes the body do nothing.
    public Object receiver;

    public OrientationLockerCoroutine(int label, Continuation completion) {
        super(label, completion);
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
        // 2 is the lambda's arity: the activity and the completion.
        OrientationLockerCoroutine coroutine = new OrientationLockerCoroutine(2, completion);
        coroutine.receiver = receiver;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object host, Object completion) {
        return ((OrientationLockerCoroutine) (Object) this.create(
                (AppCompatActivity) host, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        AppCompatActivity activity = (AppCompatActivity) this.receiver;
        if (activity != null &&
                !activity.getResources().getBoolean(
                        com.pyxismobile.iUSF2.ui.activity.R.bool.is_tablet)) {
            // A failure to lock is logged as a warning and the run goes on.
            try {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException e) {
                Timber.w("Unable to lock orientation, message: " + e.getMessage());
            }
        }
        // A tablet's screen locked upright while it was narrow (half a split screen) keeps that lock when the system
        // recreates it at full width: there it is freed again.
        if (activity != null && activity.getResources().getBoolean(com.pyxismobile.iUSF2.ui.activity.R.bool.is_tablet)
                && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // UNSPECIFIED hands the choice of orientation back to the system.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        return Unit.INSTANCE;
    }
}
