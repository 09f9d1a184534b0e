package com.welsavan.livecricktscore;

import android.app.Application;
import android.util.Log;
import android.view.View;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Asks the ad network for a native banner and shows it in the given layout once it arrives;
     * without one the layout stays empty.
     */
    public void loadNativeBannerFacebookAd(final NativeAdLayout nativeAdLayout) {
        new NativeBannerAd(this).loadAd(new NativeBannerAd.AdListener() {
            @Override
            public void onAdLoaded(View adView) {
                nativeAdLayout.addView(adView);
            }

            @Override
            public void onError(String error) {
                Log.d("MyApplication", "Native banner: " + error);
            }
        });
    }
}
