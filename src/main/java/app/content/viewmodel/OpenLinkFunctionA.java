/*
 * Bound function reference to the view model's link opening, handed to the search bar row: each
 * call marks the drawer closed, then passes the clicked link to the click handler.
 */
package app.content.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kgourl.KgoUrl;

public final class OpenLinkFunctionA extends FunctionReferenceImpl implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        KgoUrl p02 = (KgoUrl) obj;
        // A null link throws here, before the drawer state changes.
        Intrinsics.checkNotNullParameter(p02, "p0");
        NavigationMenuViewModel viewModel = (NavigationMenuViewModel) this.receiver;
        // The drawer is marked closed before the click handler runs.
        viewModel.isOpening.setValue(Boolean.FALSE);
        viewModel.onItemClicked.invoke(p02);
        return Unit.INSTANCE;
    }

    public OpenLinkFunctionA(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
