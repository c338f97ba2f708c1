/*
 * Adds the AdMob NativeAdView as a small child inside a FrameLayout native ad view, instead of
 * wrapping it. bind sizes the child as a 16dp square at the gravity taken from the mediation
 * params. unbind finds it by ID 2309, removes it and destroys it. Both casts assume a FrameLayout,
 * which the factory ensures.
 */
package com.yandex.mobile.ads.mediation.nativeads.views;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAdView;
import com.yandex.mobile.ads.mediation.requests.MediationParams;

final class FrameLayoutBinder implements ViewBinder {
    @Override
    public final void unbind(@NonNull final View nativeAdView) {
        FrameLayout customNativeAdView = (FrameLayout) nativeAdView;
        // findViewById returns null if bind never ran, so unbind then does nothing.
        View admobAdsView = customNativeAdView.findViewById(2309);
        if (admobAdsView != null && admobAdsView instanceof NativeAdView) {
            NativeAdView admobNativeAdView = (NativeAdView) admobAdsView;

            customNativeAdView.removeView(admobNativeAdView);
            admobNativeAdView.destroy();
        }
    }

    @Override
    public final void bind(@NonNull final View nativeAdView,
                           @NonNull final NativeAdView admobAdView,
                           @NonNull final MediationParams params) {
        FrameLayout customNativeAdView = (FrameLayout) nativeAdView;

        admobAdView.setId(2309);

        // 16dp square for the AdChoices area
        Resources resources = admobAdView.getContext().getResources();
        // Converts dp to pixels: density 2.75 gives 16 × 2.75 = 44px, and density 1.5 gives 24px.
        int metricSize = Math.round(resources.getDisplayMetrics().density * 16.0F);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metricSize, metricSize);
        // The gravity comes from the "ad_choices" param, defaulting to top right.
        layoutParams.gravity = params.getAdChoicesGravity();

        customNativeAdView.addView(admobAdView, layoutParams);
    }
}
