package com.yandex.mobile.ads.mediation.nativeads.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * The container that CustomViewBinder puts in the native view's place, around the AdMob view.
 */
final class AdViewContainer extends FrameLayout {
    AdViewContainer(@NonNull final Context context) {
        super(context);
    }
}
