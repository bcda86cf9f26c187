/*
 * Holds one hourly tariff row as strings: its id, the vehicle_type_id it applies to, hours, kms,
 * amount and is_days. It only stores these values; any fare arithmetic must parse amount, hours
 * and kms first, which fails on null or non-numeric text.
 */
package com.garbetec.fasttrackcargos.model;

public class TariffHours {
    private String tariff_hours_id;
    /**
     * kms and hours are separate strings, and nothing enforces a link between them.
     */
    private String kms;
    private String vehicle_type_id;
    private String amount;
    private String is_days;
    private String hours;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTariff_hours_id() {
        return tariff_hours_id;
    }

    public void setTariff_hours_id(String tariff_hours_id) {
        this.tariff_hours_id = tariff_hours_id;
    }

    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }

    public String getVehicle_type_id() {
        return vehicle_type_id;
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getIs_days() {
        return is_days;
    }

    public void setIs_days(String is_days) {
        this.is_days = is_days;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
}
