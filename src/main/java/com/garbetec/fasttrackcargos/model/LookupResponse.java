/*
 * Groups the lists returned together by one lookup: outstation tariffs, tariff extras, tariff
 * hours, vehicle types, response codes and server info. Each list field is null until its setter
 * runs. Getters return the stored list itself, so callers that share it see each other's changes.
 */
package com.garbetec.fasttrackcargos.model;

import java.util.ArrayList;

public class LookupResponse {
    /**
     * A missing list stays null rather than empty, so callers must check for null before
     * iterating.
     */
    private ArrayList<TariffOutstation> tariff_outstation;

    public ArrayList<TariffOutstation> getTariff_outstation() {
        return tariff_outstation;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setTariff_outstation(ArrayList<TariffOutstation> tariff_outstation) {
        this.tariff_outstation = tariff_outstation;
    }

    public ArrayList<ServerInfo> getServer_info() {
        return server_info;
    }

    public void setServer_info(ArrayList<ServerInfo> server_info) {
        this.server_info = server_info;
    }

    public ArrayList<TariffExtras> getTariff_extras() {
        return tariff_extras;
    }

    public void setTariff_extras(ArrayList<TariffExtras> tariff_extras) {
        this.tariff_extras = tariff_extras;
    }

    public ArrayList<VehicleType> getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(ArrayList<VehicleType> vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    private ArrayList<ServerInfo> server_info;
    private ArrayList<TariffExtras> tariff_extras;
    private ArrayList<VehicleType> vehicle_type;

    public ArrayList<ResponseCode> getResponse_code() {
        return response_code;
    }

    public void setResponse_code(ArrayList<ResponseCode> response_code) {
        this.response_code = response_code;
    }

    /**
     * Each entry pairs a response_code with its lookup_type and description.
     */
    private ArrayList<ResponseCode> response_code;
    private ArrayList<TariffHours> tariff_hours;

    public ArrayList<TariffHours> getTariff_hours() {
        return tariff_hours;
    }

    public void setTariff_hours(ArrayList<TariffHours> tariff_hours) {
        this.tariff_hours = tariff_hours;
    }
}
