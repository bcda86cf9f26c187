// Stand-in for Google Play services (a host program on the device, not served), written for this app to run under Robolectric.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/** The picker's result intent carries String extras "name", "address", "attributions" and a Parcelable LatLng "latlng". */
public final class PlacePicker {
    private static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    private PlacePicker() {
    }

    public static final class IntentBuilder {
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }

    /** The picked place; an unknown name or address is null. */
    public static Place getPlace(Intent data, Context context) {
        return new Place(data.getStringExtra("name"), data.getStringExtra("address"),
                (LatLng) data.getParcelableExtra("latlng"));
    }

    /** Third-party attributions to show with the place, or null. */
    public static String getAttributions(Intent data) {
        return data.getStringExtra("attributions");
    }
}
