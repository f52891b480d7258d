package com.google.android.gms.common.api;

/** Stand-in for Google Play services base (com.google.android.gms:play-services-base). */
public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Play services builds this exception from a Status object instead.
     */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
