package com.garbetec.fasttrackcargos.model;

/**
 * Answer of booking/newbook.
 */
public class AbstractBooking {
    /**
     * "1" when the booking is accepted, "0" on failure.
     */
    private String status;
    /**
     * Response code of the failure, looked up in the response-code table.
     */
    private String error;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
