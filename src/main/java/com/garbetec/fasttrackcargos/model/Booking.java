/*
 * Holds one booking as plain fields, each with a getter and setter and no logic or validation.
 * Nearly every value, including ids, status, dates and coordinates, is a String, and two nested
 * objects carry the vehicle allocation and the user details. Unlike ResponseBookingHistory it does
 * not implement Serializable, so it cannot be passed as a Serializable extra.
 */
package com.garbetec.fasttrackcargos.model;

public class Booking {

    /**
     * Coordinates are kept as text, so a caller that needs numbers must parse them first, for
     * example with Double.parseDouble, which throws on null or non-numeric values.
     */
    private String booked_on, booking_id, status, source_addr, package_hours, pbr_number, recipient_mobile, recipient_name, load_details, source_longitude, source_latitude,
            dest_longitude, dest_latitude, vehicle_type_Id;

    public String getDest_latitude() {
        return dest_latitude;
    }

    public void setDest_latitude(String dest_latitude) {
        this.dest_latitude = dest_latitude;
    }

    /**
     * These dates are plain strings with no format enforced; ordering them needs parsing, as
     * ResponseBookingHistory.dateComparator does.
     */
    private String promo_status,delivery_date,updated_on,booking_number;

    public String getBooked_on() {
        return booked_on;
    }

    public void setBooked_on(String booked_on) {
        this.booked_on = booked_on;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource_addr() {
        return source_addr;
    }

    public void setSource_addr(String source_addr) {
        this.source_addr = source_addr;
    }

    public String getPackage_hours() {
        return package_hours;
    }

    public void setPackage_hours(String package_hours) {
        this.package_hours = package_hours;
    }

    public String getPbr_number() {
        return pbr_number;
    }

    public void setPbr_number(String pbr_number) {
        this.pbr_number = pbr_number;
    }

    public String getRecipient_mobile() {
        return recipient_mobile;
    }

    /**
     * Stored as given, with no check on digits or length.
     */
    public void setRecipient_mobile(String recipient_mobile) {
        this.recipient_mobile = recipient_mobile;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getLoad_details() {
        return load_details;
    }

    public void setLoad_details(String load_details) {
        this.load_details = load_details;
    }

    public String getSource_longitude() {
        return source_longitude;
    }

    public void setSource_longitude(String source_longitude) {
        this.source_longitude = source_longitude;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it show up in this
     * booking.
     */
    public UserDetails getO_userdetails() {
        return o_userdetails;
    }

    public void setO_userdetails(UserDetails o_userdetails) {
        this.o_userdetails = o_userdetails;
    }

    public String getDest_longitude() {
        return dest_longitude;
    }

    public void setDest_longitude(String dest_longitude) {
        this.dest_longitude = dest_longitude;
    }

    public String getBooking_number() {
        return booking_number;
    }

    public void setBooking_number(String booking_number) {
        this.booking_number = booking_number;
    }

    public String getPromo_status() {
        return promo_status;
    }

    public void setPromo_status(String promo_status) {
        this.promo_status = promo_status;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    /**
     * The returned allocation is shared in the same way: it is the object held here.
     */
    public VehicleAllocation getO_vehicle_allocation() {
        return o_vehicle_allocation;
    }

    public void setO_vehicle_allocation(VehicleAllocation o_vehicle_allocation) {
        this.o_vehicle_allocation = o_vehicle_allocation;
    }

    public String getSource_latitude() {
        return source_latitude;
    }

    public void setSource_latitude(String source_latitude) {
        this.source_latitude = source_latitude;
    }

    /**
     * Declared after the accessors that use them, which Java allows because methods may refer to
     * fields declared later in the class. Both stay null until their setters are called.
     */
    private VehicleAllocation o_vehicle_allocation;
    private UserDetails o_userdetails;

    /**
     * Spelled with a capital I, as in ResponseBookingHistory, while TariffExtras, TariffHours and
     * VehicleAllocation use vehicle_type_id.
     */
    public String getVehicle_type_Id() {
        return vehicle_type_Id;
    }

    public void setVehicle_type_Id(String vehicle_type_Id) {
        this.vehicle_type_Id = vehicle_type_Id;
    }
}
