package com.garbetec.fasttrackcargos.model;

/**
 * Answer of booking/invoice.
 */
public class AbstractInvoice {
    /**
     * "1" on success, "0" on failure.
     */
    private String status;
    /**
     * The invoice; the JSON key is "response".
     */
    private ResponseInvoice response;
    /**
     * Response code of the failure, looked up in the response-code table.
     */
    private String error;

    public String getStatus() {
        return status;
    }

    public ResponseInvoice getResponseContent() {
        return response;
    }

    public String getError() {
        return error;
    }
}
