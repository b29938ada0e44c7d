// Stand-in for the retrofithttp library: a failed request (HTTP status or network error).
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super("Network error: " + cause, cause);
    }
}
