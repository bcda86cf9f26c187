/*
 * Holds one entry of the response_code list in LookupResponse: a code string, the lookup_type it
 * belongs to and its response_description. All three are strings, null until set, with no logic
 * beyond the accessors.
 */
package com.garbetec.fasttrackcargos.model;

public class ResponseCode {
    private String response_code;
    private String lookup_type;
    private String response_description;

    public String getResponse_description() {
        return response_description;
    }

    public void setResponse_description(String response_description) {
        this.response_description = response_description;
    }

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public String getLookup_type() {
        return lookup_type;
    }

    public void setLookup_type(String lookup_type) {
        this.lookup_type = lookup_type;
    }
}
