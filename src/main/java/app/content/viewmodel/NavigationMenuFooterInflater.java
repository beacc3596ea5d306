/*
 * Exposes NavigationMenuFooterViewModel2Binding.inflate as a shared three-argument function
 * reference. It casts the untyped arguments and passes them straight through.
 */
package app.content.viewmodel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.NavigationMenuFooterViewModel2Binding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationMenuFooterInflater extends FunctionReferenceImpl implements Function3 {
    /**
     * Single shared reference, built once in the static initializer.
     */
    public static final NavigationMenuFooterInflater INSTANCE;

    static {
        INSTANCE = new NavigationMenuFooterInflater(3, NavigationMenuFooterViewModel2Binding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lmodolabs/tordelor/databinding/NavigationMenuFooterViewModel2Binding;", 0);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        LayoutInflater inflater = (LayoutInflater) p0;
        ViewGroup parent = (ViewGroup) p1;
        // A null third argument fails here at unboxing, before inflate is reached.
        boolean attachToParent = (Boolean) p2;
        Intrinsics.checkNotNullParameter(inflater, "p0");
        // Unlike the other inflaters in this package, attachToParent is passed to the binding's
        // own inflate rather than handled in this method.
        return NavigationMenuFooterViewModel2Binding.inflate(inflater, parent, attachToParent);
    }

    public NavigationMenuFooterInflater(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
