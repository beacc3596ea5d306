package activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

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
                    ca.f0_2 scope = (ca.f0_2) this.first;
                    EnableLocationServiceRequester enableRequester = (EnableLocationServiceRequester) this.second;
                    ca.r_2 continuation = (ca.r_2) this.third;
                    ClearRequesterCoroutine clearRequester = new ClearRequesterCoroutine(enableRequester, continuation, null);
                    g5.a_2.r(scope, null, null, clearRequester, 3);
                    return;
                }

            default:
                {
                    Activity activity = (h.f_2) this.first;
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
