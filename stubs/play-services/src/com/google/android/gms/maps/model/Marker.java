// Stand-in for Google Play services (a host program on the device, not served), written for this app to run under Robolectric.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on a map: its icon, where it stands, how it is turned and whether it shows. */
public final class Marker {
    private final Collection<Marker> owner;
    private final BitmapDescriptor icon;
    private LatLng position;
    private float rotation;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker; owner is the map's marker list, which clear() empties. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.icon = options.icon;
        this.position = options.position;
        this.rotation = options.rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    // The stand-in draws no icon to anchor.
    public void setAnchor(float anchorU, float anchorV) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Shown on the map: visible and still on it (not cleared away). */
    public boolean isVisible() {
        return visible && owner.contains(this);
    }
}
