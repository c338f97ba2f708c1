/*
 * Reads mediation settings from two maps: string params keyed by name, and typed extras objects.
 * Each getter looks up one fixed key. The AdChoices, gravity and orientation getters turn names
 * into constants and fall back to a default, while the others return null when the key is missing.
 * The "ad_choices" name is read twice: as a Gravity for FrameLayoutBinder placement and as a
 * NativeAdOptions position.
 */
package com.yandex.mobile.ads.mediation.requests;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;

import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediationParams {
    /**
     * Matches defaultAdChoicesPosition, so the two readings of "ad_choices" agree when the name is
     * missing or unknown.
     */
    private static final Integer defaultAdChoicesGravity = Gravity.TOP | Gravity.RIGHT;
    /**
     * Same keys as adChoicesPositionByName; adding a name to only one map would make placement and
     * position disagree.
     */
    private static final Map<String, Integer> adChoicesGravityByName = new HashMap<String, Integer>() {
        {
            put("top_left", Gravity.TOP | Gravity.LEFT);
            put("top_right", Gravity.TOP | Gravity.RIGHT);
            put("bottom_left", Gravity.BOTTOM | Gravity.LEFT);
            put("bottom_right", Gravity.BOTTOM | Gravity.RIGHT);
        }
    };

    private static final Integer defaultAdChoicesPosition = NativeAdOptions.ADCHOICES_TOP_RIGHT;
    private static final Map<String, Integer> adChoicesPositionByName = new HashMap<String, Integer>() {
        {
            put("top_left", NativeAdOptions.ADCHOICES_TOP_LEFT);
            put("top_right", NativeAdOptions.ADCHOICES_TOP_RIGHT);
            put("bottom_left", NativeAdOptions.ADCHOICES_BOTTOM_LEFT);
            put("bottom_right", NativeAdOptions.ADCHOICES_BOTTOM_RIGHT);
        }
    };

    private static final Integer defaultImageOrientation = NativeAdOptions.ORIENTATION_ANY;
    private static final Map<String, Integer> imageOrientationByName = new HashMap<String, Integer>() {
        {
            put("portrait", NativeAdOptions.ORIENTATION_PORTRAIT);
            put("landscape", NativeAdOptions.ORIENTATION_LANDSCAPE);
        }
    };

    /**
     * Typed values such as the Location, consent Boolean and context tag list.
     */
    @NonNull
    private final Map<String, Object> extras;
    /**
     * Plain string settings such as the ad unit id, AdChoices name and orientation name.
     */
    @NonNull
    private final Map<String, String> stringParams;

    public MediationParams(@NonNull final Map<String, Object> extras,
                           @NonNull final Map<String, String> stringParams) {
        this.extras = extras;
        this.stringParams = stringParams;
    }

    @Nullable
    public final String getAdUnitId() {
        return stringParams.get("ad_unit_id");
    }

    @NonNull
    public final Integer getAdChoicesPosition() {
        Integer position = null;

        // Matching is exact: "bottom_left" gives ADCHOICES_BOTTOM_LEFT, while "Bottom_Left" or
        // "center" gives the top-right default.
        String adChoices = stringParams.get("ad_choices");
        if (adChoices != null) {
            position = adChoicesPositionByName.get(adChoices);
        }

        if (position == null) {
            position = defaultAdChoicesPosition;
        }

        return position;
    }

    @NonNull
    public final Integer getAdChoicesGravity() {
        Integer gravity = null;

        String adChoices = stringParams.get("ad_choices");
        if (adChoices != null) {
            gravity = adChoicesGravityByName.get(adChoices);
        }

        if (gravity == null) {
            gravity = defaultAdChoicesGravity;
        }

        return gravity;
    }

    @NonNull
    public final Integer getImageOrientation() {
        Integer orientation = null;

        // "portrait" or "landscape" map directly; any other value or no value gives
        // ORIENTATION_ANY.
        String imageOrientation = stringParams.get("image_orientation");
        if (imageOrientation != null) {
            orientation = imageOrientationByName.get(imageOrientation);
        }

        if (orientation == null) {
            orientation = defaultImageOrientation;
        }

        return orientation;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    final List<String> getContextTags() {
        List<String> contextTags = null;

        Object extra = extras.get("context_tags");
        // Only a List is accepted; any other value gives null.
        if (extra instanceof List) {
            contextTags = (List<String>) extra;
        }

        return contextTags;
    }

    @Nullable
    public final Integer getWidth() {
        Integer width = null;

        try {
            // A non-Integer value such as a Long throws ClassCastException, which is caught, so
            // width is null.
            width = (Integer) extras.get("width");
        } catch (Exception e) {
            /* ignored */
        }

        return width;
    }

    @Nullable
    public final Integer getHeight() {
        Integer height = null;

        try {
            height = (Integer) extras.get("height");
        } catch (Exception e) {
            /* ignored */
        }

        return height;
    }

    @Nullable
    public final Location getLocation() {
        Location location = null;

        Object extra = extras.get("location");
        if (extra instanceof Location) {
            location = (Location) extra;
        }

        return location;
    }

    @Nullable
    public final Integer getParsedWidth() {
        Integer width = null;

        try {
            // Parses the string param: "320" gives 320, while a missing key or "320dp" throws
            // NumberFormatException, which is caught, giving null.
            width = Integer.valueOf(stringParams.get("width"));
        } catch (Exception e) {
            /* ignored */
        }

        return width;
    }

    @Nullable
    public final Integer getParsedHeight() {
        Integer height = null;

        try {
            // Same parsing as getParsedWidth: a missing or non-numeric value gives null.
            height = Integer.valueOf(stringParams.get("height"));
        } catch (Exception e) {
            /* ignored */
        }

        return height;
    }

    @Nullable
    public final Boolean getUserConsent() {
        Boolean userConsent = null;

        Object extra = extras.get("user_consent");
        // Only a Boolean counts; the string "false" yields null, so no "npa" extra is added.
        if (extra instanceof Boolean) {
            userConsent = (Boolean) extra;
        }

        return userConsent;
    }
}
