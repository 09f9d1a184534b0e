/*
 * Stand-in for the Fast Android Networking library's error. A connection failure carries its
 * IOException as the cause of its cause; an HTTP error status or an unreadable body has no cause.
 */
package com.androidnetworking.error;

import java.io.IOException;
import java.io.UncheckedIOException;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(IOException connectionError) {
        super(connectionError.getMessage(), new UncheckedIOException(connectionError));
    }
}
