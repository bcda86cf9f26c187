package com.garbetec.fasttrackcargos.utils;

import com.garbetec.fasttrackcargos.model.AbstractVehicle;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

/**
 * State shared by the live vehicle map, keyed by the driver's access id.
 */
public class Constant {

    /** The marker shown for each vehicle. */
    public static final HashMap<String, Marker> markers = new HashMap<>();

    /** The last reported state of each vehicle. */
    public static final HashMap<String, AbstractVehicle> vehicleList = new HashMap<>();
}
