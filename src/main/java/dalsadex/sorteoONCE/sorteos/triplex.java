/*
 * Shows a draw's date and winning triple from the launching intent and reuses the serie slot of
 * the main layout for a fixed prize table. All other slots, including the second result block, are
 * hidden with INVISIBLE, and nothing is fetched. A banner ad is appended to the main layout and
 * follows the activity's pause, resume and destroy calls.
 */
package dalsadex.sorteoONCE.sorteos;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dalsadex.sorteoONCE.R;
import dalsadex.sorteoONCE.baseActivity;

public class triplex extends baseActivity {

	private AdView adView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The banner is appended as the last child of mainLayout, after the views the layout
		// already holds.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(adView);

        AdRequest.Builder request = new AdRequest.Builder();

        // Requests from the emulator and the listed devices are marked as test requests.
        request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        request.addTestDevice("74895181135B3D8BC698CE664F595C78");
        request.addTestDevice("CBAB27FF03D98FAA188263D5ED7709C4");
        request.addTestDevice("5DB984C3644B025F9E5F27485CAD069F");
        request.addTestDevice("4C42BCD8403ED56BEEB08AC0F702D3AE");
        request.addTestDevice("4F5ED8334066AA248A57C46D7DD88D5F");
        request.addTestDevice("76D14B8535203AD57621D3F731691019");

        adView.loadAd(request.build());

		TextView fecha = (TextView) findViewById(R.id.text_fecha);
		fecha.setText(getIntent().getExtras().getString("fecha"));

		TextView numero = (TextView) findViewById(R.id.text_numero);
		numero.setText(getIntent().getExtras().getString("numero"));

		TextView serie = (TextView) findViewById(R.id.text_serie);
		// Set VISIBLE explicitly so the table shows whatever visibility the layout gives this
		// view.
		serie.setVisibility(View.VISIBLE);
		// The table is built in code, not read from the intent: one prize per line, each ending in
		// a newline.
		serie.setText("PREMIOS\n"
				+ "150,00 €" + ": 3 cifras " + "\n" +
				"10,00 €" + ": 3 cifras en distinto orden " + "\n" +
				"2,00 €" + ": 2 primeras cifras " + "\n" +
				"2,00 €" + ": 2 últimas cifras " + "\n" +
				"Reintegros: primera o última cifra" + "\n");

		// The label is hidden because the table carries its own PREMIOS heading.
		TextView label_serie = (TextView) findViewById(R.id.label_serie);
		label_serie.setVisibility(View.INVISIBLE);

		TextView label_masserie = (TextView) findViewById(R.id.label_masserie);
		label_masserie.setVisibility(View.INVISIBLE);

		TextView masserie = (TextView) findViewById(R.id.text_masserie);
		masserie.setVisibility(View.INVISIBLE);

		TextView fecha2 = (TextView) findViewById(R.id.text_fecha2);
		fecha2.setVisibility(View.INVISIBLE);

		TextView numero2 = (TextView) findViewById(R.id.text_numero2);
		numero2.setVisibility(View.INVISIBLE);

		TextView serie2 = (TextView) findViewById(R.id.text_serie2);
		serie2.setVisibility(View.INVISIBLE);

		TextView label_numero2 = (TextView) findViewById(R.id.label_numero2);
		label_numero2.setVisibility(View.INVISIBLE);

		TextView label_serie2 = (TextView) findViewById(R.id.label_serie2);
		label_serie2.setVisibility(View.INVISIBLE);

		TextView label_numero = (TextView) findViewById(R.id.label_numero);
		// The number label is retitled for a three-figure result.
		label_numero.setText("Triple Ganador:");
	}

	/**
	 * The banner pauses before the activity, resumes after it, and is destroyed before the
	 * activity is.
	 */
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
