/*
 * Delivers the results of native API calls back to the page by running a JavaScript callback in
 * the web view. Each emitted CallbackResult is stored in a fresh copy of the block through create.
 * It becomes a call to app.nativeAPICallback with the callback id, an error JSON object or null,
 * and a result JSON object or null. Nothing runs in the page when the emitted value is null.
 */
package app.content.viewmodel;

import android.webkit.WebView;

import org.json.JSONObject;

import app.callback.CallbackResult;
import app.databinding.WebViewViewModelBinding;
import app.error.ApiError;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$5", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class NativeApiResponseAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The CallbackResult for this copy. It may be null, and then no script runs.
    public Object payload;
    public final WebViewViewModelBinding binding;

    public NativeApiResponseAction(WebViewViewModelBinding binding, Continuation<? super NativeApiResponseAction> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        NativeApiResponseAction nativeApiResponseAction = new NativeApiResponseAction(this.binding, (Continuation) continuation);
        nativeApiResponseAction.payload = obj;
        return (Continuation) nativeApiResponseAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((NativeApiResponseAction) create((CallbackResult) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // javac will not cast the Continuation<Unit> that create returns to this class, so the typed
    // call above takes this overload, which returns the same instance as an Object.
    public final Object create(CallbackResult obj, Continuation<?> continuation) {
        return create((Object) obj, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CallbackResult callbackResult = (CallbackResult) this.payload;
        WebView webView = this.binding.webView;
        // Throws NullPointerException if the binding has no web view, even when the result is
        // null.
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        if (callbackResult != null) {
            String str;
            JSONObject jSONObject = callbackResult.result;
            // A missing result, or one whose string form is null, is sent as the JavaScript
            // literal null.
            if (jSONObject == null || (str = jSONObject.toString()) == null) {
                str = "null";
            }
            ApiError error = callbackResult.error;
            // Stays the literal null unless the error object below is built in full. A failure
            // part-way never sends a partial object.
            String str2 = "null";
            if (error != null) {
                JSONObject errorJson = new JSONObject();
                try {
                    // Code and message are always written, and title only when it is set. A null
                    // message becomes an empty string, so an integer code 5 with no title and no
                    // message gives {"code":5,"message":""}.
                    errorJson.put("code", error.code);
                    String str3 = error.title;
                    if (str3 != null) {
                        errorJson.put("title", str3);
                    }
                    String message = error.message;
                    errorJson.put("message", message == null ? "" : message);
                    String errorString = errorJson.toString();
                    Intrinsics.checkNotNull(errorString);
                    str2 = errorString;
                } catch (Exception e) {
                    // A failure here is only logged as a warning. The callback still runs, with
                    // null in the error slot.
                    Timber.w("Unable to build error json object: " + e);
                }
            }
            // For example, callback id 7 with no error and result {"ok":true} runs
            // app.nativeAPICallback(7, null, {"ok":true}). The id is joined in its string form
            // without quotes. The script's return value is ignored because no result callback is
            // given.
            webView.evaluateJavascript("app.nativeAPICallback(" + callbackResult.callbackId + ", " + str2 + ", " + str + ")", null);
        }
        return Unit.INSTANCE;
    }
}
