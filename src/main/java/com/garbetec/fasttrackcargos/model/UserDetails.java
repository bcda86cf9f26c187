package com.garbetec.fasttrackcargos.model;

import java.io.Serializable;

/**
 * The user part of a booking (o_userdetails). A new booking carries the user's access id in it.
 * Serializable because it travels inside a booking history entry.
 */
public class UserDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String access_id;

    public String getAccess_id() {
        return access_id;
    }
}
