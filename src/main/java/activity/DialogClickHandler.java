package activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Kind 0 launches ClearRequesterCoroutine in the given scope. Any other kind denies a WebView
 * geolocation request.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    // selects which of the two dialog actions this listener performs
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogClickHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // What first, second and third hold depends on kind.
        switch (this.kind) {
            case 0:
                {
                    CoroutineScope scope = (CoroutineScope) this.first;
                    EnableLocationServiceRequester enableRequester = (EnableLocationServiceRequester) this.second;
                    CompletableDeferred continuation = (CompletableDeferred) this.third;
                    ClearRequesterCoroutine clearRequester = new ClearRequesterCoroutine(enableRequester, continuation, null);
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, clearRequester);
                    return;
                }

            default:
                {
                    Activity activity = (AppCompatActivity) this.first;
                    GeolocationPermissions.Callback webViewCallback = (GeolocationPermissions.Callback) this.second;
                    String origin = (String) this.third;
                    dialog.dismiss();

                    // The callback is skipped once the activity is finishing.
                    if (!activity.isFinishing()) {

                        // Denies the origin without retaining the choice, so the page can ask
                        // again later.
                        webViewCallback.invoke(origin, false, false);
                    }
                    return;
                }
        }
    }
}
