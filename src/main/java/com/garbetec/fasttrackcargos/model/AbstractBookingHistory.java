package com.garbetec.fasttrackcargos.model;

import java.util.ArrayList;

/**
 * Answer of booking/bookedhistory: the signed-in user's bookings.
 */
public class AbstractBookingHistory {
    /**
     * "1" on success, "0" on failure.
     */
    private String status;
    /**
     * The bookings; the JSON key is "response".
     */
    private ArrayList<ResponseBookingHistory> response;
    /**
     * Response code of the failure, looked up in the response-code table.
     */
    private String error;

    public String getStatus() {
        return status;
    }

    public ArrayList<ResponseBookingHistory> getResponseContent() {
        return response;
    }

    public String getError() {
        return error;
    }
}
