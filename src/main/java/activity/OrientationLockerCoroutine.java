package activity;

import android.content.pm.ActivityInfo;

import coroutine.context.Continuation;

/**
 * Locks phones to portrait. Devices where the is_tablet resource is true keep their orientation.
 */
@n9.e_2(c = "welbemex.tordelor.activity.ActivityOrientationLocker$1", f = "ActivityOrientationLocker.kt", l = {}, m = "invokeSuspend")
public final class OrientationLockerCoroutine extends n9.h_2 implements s9.p_2 {
    public Object receiver;

    public OrientationLockerCoroutine(int label, Continuation completion) {
        super(label, completion);
    }

    @Override
    public final Continuation<h9.n_2> create(Object receiver, Continuation<?> completion) {
        // Each create returns a fresh instance that carries its own receiver, so runs share no
        // state.
        OrientationLockerCoroutine coroutine = new OrientationLockerCoroutine(2, completion);
        coroutine.receiver = receiver;
        return (Continuation<h9.n_2>) (Continuation) coroutine;
    }

    @Override
    public final Object i(Object host, Object completion) {
        // The body has no suspension points, so one call runs it to completion.
        return ((OrientationLockerCoroutine) (Object) this.create(
                (h.f_2) host, (Continuation) completion)).invokeSuspend(h9.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        m9.a_2 suspended = m9.a_2.COROUTINE_SUSPENDED;
        h9.j_2.b(result);
        h.f_2 activity = (h.f_2) this.receiver;
        if (activity != null &&
                !activity.getResources().getBoolean(
                        com.pyxismobile.iUSF2.ui.activity.R.bool.is_tablet)) {
            // setRequestedOrientation can throw IllegalStateException. It is logged, and the
            // activity keeps its current orientation.
            try {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException e) {
                ae.a_2.a.i(a4.a_2.c("Unable to lock orientation, message: ", e.getMessage()));
            }
        }
        return h9.n_2.a;
    }
}
