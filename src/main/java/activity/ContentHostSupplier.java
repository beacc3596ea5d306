package activity;

import kotlin.jvm.functions.Function0;

/**
 * Function0 supplying a page's host when it is asked for; kind 3 is the host of a page's native calls.
 */
public final class ContentHostSupplier implements Function0 {
    public final int kind;
    public final Object target;

    public ContentHostSupplier(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return this.target;
    }
}
