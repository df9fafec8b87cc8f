// Stand-in for the Google Mobile Ads SDK's AdSize: ad services are not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Holds no size, unlike the SDK's 320x50 BANNER.
     */
    public static final AdSize BANNER = new AdSize();
}
