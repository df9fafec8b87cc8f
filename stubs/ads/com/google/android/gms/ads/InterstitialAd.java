// Stand-in for the Google Mobile Ads SDK's InterstitialAd: ad services are not rebuilt here.
// loadAd reports the ad loaded, as a test ad would; show() logs and reports it closed, as if the user
// closed it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls onAdLoaded at once; the SDK calls it later.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Runs unloaded too; the SDK's show then does nothing.
     */
    public void show() {
        Log.i(TAG, "interstitial " + adUnitId + " shown over " + context);
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
