/*
 * Wraps a native ad view of any type inside the AdMob NativeAdView and a new container, putting
 * the wrapper into the view's old slot in its parent, and undoes this on unbind. bind saves the
 * view's child index and layout params before moving it, so the container takes the same position
 * and sizing. unbind finds the wrapper by walking up from the view and checking the two IDs that
 * bind set, so it changes nothing unless bind ran first. A view with no ViewGroup parent is left
 * alone by both calls.
 */
package com.yandex.mobile.ads.mediation.nativeads.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAdView;
import com.yandex.mobile.ads.mediation.requests.MediationParams;

final class CustomViewBinder implements ViewBinder {
    // 2309 tags the AdMob ad view, 1997 the container wrapping it
    @Override
    public final void bind(@NonNull final View nativeAdView,
                           @NonNull final NativeAdView admobAdView,
                           @NonNull final MediationParams params) {
        // Without a ViewGroup parent there is no slot to splice into, so the view stays unwrapped.
        ViewGroup parent = getParentGroup(nativeAdView);
        if (parent != null) {
            Context context = nativeAdView.getContext();
            // Index and params must be read before removeView; afterwards indexOfChild would
            // return -1.
            int index = parent.indexOfChild(nativeAdView);
            ViewGroup.LayoutParams layoutParams = nativeAdView.getLayoutParams();
            // A View can have only one parent, so it is detached here before admobAdView.addView
            // takes it.
            parent.removeView(nativeAdView);

            admobAdView.setId(2309);
            admobAdView.addView(nativeAdView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            FrameLayout container = new AdViewContainer(context);
            container.setId(1997);
            container.addView(admobAdView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // Reinserting at the saved index keeps sibling order; a view at index 2 leaves its
            // container at index 2.
            parent.addView(container, index, layoutParams);
        }
    }

    @Override
    public final void unbind(@NonNull final View nativeAdView) {
        ViewGroup parent = getParentGroup(nativeAdView);

        // container stays null unless the direct parent has ID 2309 and that parent's parent has
        // ID 1997, so unbinding a view that was never wrapped does nothing.
        ViewGroup container = null;
        if (parent != null) {
            int id = parent.getId();
            if (2309 == id) {
                container = getParentGroup(parent);
                if (container != null) {
                    id = container.getId();
                    if (1997 != id) {
                        container = null;
                    }
                }
            }
        }

        if (container != null) {
            ViewGroup group = getParentGroup(container);
            if (group != null) {
                int index = group.indexOfChild(container);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

                View admobAdsView = container.findViewById(2309);
                if (admobAdsView != null && admobAdsView instanceof NativeAdView) {
                    NativeAdView admobNativeAdView = (NativeAdView) admobAdsView;
                    // The view is detached from the AdMob view first so it can be re-added to
                    // group below.
                    admobNativeAdView.removeView(nativeAdView);

                    container.removeView(admobNativeAdView);
                    admobNativeAdView.destroy();
                }

                // The container's layout params are the ones the view had before bind, so the view
                // gets back its original sizing and position.
                group.removeView(container);
                group.addView(nativeAdView, index, layoutParams);
            }
        }
    }

    @Nullable
    private static ViewGroup getParentGroup(@NonNull View child) {
        ViewGroup parent = null;

        ViewParent parentView = child.getParent();
        if (parentView != null && parentView instanceof ViewGroup) {
            parent = (ViewGroup) parentView;
        }

        return parent;
    }
}
