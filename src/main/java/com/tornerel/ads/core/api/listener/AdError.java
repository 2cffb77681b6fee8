/*
 * Error with a fixed code and a message that can grow. Each factory returns a new instance: 1
 * internal, 2 no fill, 3 invalid request. appendError extends the message in place and returns
 * this. For example, NO_FILL().appendError(404, "x") gives the message "No Fill: [404] x".
 */
package com.tornerel.ads.core.api.listener;

public class AdError {
    private final int code;
    private String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(1, "Internal Error");
    }

    public static AdError NO_FILL() {
        return new AdError(2, "No Fill");
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(3, "Invalid Request");
    }

    public AdError appendError(String msg) {
        message += ": " + msg;
        return this;
    }

    public AdError appendError(int code, String msg) {
        return appendError("[" + code + "] " + msg);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
