/*
 * Combines the current tab info with a fallback URL string into a list of parsed toolbar image
 * URLs. A Tabbed result gives one entry per tab, parsed from its nav bar image in tab order. Any
 * other result gives a one-element list parsed from the fallback. invoke builds a fresh instance
 * holding both inputs and runs it at once, so the caller gets the list itself.
 */
package app.content;

import app.api.TabInfo;
import app.api.TabEntry;
import app.api.Tabbed;
import kgourl.ApiConfig;
import java.util.ArrayList;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$initialize$toolbarImageUrls$2", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class ToolbarImageUrlsFunction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public TabInfo contentResult;
    public String fallbackUrl;

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        TabInfo tabInfo = (TabInfo) first;
        String str = (String) second;
        Continuation completion = (Continuation) third;
        ToolbarImageUrlsFunction toolbarImageUrlsFunction = new ToolbarImageUrlsFunction(3, completion);
        toolbarImageUrlsFunction.contentResult = tabInfo;
        toolbarImageUrlsFunction.fallbackUrl = str;
        return toolbarImageUrlsFunction.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        TabInfo contentResult = this.contentResult;
        String str = this.fallbackUrl;
        List urls;
        if (contentResult instanceof Tabbed) {
            Iterable<TabEntry> iterable = (Iterable) ((Tabbed) contentResult).tabInfos;
            // Presized to the tab count when the iterable is a collection, and to 10 otherwise.
            // Zero tabs yield an empty list, not the fallback.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (TabEntry tabInfo2 : iterable) {
                ApiConfig.INSTANCE.getClass();
                arrayList.add(ApiConfig.parse(tabInfo2.navBarImage));
            }
            urls = arrayList;
        } else {
            ApiConfig.INSTANCE.getClass();
            // The fallback is used only on this path; a Tabbed result ignores it.
            urls = CollectionsKt.listOf(ApiConfig.parse(str));
        }
        return urls;
    }

    public ToolbarImageUrlsFunction(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
