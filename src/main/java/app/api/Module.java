/*
 * Immutable pair of a module id and an optional parent id, compared field by field with
 * null-tolerant equality and printed as Module(moduleId=..., parentId=...).
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Module {
    public final String moduleId;
    public final String parentId;

    public Module(String moduleId, String parentId) {
        this.moduleId = moduleId;
        this.parentId = parentId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Module)) {
            return false;
        }
        Module module = (Module) other;
        if (!Intrinsics.areEqual(this.moduleId, module.moduleId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.parentId, module.parentId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Only parentId is null-checked, so hashing needs a non-null moduleId; with no parent the
        // hash is moduleId.hashCode() * 31 + 0.
        int result = this.moduleId.hashCode() * 31;
        String parent = this.parentId;
        return result + (parent == null ? 0 : parent.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Module(moduleId=");
        sb.append(this.moduleId);
        sb.append(", parentId=");
        sb.append(this.parentId);
        sb.append(")");
        return sb.toString();
    }
}
