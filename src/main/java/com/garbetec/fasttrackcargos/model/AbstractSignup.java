package com.garbetec.fasttrackcargos.model;

/**
 * Answer of user/add: status "1" with response "3008" for a new user, status "0" with error
 * "3006" for a known, unverified number.
 */
public class AbstractSignup {
    /**
     * "1" on success, "0" on failure.
     */
    private String status;
    /**
     * Response code of the success.
     */
    private String response;
    /**
     * Response code of the failure, looked up in the response-code table.
     */
    private String error;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
