// Stand-in for the retrofithttp library: a failed request (HTTP status, or -1 for network).
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        super("Network error: " + cause, cause);
        code = -1;
    }

    public int getCode() {
        return code;
    }
}
