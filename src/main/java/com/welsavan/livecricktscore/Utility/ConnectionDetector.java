/*
 * Reports whether the device has an active network that is connected, using the context given at
 * construction.
 */
package com.welsavan.livecricktscore.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which gives false; a network that is still
        // connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
