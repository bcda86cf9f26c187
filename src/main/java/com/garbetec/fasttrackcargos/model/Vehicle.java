/*
 * Holds one vehicle as serializable fields: id, name, registration_no, plat_no, colour_code,
 * vehicle_colour, is_delete and a nested VehicleType. Every field except the nested type is a
 * string, and no method checks or links them; registration_no and plat_no are stored
 * independently, as are colour_code and vehicle_colour.
 */
package com.garbetec.fasttrackcargos.model;

import java.io.Serializable;

public class Vehicle implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized vehicles still load after compatible edits to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String vehicle_id;

    private String registration_no;

    /**
     * Serializing a vehicle also serializes this object when it is non-null, which fails with
     * NotSerializableException unless VehicleType implements Serializable.
     */
    private VehicleType o_vehicle_type;
    private String colour_code;
    private String plat_no;
    /**
     * is_delete is text, not a boolean, so callers must compare it as a string.
     */
    private String is_delete;
    private String vehicle_colour;

    private String vehicle_name;

    public String getColour_code() {
        return colour_code;
    }

    public void setColour_code(String colour_code) {
        this.colour_code = colour_code;
    }

    public String getPlat_no() {
        return plat_no;
    }

    public void setPlat_no(String plat_no) {
        this.plat_no = plat_no;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public void setRegistration_no(String registration_no) {
        this.registration_no = registration_no;
    }

    public VehicleType getO_vehicle_type() {
        return o_vehicle_type;
    }

    public void setO_vehicle_type(VehicleType o_vehicle_type) {
        this.o_vehicle_type = o_vehicle_type;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getVehicle_colour() {
        return vehicle_colour;
    }

    public void setVehicle_colour(String vehicle_colour) {
        this.vehicle_colour = vehicle_colour;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }
}
