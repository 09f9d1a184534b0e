/*
 * Stand-in for the Fast Android Networking library's listener: the parsed answer or the error,
 * on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
