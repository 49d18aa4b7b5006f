/*
 * Immutable pair of numeric code and message, with four shared constants; only STATUS_OK carries
 * message text, the others have empty messages.
 */
package com.belteto.help;

public class StatusCode {

    public static final StatusCode STATUS_OK = new StatusCode(200, "OK");
    public static final StatusCode STATUS_ERROR_1001 = new StatusCode(1001, "");
    public static final StatusCode STATUS_ERROR_1002 = new StatusCode(1002, "");
    public static final StatusCode STATUS_NOT_FOUND = new StatusCode(404, "");

    private final int code;
    private final String message;

    public StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
