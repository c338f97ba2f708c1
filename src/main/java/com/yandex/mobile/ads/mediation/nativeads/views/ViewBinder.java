/*
 * Contract for attaching an AdMob NativeAdView to a native ad view and later detaching it; unbind
 * expects the same view earlier passed to bind.
 */
package com.yandex.mobile.ads.mediation.nativeads.views;

import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;
import com.yandex.mobile.ads.mediation.requests.MediationParams;

public interface ViewBinder<T extends View> {
    void bind(@NonNull T nativeAdView,
              @NonNull NativeAdView admobAdView,
              @NonNull MediationParams params);
    void unbind(@NonNull T nativeAdView);
}
