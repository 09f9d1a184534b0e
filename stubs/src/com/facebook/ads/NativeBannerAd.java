/*
 * Stand-in for the ad SDK's native banner (an ad service: not rebuilt). Every request is answered,
 * on the main thread, with no fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeBannerAd {

    public interface AdListener {
        void onAdLoaded(View adView);

        void onError(String error);
    }

    public NativeBannerAd(Context context) {
    }

    public void loadAd(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("No fill");
            }
        });
    }
}
