package app.components;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import welbemex.tordelor.application.TordelorApplication;

/**
 * The kgonative://resetserver command: forgets the server the user chose, so the app goes back to
 * its own server, and runs the full reset that drops the old server's data and cookies.
 */
public final class ServerResetter implements Function0<Unit> {
    public final Context context;
    public final Function0<?> reset;

    public ServerResetter(Context context, Function0<?> reset) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(reset, "reset");
        this.context = context.getApplicationContext();
        this.reset = reset;
    }

    @Override
    public Unit invoke() {
        reset.invoke();
        // Removed after the reset, which clears the preferences with apply(): the listener on this
        // setting then points the app at its default server.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        preferences.edit().remove(TordelorApplication.SERVER_URL_KEY).apply();
        return Unit.INSTANCE;
    }
}
