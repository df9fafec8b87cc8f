// Stand-in for the Google Mobile Ads SDK's AdView: an empty View where the banner would be.
// Ad services are not rebuilt here; it fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Drops the size; the SDK's AdView needs it set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "banner requested for " + adUnitId);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
