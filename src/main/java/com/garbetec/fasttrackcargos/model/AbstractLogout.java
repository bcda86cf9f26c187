package com.garbetec.fasttrackcargos.model;

/**
 * Answer of requests that return only a response code: user/logout, user/updateprofile,
 * user/forgetPassword and booking/unbooked.
 */
public class AbstractLogout {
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
