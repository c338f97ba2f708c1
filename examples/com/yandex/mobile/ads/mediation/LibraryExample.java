// The mediation adapter's part under Robolectric: reads its parameters, builds the AdMob request,
// maps AdMob error codes, and binds then unbinds an AdMob native view.
package com.yandex.mobile.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdView;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.mediation.nativeads.views.ViewBinder;
import com.yandex.mobile.ads.mediation.nativeads.views.ViewBinderFactory;
import com.yandex.mobile.ads.mediation.requests.AdMobRequestBuilder;
import com.yandex.mobile.ads.mediation.requests.AdRequestErrors;
import com.yandex.mobile.ads.mediation.requests.MediationParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the mediation adapter's pieces under Robolectric and prints their results. Parameters come
 * from two maps shaped like those the ad SDK passes in: one for typed extras and one for server
 * strings.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * Renders a view hierarchy as SimpleName#id, with each group's children in brackets. For
     * example, a FrameLayout with one TextView and no ids prints "FrameLayout#-1[TextView#-1]",
     * since -1 is View.NO_ID.
     */
    private static String tree(View view) {
        String text = view.getClass().getSimpleName() + "#" + view.getId();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                // The separator is written only before the second and later children.
                children.append(i == 0 ? "" : ", ").append(tree(group.getChildAt(i)));
            }
            // Groups always get brackets, so an empty FrameLayout shows as "FrameLayout#-1[]",
            // which makes it visible when unbind removes what bind added.
            text += "[" + children + "]";
        }
        return text;
    }

    /**
     * The factory picks a binder by the native view's type. The three prints show the tree before
     * binding, with the AdMob view inserted, and after unbind restores it.
     */
    private static void bindAndUnbind(ViewGroup root, View nativeAdView, MediationParams params) {
        ViewBinder binder = ViewBinderFactory.getBinder(nativeAdView);
        System.out.println(binder.getClass().getSimpleName() + " before: " + tree(root));
        // Each call gets a fresh AdMob NativeAdView, so nothing bound in one run is reused in the
        // next.
        binder.bind(nativeAdView, new NativeAdView(root.getContext()), params);
        System.out.println("bound:   " + tree(root));
        binder.unbind(nativeAdView);
        System.out.println("unbound: " + tree(root));
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location("gps");
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        Map<String, Object> extras = new HashMap<>();
        // Context tags become the request keywords. MediationTest expects one keyword per list
        // entry.
        extras.put("context_tags", Arrays.asList("farming", "puzzle"));
        extras.put("location", location);
        // False consent is expected to add "npa" = "1" to the AdMobAdapter extras bundle.
        extras.put("user_consent", false);
        // The typed width is an Integer and is returned by getWidth. The typed height is a String,
        // so getHeight returns null.
        extras.put("width", 320);
        extras.put("height", "tall");
        Map<String, String> strings = new HashMap<>();
        strings.put("ad_unit_id", "ca-app-pub-0000000000000000/0000000000");
        // The string width and height are parsed separately, so getParsedWidth gives 300 and
        // getParsedHeight gives 250 here.
        strings.put("ad_choices", "bottom_left");
        // "bottom_left" maps to the bottom-left AdChoices position and to Gravity.BOTTOM |
        // Gravity.LEFT.
        strings.put("image_orientation", "landscape");
        strings.put("width", "300");
        strings.put("height", "250");

        System.out.println("== mediation parameters");
        MediationParams params = new MediationParams(extras, strings);
        System.out.println("ad unit " + params.getAdUnitId() + ", AdChoices position " + params.getAdChoicesPosition()
                + ", gravity " + params.getAdChoicesGravity() + ", image orientation " + params.getImageOrientation());
        System.out.println("width " + params.getWidth() + ", height " + params.getHeight() + ", parsed width "
                + params.getParsedWidth() + ", parsed height " + params.getParsedHeight()
                + ", location " + params.getLocation() + ", user consent " + params.getUserConsent());

        System.out.println("== AdMob request");
        AdRequest request = new AdMobRequestBuilder(params).buildAdRequest();
        System.out.println("keywords " + request.getKeywords() + ", location " + request.getLocation()
                + ", AdMobAdapter extras " + request.getNetworkExtrasBundle(AdMobAdapter.class));

        System.out.println("== AdMob error codes");
        // The four AdMob codes, an unknown 99 and null. MediationTest expects 99 and null both to
        // become code 1, "Internal error".
        for (Integer code : Arrays.asList(AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
                AdRequest.ERROR_CODE_NETWORK_ERROR, AdRequest.ERROR_CODE_NO_FILL, 99, null)) {
            AdRequestError error = AdRequestErrors.forCode(code);
            System.out.println(code + " -> " + error.getCode() + " " + error.getDescription());
        }
        // The invalid-request error carries code 2 and the given message as its description.
        AdRequestError error = AdRequestErrors.createInvalidRequestError("No ad unit id");
        System.out.println("createInvalidRequestError -> " + error.getCode() + " " + error.getDescription());
        error = AdRequestErrors.createInternalError("Adapter failed");
        System.out.println("createInternalError -> " + error.getCode() + " " + error.getDescription());

        System.out.println("== bind and unbind an AdMob native view");
        FrameLayout frame = new FrameLayout(context);
        // The frame is both the root and the native view, so the binder adds the AdMob view as a
        // child of the frame itself.
        bindAndUnbind(frame, frame, params);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new TextView(context));
        TextView custom = new TextView(context);
        // The custom view is the second child and has its own 300x250 layout params. These are
        // what the container that replaces it must take over.
        layout.addView(custom, new LinearLayout.LayoutParams(300, 250));
        // Binding swaps the custom view at index 1 for a container holding the AdMob view, which
        // in turn holds the custom view. Unbinding puts the custom view back.
        bindAndUnbind(layout, custom, params);
    }
}
