/*
 * Pairs a coroutine scope with a suspending function that yields an AppCompatActivity. Opening a
 * URL is forwarded to ExternalBrowserContentOpenerKt.openExternally, which receives this holder
 * along with the URL.
 */
package app.content;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ContentFlowHolder {
    /**
     * The function takes a Continuation and returns Object, which is the shape of a suspending
     * call that produces an AppCompatActivity.
     */
    public final Function1<Continuation<? super AppCompatActivity>, Object> onResult;
    public final CoroutineScope scope;

    public ContentFlowHolder(CoroutineScope coroutineScope, Function1<Continuation<? super AppCompatActivity>, Object> activityAwaiter) {
        // The scope must be non-null, while the activity function is stored without a null check.
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.scope = coroutineScope;
        this.onResult = activityAwaiter;
    }

    /** Opens the URL outside the app, in whichever app the system chooses for it. */
    public final void open(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        ExternalBrowserContentOpenerKt.openExternally(this, url);
    }
}
