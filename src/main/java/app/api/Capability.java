/*
 * Holds an immutable pair of a capability name and an on/off flag, with value equality over both.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Capability {

    public final String capabilityName;
    public final boolean isEnabled;

    public Capability(String str, boolean z) {
        this.capabilityName = str;
        this.isEnabled = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Capability)) {
            return false;
        }
        Capability capability = (Capability) obj;
        if (!Intrinsics.areEqual(this.capabilityName, capability.capabilityName)) {
            return false;
        }
        return this.isEnabled == capability.isEnabled;
    }

    public final int hashCode() {
        // Name hash times 31 plus the flag's Boolean hash, which is 1231 for true and 1237 for
        // false.
        return Boolean.hashCode(this.isEnabled) + (this.capabilityName.hashCode() * 31);
    }

    public final String toString() {
        return "Capability(capabilityName=" + this.capabilityName + ", isEnabled=" + this.isEnabled + ")";
    }
}
