package com.daltetra.mcmsdk.datamodel;

/**
 * Common server reply; code is 200 when the server accepted the request.
 */
public class Mo2oResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
