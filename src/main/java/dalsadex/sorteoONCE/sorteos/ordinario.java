/*
 * Reuses siete39's screen and only relabels it: the number rows read "Número premiado" and the
 * serie row shows the "serie" extra.
 */
package dalsadex.sorteoONCE.sorteos;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalsadex.sorteoONCE.R;

/**
 * Shows a cupón draw (fecha, numero, serie) from the intent extras. It is the 7/39 screen with the
 * serie in place of the reintegro, so a "url" extra also brings in the previous draw.
 */
public class ordinario extends siete39 {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView label_numero = (TextView) findViewById(R.id.label_numero);
		label_numero.setText("Número premiado");

		TextView label_serie = (TextView) findViewById(R.id.label_serie);
		label_serie.setText("Serie");
		label_serie.setVisibility(View.VISIBLE);

		TextView serie = (TextView) findViewById(R.id.text_serie);
		serie.setText(getIntent().getExtras().getString("serie"));
	}

	@Override
	public void refreshData() {
		// Written after super.refreshData, so this label, not whatever the parent set, is what
		// label_numero2 keeps.
		super.refreshData();
		TextView label_numero2 = (TextView) findViewById(R.id.label_numero2);
		label_numero2.setText("Número premiado");
	}

	@Override
	protected String etiquetaSerie() {
		return "Serie ";
	}
}
