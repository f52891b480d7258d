package com.linecorp.linesdk;

/** Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk). */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
