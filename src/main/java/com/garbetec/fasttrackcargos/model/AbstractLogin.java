package com.garbetec.fasttrackcargos.model;

/**
 * Answer of user/login and user/otpverify; on success it carries the signed-in user.
 */
public class AbstractLogin {
    /**
     * "1" on success, "0" on failure.
     */
    private String status;
    /**
     * The signed-in user; the JSON key is "response".
     */
    private LoginResponse response;
    /**
     * Response code of the failure, looked up in the response-code table.
     */
    private String error;

    public String getStatus() {
        return status;
    }

    public LoginResponse getResponseContent() {
        return response;
    }

    public String getError() {
        return error;
    }
}
