/*
 * Shows a full-screen interstitial ad in a cycle driven by calls to initAdRequest. A call while no
 * ad has been requested builds and starts loading one for the current activity; a later call shows
 * it once it has loaded. Closing the ad or failing to load it schedules a fresh load after the
 * delay. setCurrentActivity must be called before initAdRequest, since the ad is built with that
 * activity.
 */
package dalsadex.sorteoONCE;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ONCEApplication extends Application {
    public static final String adsenseId      = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String GalaxyNexus    = "74C0B93FC2B1DE985E204F5D04A64087";
    public static final String GalaxyMini     = "CBD4D37F02898561DA069D1EFFAAC482";
    public static final String AsusTransformer= "5D592F040C26050539A924A58DCF672C";
    public static final String Nexus5         = "4C5C9435113F5DDB51CC94A3E2327EA0";
    public static final String Geny           = "4FE78F5E209EBD0CB4DFB1CE9F40242C";
    public static final String Nexus6P        = "7620CBCC8036838003FB376B09537A8B";


    public static final String TAG     = ONCEApplication.class.getName();
    private InterstitialAd interstitialAd;
    /**
     * True once an ad has been requested; only the delayed task clears it.
     */
    private Boolean         initAd     = false;
    /**
     * Set by onAdLoaded and cleared just before showing, so each loaded ad is shown at most once.
     */
    private Boolean         showAd     = false;
    private Activity currentActivity = null;
    /**
     * Milliseconds before reloading, so 30000 waits 30 seconds.
     */
    public static final int delay        = 30000;

    public void onCreate() {
        super.onCreate();
    }

    public void initAdRequest(){
        if (initAd==false) {
            interstitialAd = new InterstitialAd(currentActivity);

            interstitialAd.setAdUnitId(adsenseId);
            AdRequest.Builder Ad_req =  new AdRequest.Builder();
            // Requests from the emulator and each listed ID are registered as test devices.
            Ad_req.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            Ad_req.addTestDevice(GalaxyNexus);
            Ad_req.addTestDevice(GalaxyMini);
            Ad_req.addTestDevice(AsusTransformer);
            Ad_req.addTestDevice(Nexus5);
            Ad_req.addTestDevice(Geny);
            Ad_req.addTestDevice(Nexus6P);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG,"onAdLoaded");
                    if (interstitialAd.isLoaded()) {
                        showAd=true;
                    }
                }
                @Override
                public void onAdClosed() {
                    Log.i(TAG,"onAdClosed");
                    resetAd();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    Log.i(TAG, "onAdFailedToLoad");
                    resetAd();
                }
            });

            interstitialAd.loadAd(Ad_req.build());
            Log.i(TAG,"Inicializar");
            initAd=true;
        } else {
            Log.i(TAG,"ya inicializado");
            // Loading is asynchronous, so the first call only starts the load and a later call,
            // after onAdLoaded, shows the ad.
            if (showAd) {
                Log.i(TAG,"mostrando");
                showAd=false;
                interstitialAd.show();
            }
        }


    }

    public void resetAd() {
        launchDelayedAdRequest();
    }
    // Carga con retardo

    protected  void launchDelayedAdRequest() {
        // The Handler posts to the calling thread's looper; resetting both flags makes
        // initAdRequest take the load branch again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initAd=false;
                showAd=false;
                initAdRequest();
            }
        }, delay);
    }


    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.currentActivity = mCurrentActivity;
    }
}
