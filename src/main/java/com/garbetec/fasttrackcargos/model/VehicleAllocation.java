/*
 * Holds one allocation that ties a driver to a vehicle, both as id strings (driver_id, vehicle_id)
 * and as nested objects (o_driver, o_vehicle). It also carries a vehicle type id, status,
 * privacy_status, is_shift, and a latitude and longitude. The ids and nested objects are set by
 * separate setters and nothing keeps them in step, so vehicle_id can differ from o_vehicle's own
 * vehicle_id. It implements Serializable and is nested in Booking and ResponseBookingHistory.
 */
package com.garbetec.fasttrackcargos.model;

import java.io.Serializable;

public class VehicleAllocation implements Serializable {
    public String getVehicle_allocation_id() {
        return vehicle_allocation_id;
    }

    public void setVehicle_allocation_id(String vehicle_allocation_id) {
        this.vehicle_allocation_id = vehicle_allocation_id;
    }

    /**
     * Fixed so that previously serialized allocations keep loading after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String vehicle_allocation_id;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    private String driver_id;
    private String vehicle_id;
    private String privacy_status;
    private String is_shift;
    private String vehicle_type_id;
    private Vehicle o_vehicle;
    /**
     * Serialization requires o_driver, when non-null, to be Serializable; o_vehicle already is,
     * since Vehicle implements it.
     */
    private Drivers o_driver;

    public String getPrivacy_status() {
        return privacy_status;
    }

    public void setPrivacy_status(String privacy_status) {
        this.privacy_status = privacy_status;
    }

    public String getIs_shift() {
        return is_shift;
    }

    public void setIs_shift(String is_shift) {
        this.is_shift = is_shift;
    }

    public String getVehicle_type_id() {
        return vehicle_type_id;
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public Vehicle getO_vehicle() {
        return o_vehicle;
    }

    public void setO_vehicle(Vehicle o_vehicle) {
        this.o_vehicle = o_vehicle;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Coordinates are strings and must be parsed before numeric use; a missing one reads as null.
     */
    private String longitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Drivers getO_driver() {
        return o_driver;
    }

    public void setO_driver(Drivers o_driver) {
        this.o_driver = o_driver;
    }

    private String latitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
