/*
 * Holds the fields of a messaging device registration reply as an immutable value. Equality, hash
 * and string form cover all seven fields in declaration order, and every field may be null.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class MessagingRegistrationApiResponse {

    public final String deviceId;

    public final String passKey;

    public final String messagingUrl;

    public final String appId;

    public final String targetType;

    public final String token;

    /**
     * Boxed, so it can be null when the reply carries no expiry.
     */
    public final Long tokenExpires;

    public MessagingRegistrationApiResponse(String deviceId, String passKey, String messagingUrl, String appId, String targetType, String token, Long tokenExpires) {
        this.deviceId = deviceId;
        this.passKey = passKey;
        this.messagingUrl = messagingUrl;
        this.appId = appId;
        this.targetType = targetType;
        this.token = token;
        this.tokenExpires = tokenExpires;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessagingRegistrationApiResponse)) {
            return false;
        }
        MessagingRegistrationApiResponse messagingRegistrationApiResponse = (MessagingRegistrationApiResponse) obj;
        // Compares field by field with null-tolerant areEqual and stops at the first mismatch.
        return Intrinsics.areEqual(this.deviceId, messagingRegistrationApiResponse.deviceId) && Intrinsics.areEqual(this.passKey, messagingRegistrationApiResponse.passKey) && Intrinsics.areEqual(this.messagingUrl, messagingRegistrationApiResponse.messagingUrl) && Intrinsics.areEqual(this.appId, messagingRegistrationApiResponse.appId) && Intrinsics.areEqual(this.targetType, messagingRegistrationApiResponse.targetType) && Intrinsics.areEqual(this.token, messagingRegistrationApiResponse.token) && Intrinsics.areEqual(this.tokenExpires, messagingRegistrationApiResponse.tokenExpires);
    }

    @Override
    public final int hashCode() {
        // Folds the seven fields in order with multiplier 31, treating null as 0. For example, if
        // only tokenExpires is set to 7, every step before it stays 0 and the result is
        // Long.hashCode(7), which is 7.
        int hashCode = (this.deviceId == null ? 0 : this.deviceId.hashCode()) * 31;
        hashCode = (hashCode + (this.passKey == null ? 0 : this.passKey.hashCode())) * 31;
        hashCode = (hashCode + (this.messagingUrl == null ? 0 : this.messagingUrl.hashCode())) * 31;
        hashCode = (hashCode + (this.appId == null ? 0 : this.appId.hashCode())) * 31;
        hashCode = (hashCode + (this.targetType == null ? 0 : this.targetType.hashCode())) * 31;
        hashCode = (hashCode + (this.token == null ? 0 : this.token.hashCode())) * 31;
        return hashCode + (this.tokenExpires == null ? 0 : this.tokenExpires.hashCode());
    }

    @Override
    public final String toString() {
        // Field order matches the constructor and equals, so the printed form lines up with what
        // is compared.
        return "MessagingRegistrationApiResponse(deviceId=" + this.deviceId + ", passKey=" + this.passKey + ", messagingUrl=" + this.messagingUrl + ", appId="
                + this.appId + ", targetType=" + this.targetType + ", token=" + this.token + ", tokenExpires=" + this.tokenExpires + ")";
    }
}
