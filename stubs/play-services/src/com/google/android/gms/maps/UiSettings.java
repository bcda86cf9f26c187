// Stand-in for Google Play services (a host program on the device, not served), written for this app to run under Robolectric.
package com.google.android.gms.maps;

/** The map's own controls. */
public final class UiSettings {

    UiSettings() {
    }

    // The stand-in draws no controls.
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
