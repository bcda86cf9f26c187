package com.garbetec.fasttrackcargos.model;

import android.location.Location;

/**
 * A vehicle position as the fleet server's "latlong" object gives it; both values are text.
 */
public class LatLong {
    private String latitude;
    private String longitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The position as a Location; both values must parse as numbers.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        return location;
    }
}
