package com.welsavan.livecricktscore.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one GET at a time and reads its answer; the connection is held until disconnect.
 */
public class HttpUtility {
    private static HttpURLConnection httpConn;

    public static void sendGetRequest(String requestURL) throws IOException {
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("GET");
        httpConn.connect();
    }

    /**
     * Reads the answer's body line by line; an error status throws an IOException.
     */
    public static String[] readMultipleLinesResponse() throws IOException {
        List<String> response = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        return response.toArray(new String[0]);
    }

    public static void disconnect() {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }
}
