package com.garbetec.fasttrackcargos.model;

import java.io.Serializable;

/**
 * The driver of a vehicle allocation. Serializable because it travels inside a booking history
 * entry.
 */
public class Drivers implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The driver's own access id; the fleet server's position events carry it.
     */
    private String access_id;
    private String driver_name;
    /**
     * Photo file name, or the text "null" when the driver has none.
     */
    private String photo_file_id;

    public String getAccess_id() {
        return access_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getPhoto_file_id() {
        return photo_file_id;
    }
}
