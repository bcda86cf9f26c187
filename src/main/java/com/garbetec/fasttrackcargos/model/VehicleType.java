/*
 * Holds one vehicle type as received, all values as strings, with a getter and setter for each
 * field. Nothing is parsed or checked here, so empty or non-numeric text passes through unchanged
 * until a caller parses it.
 */
package com.garbetec.fasttrackcargos.model;

import java.io.Serializable;

/**
 * One vehicle type of the lookup. Capacity, size, charges and tax are text as received; callers
 * parse the numbers. Serializable because Vehicle holds one.
 */
public class VehicleType implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id stays text; numeric use needs parsing, as TrackingActivity does with an allocation's
     * type id.
     */
    private String vehicle_type_id;
    private String vehicle_name;
    /**
     * Capacity and size are stored as received; this class fixes no unit for them.
     */
    private String vehicle_capacity;
    private String vehicle_feet;
    private String driver_charges;
    private String service_tax;

    public String getVehicle_type_id() {
        return vehicle_type_id;
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_capacity() {
        return vehicle_capacity;
    }

    public void setVehicle_capacity(String vehicle_capacity) {
        this.vehicle_capacity = vehicle_capacity;
    }

    public String getVehicle_feet() {
        return vehicle_feet;
    }

    public void setVehicle_feet(String vehicle_feet) {
        this.vehicle_feet = vehicle_feet;
    }

    public String getDriver_charges() {
        return driver_charges;
    }

    public void setDriver_charges(String driver_charges) {
        this.driver_charges = driver_charges;
    }

    public String getService_tax() {
        return service_tax;
    }

    public void setService_tax(String service_tax) {
        this.service_tax = service_tax;
    }
}
