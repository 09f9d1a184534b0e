/*
 * Stand-in for the Fast Android Networking library, which no registry here serves. Only the
 * members the app calls: a GET goes out through OkHttp on a background thread, Gson parses the
 * body into the class asked for, and the answer comes back on the main thread.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidNetworking {
    private static final OkHttpClient client = new OkHttpClient();

    public static GetRequestBuilder get(String url) {
        return new GetRequestBuilder(url);
    }

    public static class GetRequestBuilder {
        private final Request.Builder builder;

        GetRequestBuilder(String url) {
            builder = new Request.Builder().url(url);
        }

        public GetRequestBuilder addHeaders(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(builder.build());
        }
    }

    public static class ANRequest {
        private final Request request;

        ANRequest(Request request) {
            this.request = request;
        }

        public <T> void getAsObject(Class<T> objectClass, ParsedRequestListener<T> listener) {
            send(objectClass, listener);
        }

        public <T> void getAsObjectList(Class<T> objectClass, ParsedRequestListener<List<T>> listener) {
            send(TypeToken.getParameterized(List.class, objectClass).getType(), listener);
        }

        private void send(final Type type, final ParsedRequestListener listener) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(new ANError(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response answer = response) {
                        if (!answer.isSuccessful()) {
                            // An unsuccessful status reaches onError here only as a message naming
                            // the code, with the body dropped; the library itself puts the status
                            // code and the error body into the ANError it delivers.
                            deliverError(new ANError("HTTP " + answer.code()));
                            return;
                        }
                        final Object parsed = new Gson().fromJson(answer.body().charStream(), type);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(parsed);
                            }
                        });
                    } catch (JsonParseException e) {
                        deliverError(new ANError("Unreadable answer: " + e.getMessage()));
                    }
                }

                private void deliverError(final ANError error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            });
        }
    }
}
