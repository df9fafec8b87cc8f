/*
 * Opens each draw screen on its own with hand-made extras, then checks which values land in which
 * views and which rows stay hidden. MainTest and ONCEApplicationTest also use the open, text and
 * visibility helpers. open goes through Start.open, so a screen's fetch threads are waited for
 * before any check runs.
 */
package dalsadex.sorteoONCE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsadex.sorteoONCE.sorteos.cuponazo;
import dalsadex.sorteoONCE.sorteos.eurojackpot;
import dalsadex.sorteoONCE.sorteos.extraordinario;
import dalsadex.sorteoONCE.sorteos.findesemana;
import dalsadex.sorteoONCE.sorteos.ordinario;
import dalsadex.sorteoONCE.sorteos.siete39;
import dalsadex.sorteoONCE.sorteos.super11;
import dalsadex.sorteoONCE.sorteos.triplex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each draw screen, started with the extras that main puts in its tab's Intent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * extras alternate name and value, so their count must be even; with an odd count, the last
     * name throws on extras[i + 1].
     */
    static Activity open(Class<?> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Start.open(intent);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void cuponScreensShowNumberAndSerie() throws Exception {
        // The three cupón screens share ordinario's layout and code, so one check fits them all.
        for (Class<?> screen : new Class<?>[] {ordinario.class, cuponazo.class, findesemana.class}) {
            Activity cupon = open(screen, "fecha", "lunes 13 de marzo", "numero", "48213", "serie", "27");
            assertEquals("lunes 13 de marzo", text(cupon, R.id.text_fecha));
            assertEquals("48213", text(cupon, R.id.text_numero));
            assertEquals("Serie", text(cupon, R.id.label_serie));
            assertEquals("27", text(cupon, R.id.text_serie));
            // The extra serie row stays hidden on cupón screens.
            assertEquals(View.INVISIBLE, visibility(cupon, R.id.text_masserie));
        }
    }

    @Test
    public void siete39ShowsNumbersAndReintegro() throws Exception {
        Activity siete = open(siete39.class, "fecha", "lunes 13 de marzo", "numero", "1 7 15 ", "reintegro", "Reintegro 4");
        assertEquals("1 7 15 ", text(siete, R.id.text_numero));
        assertEquals("Reintegro 4", text(siete, R.id.text_serie));
        // Without a url extra, the previous-draw date must stay empty.
        assertEquals("", text(siete, R.id.text_fecha2));
    }

    @Test
    public void super11ShowsNumbersOnly() throws Exception {
        // The line break in the extra must reach the view as given.
        Activity superonce = open(super11.class, "fecha", "lunes 13 de marzo", "numero", "2 \n5 9 ");
        assertEquals("2 \n5 9 ", text(superonce, R.id.text_numero));
        assertEquals(View.INVISIBLE, visibility(superonce, R.id.text_serie));
    }

    @Test
    public void eurojackpotShowsSoles() throws Exception {
        Activity euro = open(eurojackpot.class, "fecha", "viernes 10 de marzo", "numero", "5 12 23 34 45 ", "soles", "3 8 ");
        assertEquals("5 12 23 34 45 ", text(euro, R.id.text_numero));
        assertEquals("Soles:", text(euro, R.id.label_serie));
        assertEquals("3 8 ", text(euro, R.id.text_serie));
        assertEquals(View.VISIBLE, visibility(euro, R.id.text_serie));
    }

    @Test
    public void triplexShowsPrizeTable() throws Exception {
        // Triplex puts its prize table, not a serie, in text_serie.
        Activity triple = open(triplex.class, "fecha", "lunes 13 de marzo", "numero", "482 ");
        assertEquals("482 ", text(triple, R.id.text_numero));
        assertTrue(text(triple, R.id.text_serie).startsWith("PREMIOS\n150,00 €: 3 cifras"));
    }

    @Test
    public void extraordinarioPointsToPastResults() throws Exception {
        // Started with no extras at all, since this screen needs none.
        Activity extra = open(extraordinario.class);
        // The layout's message is child 0; the banner is appended after it.
        TextView message = (TextView) ((LinearLayout) extra.findViewById(R.id.mainLayout2)).getChildAt(0);
        assertTrue(message.getText().toString().contains("Sorteos Anteriores"));
    }
}
