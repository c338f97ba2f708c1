/*
 * Picks a binder by the native ad view's type: a FrameLayout gets the binder that adds a child
 * view, and any other view gets the binder that wraps it.
 */
package com.yandex.mobile.ads.mediation.nativeads.views;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public final class ViewBinderFactory {
    /**
     * One instance of each binder is shared by all callers; neither binder keeps fields.
     */
    private static final Map<String, ViewBinder> binders = new HashMap<String, ViewBinder>() {
        {
            put("custom_view", new CustomViewBinder());
            put("frame_layout", new FrameLayoutBinder());
        }
    };

    @NonNull
    public static ViewBinder getBinder(@NonNull final View nativeAdView) {
        String key;

        if(nativeAdView instanceof FrameLayout) {
            key = "frame_layout";
        } else {
            key = "custom_view";
        }

        // Never null, since both possible keys are put above.
        return binders.get(key);
    }
}
