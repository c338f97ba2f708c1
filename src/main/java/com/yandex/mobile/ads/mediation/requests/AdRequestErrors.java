/*
 * Maps AdMob's AdRequest error codes to AdRequestError values with codes 1 to 4 and fixed
 * messages. A null or unmapped code falls back to an internal error with code 1. The two factories
 * build errors with codes 1 and 2 and a caller's message.
 */
package com.yandex.mobile.ads.mediation.requests;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

import java.util.HashMap;
import java.util.Map;

public final class AdRequestErrors {
    /**
     * The mapped instances are shared, so repeated lookups of the same known code return the same
     * object.
     */
    private static final Map<Integer, AdRequestError> errorsByCode = new HashMap<Integer, AdRequestError>() {
        {
            put(AdRequest.ERROR_CODE_INTERNAL_ERROR, new AdRequestError(1, "Internal error"));
            put(AdRequest.ERROR_CODE_INVALID_REQUEST, new AdRequestError(2, "Invalid request"));
            put(AdRequest.ERROR_CODE_NETWORK_ERROR, new AdRequestError(3, "Network error"));
            put(AdRequest.ERROR_CODE_NO_FILL, new AdRequestError(4, "No fill"));
        }
    };

    @NonNull
    public static AdRequestError forCode(@Nullable Integer code) {
        AdRequestError error = null;

        if (code != null) {
            error = errorsByCode.get(code);
        }

        // For example, code 42 or null yields a new AdRequestError(1, "Internal error").
        if (error == null) {
            error = createInternalError("Internal error");
        }

        return error;
    }

    @NonNull
    public static AdRequestError createInternalError(@NonNull String message) {
        return new AdRequestError(1, message);
    }

    @NonNull
    public static AdRequestError createInvalidRequestError(@NonNull String message) {
        return new AdRequestError(2, message);
    }
}
