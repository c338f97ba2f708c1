/*
 * Tests the mediation adapter's parameter reading, AdMob request building, error mapping and
 * native view binding. JUnit makes a new instance per test, so the two maps start empty in each.
 * MediationParams wraps those same maps, so values put into them after construction are what its
 * getters return.
 */
package com.yandex.mobile.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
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

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, Object> extras = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();
    /**
     * readsParams changes the maps after this line and sees the new values, so the getters read
     * the maps at call time.
     */
    private final MediationParams params = new MediationParams(extras, strings);

    @Test
    public void buildsRequest() {
        Location location = new Location("gps");
        extras.put("context_tags", Arrays.asList("a", "b"));
        extras.put("location", location);
        // False consent must add "npa" = "1" to the AdMobAdapter extras.
        extras.put("user_consent", false);
        AdRequest request = new AdMobRequestBuilder(params).buildAdRequest();
        assertEquals(2, request.getKeywords().size());
        assertSame(location, request.getLocation());
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // With no extras there are no keywords and no AdMobAdapter bundle at all, not an empty
        // one.
        extras.clear();
        request = new AdMobRequestBuilder(params).buildAdRequest();
        assertTrue(request.getKeywords().isEmpty());
        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void mapsErrors() {
        // Each row holds the AdMob code, the expected code and the expected description. The
        // unknown 99 and null both fall back to the internal error.
        for (Object[] c : new Object[][] {{AdRequest.ERROR_CODE_NO_FILL, 4, "No fill"}, {99, 1, "Internal error"}, {null, 1, "Internal error"}}) {
            AdRequestError error = AdRequestErrors.forCode((Integer) c[0]);
            assertEquals(c[1], error.getCode());
            assertEquals(c[2], error.getDescription());
        }
        assertEquals(2, AdRequestErrors.createInvalidRequestError("m").getCode());
        assertEquals("m", AdRequestErrors.createInternalError("m").getDescription());
    }

    @Test
    public void readsParams() {
        // With empty maps, AdChoices defaults to top right with matching gravity, image
        // orientation to any, and width to null.
        assertEquals(NativeAdOptions.ADCHOICES_TOP_RIGHT, (int) params.getAdChoicesPosition());
        assertEquals(Gravity.TOP | Gravity.RIGHT, (int) params.getAdChoicesGravity());
        assertEquals(NativeAdOptions.ORIENTATION_ANY, (int) params.getImageOrientation());
        assertNull(params.getWidth());
        strings.put("ad_choices", "bottom_left");
        strings.put("image_orientation", "portrait");
        strings.put("ad_unit_id", "unit");
        strings.put("width", "300");
        strings.put("height", "tall");
        // The typed width 320 wins for getWidth. The typed height "tall" is not a number, so
        // getHeight is null.
        extras.put("width", 320);
        extras.put("height", "tall");
        assertEquals(NativeAdOptions.ADCHOICES_BOTTOM_LEFT, (int) params.getAdChoicesPosition());
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, (int) params.getAdChoicesGravity());
        assertEquals(NativeAdOptions.ORIENTATION_PORTRAIT, (int) params.getImageOrientation());
        assertEquals("unit", params.getAdUnitId());
        assertEquals(320, (int) params.getWidth());
        assertNull(params.getHeight());
        // The parsed values come from the string map: "300" gives 300, and "tall" gives null
        // instead of throwing.
        assertEquals(300, (int) params.getParsedWidth());
        assertNull(params.getParsedHeight());
        // An unknown AdChoices name falls back to top right for both position and gravity.
        strings.put("ad_choices", "middle");
        assertEquals(NativeAdOptions.ADCHOICES_TOP_RIGHT, (int) params.getAdChoicesPosition());
        assertEquals(Gravity.TOP | Gravity.RIGHT, (int) params.getAdChoicesGravity());
    }

    @Test
    public void bindsOnFrameLayout() {
        strings.put("ad_choices", "bottom_left");
        FrameLayout frame = new FrameLayout(context);
        ViewBinder binder = ViewBinderFactory.getBinder(frame);
        NativeAdView admob = new NativeAdView(context);
        binder.bind(frame, admob, params);
        // The frame binder adds the AdMob view inside the frame under id 2309, with the gravity
        // taken from "ad_choices".
        assertSame(admob, frame.findViewById(2309));
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) admob.getLayoutParams()).gravity);
        binder.unbind(frame);
        // Unbinding removes the AdMob view, leaving the frame empty again.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void bindsOnCustomView() {
        LinearLayout layout = new LinearLayout(context);
        // A placeholder first child puts the custom view at index 1, so the test checks that the
        // index is kept.
        layout.addView(new View(context));
        View custom = new View(context);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(300, 250);
        layout.addView(custom, layoutParams);
        ViewBinder binder = ViewBinderFactory.getBinder(custom);
        binder.bind(custom, new NativeAdView(context), params);
        // The container now sits at index 1 with id 1997 and reuses the custom view's exact
        // LayoutParams object. Inside it, the AdMob view (2309) holds the custom view as its first
        // child.
        View container = layout.getChildAt(1);
        assertEquals(1997, container.getId());
        assertSame(layoutParams, container.getLayoutParams());
        assertSame(custom, ((ViewGroup) container.findViewById(2309)).getChildAt(0));
        binder.unbind(custom);
        // Unbind restores the custom view to the same index with its original params.
        assertSame(custom, layout.getChildAt(1));
        assertSame(layoutParams, custom.getLayoutParams());

        View alone = new View(context);
        binder.bind(alone, new NativeAdView(context), params);
        // A view with no parent is expected to stay parentless through both bind and unbind.
        assertNull(alone.getParent());
        binder.unbind(alone);
        assertNull(alone.getParent());
    }
}
