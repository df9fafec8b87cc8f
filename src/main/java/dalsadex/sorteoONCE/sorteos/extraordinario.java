/*
 * Shows the extra layout, which carries no draw of its own, and adds a banner AdView under its
 * contents. The activity's pause, resume and destroy are passed on to that banner, so it stops and
 * restarts with the screen.
 */
package dalsadex.sorteoONCE.sorteos;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dalsadex.sorteoONCE.R;
import dalsadex.sorteoONCE.baseActivity;

/**
 * main reads no extraordinario draw yet, so this screen only says where its results are.
 */
public class extraordinario extends baseActivity {

	private AdView adView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout2);
		// addView appends, so the layout's own message stays its first child, which is where
		// ScreensTest reads it.
		layout.addView(adView);

		AdRequest.Builder request = new AdRequest.Builder();
		request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adView.loadAd(request.build());
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
