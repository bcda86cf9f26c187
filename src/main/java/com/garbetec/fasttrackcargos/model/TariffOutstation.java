/*
 * Holds one outstation tariff row: amount_per_km, min_km_per_day and driver_batta as strings, plus
 * a nested VehicleType object. TariffExtras and TariffHours carry only a vehicle_type_id string,
 * but this row holds the whole VehicleType, so the vehicle details come with the tariff.
 */
package com.garbetec.fasttrackcargos.model;

public class TariffOutstation {
    private String tariff_outstation_id;
    private String amount_per_km;
    private VehicleType o_vehicle_type;
    private String min_km_per_day;
    private String driver_batta;

    public String getAmount_per_km() {
        return amount_per_km;
    }

    public void setAmount_per_km(String amount_per_km) {
        this.amount_per_km = amount_per_km;
    }

    public String getTariff_outstation_id() {
        return tariff_outstation_id;
    }

    public void setTariff_outstation_id(String tariff_outstation_id) {
        this.tariff_outstation_id = tariff_outstation_id;
    }

    /**
     * Returns the held VehicleType reference, so changes made through it are seen by this tariff;
     * it is null until set.
     */
    public VehicleType getO_vehicle_type() {
        return o_vehicle_type;
    }

    public void setO_vehicle_type(VehicleType o_vehicle_type) {
        this.o_vehicle_type = o_vehicle_type;
    }

    public String getMin_km_per_day() {
        return min_km_per_day;
    }

    public void setMin_km_per_day(String min_km_per_day) {
        this.min_km_per_day = min_km_per_day;
    }

    public String getDriver_batta() {
        return driver_batta;
    }

    public void setDriver_batta(String driver_batta) {
        this.driver_batta = driver_batta;
    }
}
