/*
 * Pairs a general HelloResult with a typed endpoint payload as an immutable value holder.
 * Equality, hash and string form cover both fields, and the payload can be read by position or
 * through getValue.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class ApiResponse<T> {

    public final HelloResult generalApiResponse;
    public final T endpointDataResponse;

    public ApiResponse(HelloResult generalApiResponse, T endpointDataResponse) {
        this.generalApiResponse = generalApiResponse;
        this.endpointDataResponse = endpointDataResponse;
    }

    // For Kotlin destructuring: (general result, payload).
    public final HelloResult component1() {
        return this.generalApiResponse;
    }

    public final T component2() {
        return this.endpointDataResponse;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApiResponse)) {
            return false;
        }
        ApiResponse apiResponse = (ApiResponse) obj;
        // Intrinsics.areEqual handles nulls, so two responses with null payloads are equal when
        // their general results match.
        return Intrinsics.areEqual(this.generalApiResponse, apiResponse.generalApiResponse) && Intrinsics.areEqual(this.endpointDataResponse, apiResponse.endpointDataResponse);
    }

    @Override
    public final int hashCode() {
        // Combines the two field hashes with multiplier 31, and a null payload adds 0. For
        // example, a general hash of 5 with a null payload gives 155.
        int hashCode = this.generalApiResponse.hashCode() * 31;
        T t = this.endpointDataResponse;
        return hashCode + (t == null ? 0 : t.hashCode());
    }

    @Override
    public final String toString() {
        return "ApiResponse(generalApiResponse=" + this.generalApiResponse + ", endpointDataResponse=" + this.endpointDataResponse + ")";
    }

    // The flow pieces read the payload as "value".
    public final T getValue() {
        return this.endpointDataResponse;
    }
}
