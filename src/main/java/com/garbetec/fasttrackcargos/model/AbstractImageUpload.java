package com.garbetec.fasttrackcargos.model;

/**
 * Answer of driver/upload: the stored photo's file name.
 */
public class AbstractImageUpload {
    /**
     * "1" on success, "0" on failure.
     */
    private String status;
    /**
     * File name of the stored photo; the JSON key is "response".
     */
    private String response;
    /**
     * Response code of the failure, looked up in the response-code table.
     */
    private String error;

    public String getStatus() {
        return status;
    }

    public String getResponseContent() {
        return response;
    }

    public String getError() {
        return error;
    }
}
