/*
 * Runs as a single-call suspending lambda. call gets an activity through the handler's
 * viewInsetsAction and may suspend until one is available, then finish starts SettingsActivity
 * from that activity.
 */
package app.urlscheme;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import welbemex.tordelor.activity.SettingsActivity;

import coroutine.SingleCallLambda;

/**
 * The kgonative://viewinsettings command: waits for an activity in front, then opens the app's
 * settings screen from it.
 */
public final class ViewInsetsContinuation extends SingleCallLambda {
    public final KgoNativeUrlSchemeContentRequestHandler handler;

    public ViewInsetsContinuation(KgoNativeUrlSchemeContentRequestHandler handler, Continuation<? super ViewInsetsContinuation> completion) {
        super(completion);
        this.handler = handler;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Makes a new instance that shares the same handler, so each start of the coroutine has
        // its own continuation state.
        return (Continuation<Unit>) (Continuation) new ViewInsetsContinuation(this.handler, (Continuation) completion);
    }

    @Override
    protected final Object call(Continuation<Object> continuation) {
        return this.handler.viewInsetsAction.invoke(continuation);
    }

    @Override
    protected final Object finish(Object result) {
        // The result must be an AppCompatActivity; anything else throws ClassCastException before
        // the settings screen opens.
        AppCompatActivity activity = (AppCompatActivity) result;
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        return Unit.INSTANCE;
    }
}
