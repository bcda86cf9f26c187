/*
 * Holds one booking-history entry as serializable plain fields, mostly strings, with two nested
 * objects for user details and vehicle allocation. Apart from the getters and setters, its only
 * logic is dateComparator, which orders entries by delivery_date, newest first, and puts missing
 * or unparseable dates at the end. The accessor pair getDest_addr and setDest_addr reads and
 * writes the field destination_addr, so the field and accessor names differ.
 */
package com.garbetec.fasttrackcargos.model;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ResponseBookingHistory implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized entries readable after edits that leave
     * the fields compatible; changing it makes old serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String booking_id;

    private String status;

    private String source_addr;

    private String destination_addr;

    /**
     * created_on, cancelled_on, trip_ended_on, updated_on and delivery_date are kept as unparsed
     * strings; only delivery_date is ever parsed, inside dateComparator.
     */
    private String created_on;

    private String pbr_number;

    private String recipient_mobile;

    private String recipient_name;

    private String load_details;

    private String source_longitude;

    private String source_latitude;

    private String cancelled_on;
    private String vehicle_type_Id;

    public String getVehicle_type_Id() {
        return vehicle_type_Id;
    }

    public void setVehicle_type_Id(String vehicle_type_Id) {
        this.vehicle_type_Id = vehicle_type_Id;
    }

    /**
     * Its field is declared after these accessors, which Java allows; it is null until set.
     */
    public String getTrip_ended_on() {
        return trip_ended_on;
    }

    public void setTrip_ended_on(String trip_ended_on) {
        this.trip_ended_on = trip_ended_on;
    }

    private String trip_ended_on;


    public String getCancelled_on() {
        return cancelled_on;
    }

    public void setCancelled_on(String cancelled_on) {
        this.cancelled_on = cancelled_on;
    }

    private String dest_latitude;

    public String getDest_latitude() {
        return dest_latitude;
    }

    public void setDest_latitude(String dest_latitude) {
        this.dest_latitude = dest_latitude;
    }

    /**
     * Serializing an entry needs this object, when non-null, to be serializable as well, the same
     * as for o_vehicle_allocation.
     */
    private UserDetails o_userdetails;

    private String dest_longitude;

    private String booking_number;

    private String promo_status;

    private String updated_on;

    private String delivery_date;

    private VehicleAllocation o_vehicle_allocation;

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

    /**
     * Reads destination_addr; the accessor uses the shorter name dest_addr.
     */
    public String getDest_addr() {
        return destination_addr;
    }

    public void setDest_addr(String dest_addr) {
        this.destination_addr = dest_addr;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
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
     * A shared static instance that keeps no formatter between calls, so one comparator can be
     * used from several threads.
     */
    public static Comparator<ResponseBookingHistory> dateComparator
            = new Comparator<ResponseBookingHistory>() {

        public int compare(ResponseBookingHistory o1, ResponseBookingHistory o2) {
            // A new SimpleDateFormat is made per call because that class holds parse state and is
            // not safe to share across threads; the cost is one object per comparison.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A null date, or one that doesn't match the pattern above (such as a date without
            // the time part), parses to null and counts as the oldest, so such entries go last.
            Date date1 = o1.getDelivery_date() == null ? null : sf.parse(o1.getDelivery_date(), new ParsePosition(0));
            Date date2 = o2.getDelivery_date() == null ? null : sf.parse(o2.getDelivery_date(), new ParsePosition(0));
            // Two parsed dates compare in reverse, so the later delivery sorts first. A parse
            // still succeeds when extra text follows a matching prefix, and the extra text is
            // ignored. Default lenient parsing also accepts out-of-range fields, such as hour 25,
            // by rolling them over.
            if (date1 != null && date2 != null) {
                //descending order
                return date2.compareTo(date1);
            }
            // Reached when either date is null: false sorts before true, so a parsed date comes
            // before a null one, and two null dates compare as equal.
            return Boolean.compare(date1 == null, date2 == null);
        }

    };
}
