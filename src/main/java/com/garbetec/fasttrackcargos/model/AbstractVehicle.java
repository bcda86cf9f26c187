package com.garbetec.fasttrackcargos.model;

/**
 * Last known state of one vehicle from the fleet server's "SDLATLON" events, keyed by the
 * driver's access id. Angle and status stay text; status "1" means the vehicle is shown.
 */
public class AbstractVehicle {
    private String access_id;
    private LatLong latlong;
    private String angle;
    private String status;
    /**
     * The vehicle type's name, matched against the vehicle type table.
     */
    private String type;

    public void setId(String access_id) {
        this.access_id = access_id;
    }

    public LatLong getLatLong() {
        return latlong;
    }

    public void setLatLong(LatLong latlong) {
        this.latlong = latlong;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return access_id + " " + type + " status " + status + " angle " + angle;
    }
}
