package com.prirato.sdk;

/** What SceneListener.onLoadFailed receives: a code and the detail of the failure. */
public class RichOXH5Error {
    public final int code;
    public final String message;

    public RichOXH5Error(int code, String message) {
        // Both fields are final, so an error never changes after it is made.
        this.code = code;
        this.message = message;
    }

    // The codes match the ones DefaultScene reports for each stage (1000 params, 2000 config, 3000 render).
    public static RichOXH5Error INVALID_PARAMS(String detail) {
        return new RichOXH5Error(1000, detail);
    }

    public static RichOXH5Error INTERNAL_ERROR(String detail) {
        return new RichOXH5Error(2000, detail);
    }

    public static RichOXH5Error RENDER_ERROR(String detail) {
        return new RichOXH5Error(3000, detail);
    }

    /** A server code or HTTP status from the config request. */
    public static RichOXH5Error fromCode(int code, String msg) {
        // The code is kept as given, e.g. 404 or the server's non-zero code.
        return new RichOXH5Error(code, msg);
    }
}
