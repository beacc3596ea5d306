package activity;

import android.content.DialogInterface;

import app.api.HelloApiRequest;
import app.api.LocateSiteApiRequest;
import kgourl.ApiConfig;
import kgourl.KgoUrl;
import app.content.viewmodel.SearchViewModel;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletableDeferred;

import androidx.appcompat.app.AppCompatActivity;
import utils.PermissionDialogs;
import utils.PermissionRequester;

/**
 * Kind 0 resumes a waiting location request, kind 1 asks for camera permission, and any other kind
 * turns a URL into an API request.
 */
public final class ButtonClickHandler implements DialogInterface.OnClickListener {
    // selects which of the dialog actions this listener performs
    public final int kind;
    public final Object first;
    public final Object second;

    public ButtonClickHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                {
                    EnableLocationServiceRequester requester = (EnableLocationServiceRequester) this.first;
                    CompletableDeferred continuation = (CompletableDeferred) this.second;
                    // The stored continuation is cleared before resuming, so the requester never
                    // keeps one that has already been resumed.
                    requester.setPendingRequest(null);

                    continuation.complete(Unit.INSTANCE);
                    return;
                }

            case 1:
                {
                    AppCompatActivity activity = (AppCompatActivity) this.first;
                    PermissionDialogs.PermissionCallback cb = (PermissionDialogs.PermissionCallback) this.second;

                    dialog.dismiss();
                    PermissionRequester.requestPermission(activity, "android.permission.CAMERA", cb);
                    return;
                }

            default:
                {
                    SearchViewModel searchViewModel = (SearchViewModel) this.first;
                    String url = (String) this.second;

                    KgoUrl settings = ApiConfig.findSettings(url);
                    // If the URL has no settings, nothing is dispatched.
                    if (settings != null) {

                        String endsWith = settings.getPath();

                        // Only paths matching hello.json or locatesite.json produce a request, and
                        // hello.json is checked first. Any other path is ignored.
                        if (endsWith != null && StringsKt.endsWith(endsWith, "/tordelor/hello.json", false)) {

                            searchViewModel.onSearch.invoke(new HelloApiRequest(settings.getParams()));

                        } else {

                            endsWith = settings.getPath();

                            if (endsWith != null && StringsKt.endsWith(endsWith, "/tordelor/locatesite.json", false)) {

                                searchViewModel.onSearch.invoke(new LocateSiteApiRequest(settings.getParams()));
                            }
                        }
                    }
                    return;
                }
        }
    }
}
