/*
 * A ContentRequest that carries neither a KgoUrl nor a stack manipulation. Both getters return
 * null, and the constructor hands nulls to the superclass. equals compares only those two getters,
 * and toString prints fixed text.
 */
package app.content;

import kgourl.KgoUrl;
import kotlin.jvm.internal.Intrinsics;

public final class NativeContentRequest extends ContentRequest {
    @Override
    public final ContentStackManipulation getContentStackManipulation() {
        return null;
    }

    @Override
    public final KgoUrl getKgoUrl() {
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NativeContentRequest)) {
            return false;
        }
        NativeContentRequest that = (NativeContentRequest) other;
        if (!Intrinsics.areEqual(getKgoUrl(), that.getKgoUrl())) return false;
        if (!Intrinsics.areEqual(getContentStackManipulation(), that.getContentStackManipulation())) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Any two instances are equal (equals above), so they share one hash.
        return 0;
    }

    @Override
    public final String toString() {
        return "NativeContentRequest(kgoUrl=null, contentStackManipulation=null, createNativeViewModel=null)";
    }

    /**
     * Protected on a final class, so only code in app.content can create an instance.
     */
    protected NativeContentRequest() {
        super(null, null);
    }
}
