/*
 * Builds on super11's screen: its onCreate runs first so the views exist, then the serie row,
 * which ScreensTest shows super11 leaving invisible, becomes a visible "Soles:" row filled from
 * the "soles" extra.
 */
package dalsadex.sorteoONCE.sorteos;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalsadex.sorteoONCE.R;

/**
 * The Super 11 screen with the two soles from the intent extras shown under label_serie.
 */
public class eurojackpot extends super11 {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView label_serie = (TextView) findViewById(R.id.label_serie);
		label_serie.setText("Soles:");
		label_serie.setVisibility(View.VISIBLE);

		TextView serie = (TextView) findViewById(R.id.text_serie);
		serie.setText(getIntent().getExtras().getString("soles"));
		serie.setVisibility(View.VISIBLE);
	}
}
