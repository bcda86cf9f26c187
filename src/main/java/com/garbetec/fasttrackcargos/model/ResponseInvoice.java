package com.garbetec.fasttrackcargos.model;

/**
 * Invoice of an ended trip. distance is in km, total_mins a whole number of minutes and total the
 * amount, all as text.
 */
public class ResponseInvoice {
    private String invoice_no;
    private String distance;
    private String total_mins;
    private String total;
    /**
     * The invoiced booking, with its vehicle allocation.
     */
    private Booking obooking;

    public String getInvoice_no() {
        return invoice_no;
    }

    public String getDistance() {
        return distance;
    }

    public String getTotal_mins() {
        return total_mins;
    }

    public String getTotal() {
        return total;
    }

    public Booking getObooking() {
        return obooking;
    }
}
