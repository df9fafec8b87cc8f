/*
 * Shows a form for picking a draw type, a month and a year, and on the button press opens
 * sorteos_param with the three spinner positions as integer extras "tipo", "mes" and "ano". The
 * positions are passed as indexes, not text, so sorteos_param reads them against its own parallel
 * arrays. For that reason the order of tipos, meses and anos here must match tipos, mes and anio
 * there. The date picker is looked up but hidden, so only the spinners take input.
 */
package dalsadex.sorteoONCE.anteriores;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import dalsadex.sorteoONCE.R;
import dalsadex.sorteoONCE.baseActivity;

public class anteriores extends baseActivity {
    private Spinner stipo;
    /**
     * Order must match sorteos_param's tipos and rutas, because the selected position picks the
     * URL fragment and the XPath there.
     */
    private static final String[] tipos = { "Cupón", "7/39", "Super Once", "EuroJackPot","Triplex" };
    private Spinner smes;
    private static final String[] meses = { "enero","febrero","marzo","abril","mayo","junio","julio","agosto","septiembre","octubre","noviembre","diciembre" };
    private Spinner sano;
    /**
     * Newest year first, so position 0 is "2017", the same index sorteos_param's anio uses.
     */
    private static final String[] anos = { "2017","2016","2015","2014","2013","2012","2011","2010","2009","2008","2007","2006","2005","2004","2003","2002","2001","2000","1999","1998","1997","1996"};
    private DatePicker calendary;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anteriores);
        stipo = (Spinner) findViewById(R.id.tipo);
        ArrayAdapter<String> adaptertipo = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tipos);
        adaptertipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stipo.setAdapter(adaptertipo);
        smes = (Spinner) findViewById(R.id.mes);
        ArrayAdapter<String> adaptermes = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, meses);
        adaptermes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smes.setAdapter(adaptermes);
        sano = (Spinner) findViewById(R.id.ano);
        ArrayAdapter<String> adapterano = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, anos);
        adapterano.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sano.setAdapter(adapterano);
        Button button = (Button) findViewById(R.id.boton);
        button.setOnClickListener(mButtonListener);
        calendary = (DatePicker) findViewById(R.id.calendario);
        // Month and year spinners stay visible while the calendar is set to GONE, so it never
        // takes input.
        smes.setVisibility(View.VISIBLE);
        sano.setVisibility(View.VISIBLE);
        calendary.setVisibility(View.GONE);

    }

    // Create an anonymous implementation of OnClickListener
    private View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent sorteos2 = new Intent(getApplicationContext(), sorteos_param.class);
            // Positions are zero-based: picking "marzo" sends mes=2, which sorteos_param uses both
            // as an index and, plus one, as "?mes=3".
            sorteos2.putExtra("tipo", stipo.getSelectedItemPosition());
            sorteos2.putExtra("mes", smes.getSelectedItemPosition());
            sorteos2.putExtra("ano", sano.getSelectedItemPosition());
            startActivity(sorteos2);
        }
    };

}
