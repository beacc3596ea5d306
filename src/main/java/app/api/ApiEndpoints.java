/*
 * Groups six endpoint strings into one immutable value whose equality, hash and text form are
 * built from all six fields in declaration order. Any field may be null, and each method below
 * handles null, so an instance with missing endpoints still compares, hashes and prints.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class ApiEndpoints {

    public final String siteConfig;
    public final String menus;
    public final String locateSite;
    public final String registerDevice;
    public final String unregisterDevice;
    public final String outboundLink;

    /**
     * Stores the arguments as given, with no null check; argument order matches field order.
     */
    public ApiEndpoints(String siteConfig, String menus, String locateSite, String registerDevice, String unregisterDevice, String outboundLink) {
        this.siteConfig = siteConfig;
        this.menus = menus;
        this.locateSite = locateSite;
        this.registerDevice = registerDevice;
        this.unregisterDevice = unregisterDevice;
        this.outboundLink = outboundLink;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof ApiEndpoints))
            return false;

        ApiEndpoints that = (ApiEndpoints) other;

        // Fields are compared in declaration order and the first mismatch returns false;
        // Intrinsics.areEqual treats two nulls as equal and a null against a non-null as unequal.
        if (!Intrinsics.areEqual(this.siteConfig, that.siteConfig))
            return false;
        if (!Intrinsics.areEqual(this.menus, that.menus))
            return false;
        if (!Intrinsics.areEqual(this.locateSite, that.locateSite))
            return false;
        if (!Intrinsics.areEqual(this.registerDevice, that.registerDevice))
            return false;
        if (!Intrinsics.areEqual(this.unregisterDevice, that.unregisterDevice))
            return false;
        if (!Intrinsics.areEqual(this.outboundLink, that.outboundLink))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null field adds 0. For example, with every field null except outboundLink = "a", the
        // first five steps stay 0 and the last gives 31*0 + 97 = 97.
        int result = this.siteConfig == null ? 0 : this.siteConfig.hashCode();
        result = 31 * result + (this.menus == null ? 0 : this.menus.hashCode());
        result = 31 * result + (this.locateSite == null ? 0 : this.locateSite.hashCode());
        result = 31 * result + (this.registerDevice == null ? 0 : this.registerDevice.hashCode());
        result = 31 * result + (this.unregisterDevice == null ? 0 : this.unregisterDevice.hashCode());
        result = 31 * result + (this.outboundLink == null ? 0 : this.outboundLink.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so an empty instance shows every field as null.
        return new StringBuilder().append("ApiEndpoints(siteConfig=")
                .append(this.siteConfig)
                .append(", menus=")
                .append(this.menus)
                .append(", locateSite=")
                .append(this.locateSite)
                .append(", registerDevice=")
                .append(this.registerDevice)
                .append(", unregisterDevice=")
                .append(this.unregisterDevice)
                .append(", outboundLink=")
                .append(this.outboundLink)
                .append(")")
                .toString();
    }

}
