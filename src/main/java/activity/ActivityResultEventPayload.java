/*
 * Immutable event payload with the same three fields as ActivityResult: request code, result code
 * and optional Intent. The instanceof check in equals means an ActivityResult with the same fields
 * never equals one of these.
 */
package activity;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultEventPayload {
    public final Intent data;
    public final int requestCode;
    public final int resultCode;

    public ActivityResultEventPayload(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ActivityResultEventPayload)) {
            return false;
        }

        ActivityResultEventPayload that = (ActivityResultEventPayload) other;
        if (this.requestCode != that.requestCode) {
            return false;
        }
        if (this.resultCode != that.resultCode) {
            return false;
        }
        // Null matches only null; otherwise the Intent's own equals decides.
        if (!Intrinsics.areEqual(this.data, that.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With requestCode 2, resultCode 0 and no data, the hash is (2·31 + 0)·31 + 0 = 1922.
        int hash = Integer.hashCode(this.requestCode) * 31;
        int result = (hash + Integer.hashCode(this.resultCode)) * 31;
        Intent intent = this.data;
        return result + (intent == null ? 0 : intent.hashCode());
    }

    @Override
    public final String toString() {
        return "ActivityResultEventPayload(requestCode=" + this.requestCode + ", resultCode=" + this.resultCode + ", data=" + this.data + ")";
    }

}
