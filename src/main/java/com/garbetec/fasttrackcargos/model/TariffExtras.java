/*
 * Holds one extras tariff row as strings: its id, the vehicle_type_id it applies to,
 * amount_per_kms and is_days. Amounts and flags are stored as text, so callers must parse
 * amount_per_kms before doing arithmetic.
 */
package com.garbetec.fasttrackcargos.model;

public class TariffExtras {
    private String tariff_extras_id;
    private String vehicle_type_id;
    private String amount_per_kms;
    /**
     * is_days is a String, not a boolean, so it holds whatever text the source sent and must be
     * compared as text.
     */
    private String is_days;

    public String getIs_days() {
        return is_days;
    }

    public void setIs_days(String is_days) {
        this.is_days = is_days;
    }

    public String getVehicle_type_id() {
        return vehicle_type_id;
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getAmount_per_kms() {
        return amount_per_kms;
    }

    public void setAmount_per_kms(String amount_per_kms) {
        this.amount_per_kms = amount_per_kms;
    }

    public String getTariff_extras_id() {
        return tariff_extras_id;
    }

    public void setTariff_extras_id(String tariff_extras_id) {
        this.tariff_extras_id = tariff_extras_id;
    }
}
