/*
 * Builds an AdMob AdRequest from MediationParams. Context tags become keywords and a Location is
 * passed through. An explicit refusal of user consent adds AdMob network extras with "npa" set to
 * "1".
 */
package com.yandex.mobile.ads.mediation.requests;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

public final class AdMobRequestBuilder {
    @NonNull
    private final MediationParams params;

    public AdMobRequestBuilder(@NonNull final MediationParams params) {
        this.params = params;
    }

    @NonNull
    public final AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        addKeywords(builder);

        Location location = params.getLocation();
        if (location != null) {
            builder.setLocation(location);
        }

        Boolean userConsent = params.getUserConsent();
        // Only an explicit false adds the bundle; null, meaning consent was not given as a
        // Boolean, and true both leave it out.
        if (userConsent != null && !userConsent) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }

        return builder.build();
    }

    private void addKeywords(@NonNull final AdRequest.Builder builder) {
        List<String> contextTags = params.getContextTags();
        // A missing or non-List "context_tags" value adds no keywords.
        if (contextTags != null) {
            for (String contextTag : contextTags) {
                builder.addKeyword(contextTag);
            }
        }
    }
}
