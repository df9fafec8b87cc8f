/*
 * Runs the past-results screens against SiteServer on 127.0.0.1. anteriores must pass its spinner
 * positions to sorteos_param unchanged, and sorteos_param must turn one month's page into rows
 * that hold a title and results hidden until tapped. Tests that need data start the server through
 * serveMarch2017, and the @After hook stops it, which frees port 443 for the next test. With no
 * server, or in a month with no draws, the screen must alert instead.
 */
package dalsadex.sorteoONCE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import dalsadex.sorteoONCE.anteriores.anteriores;
import dalsadex.sorteoONCE.anteriores.sorteos_param;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.SiteServer;

/** Past results: anteriores' choice, and sorteos_param's month of draws on the results-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnterioresTest {
    private HttpsServer site;

    @After
    public void stopSite() {
        // siteDownShowsTheConnectionAlert never starts a server, so site can be null here.
        if (site != null) {
            site.stop(0);
        }
    }

    private void serveMarch2017() throws Exception {
        // Only March 2017 counts on the month pages: the 28 February cupón falls outside it, and
        // the Fin de semana of the 11th has an empty serie field.
        site = SiteServer.start(Arrays.asList(
                "ordinario;2017-03-13;48213;27",
                "ordinario;2017-02-28;30577;14",
                "cuponazo;2017-03-10;54321;112",
                "finde;2017-03-12;11223;5",
                "finde;2017-03-11;77065;",
                "7/39;2017-03-13;1 7 15 22 29 33 38;4",
                "7/39;2017-03-09;3 9 12 18 25 31 36;0",
                "super11;2017-03-13;2 5 9 14;",
                "eurojackpot;2017-03-10;5 12 23 34 45;3 8",
                "triplex;2017-03-13;482;",
                "triplex;2017-03-12;905;"));
    }

    /** sorteos_param for a type, March (position 2) of 2017 (position 0), as anteriores starts it. */
    private static ListActivity month(int tipo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), sorteos_param.class);
        intent.putExtra("tipo", tipo);
        intent.putExtra("mes", 2);
        intent.putExtra("ano", 0);
        return (ListActivity) Start.open(intent);
    }

    /** Row i's title and its results. */
    private static String[] row(ListActivity screen, int i) {
        // With no view to recycle, the adapter builds the row anew; child 0 is the title and child
        // 1 the results.
        LinearLayout row = (LinearLayout) screen.getListAdapter().getView(i, null, screen.getListView());
        return new String[] {((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString()};
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void buttonSendsTheChosenTypeMonthAndYear() throws Exception {
        anteriores choice = (anteriores) ScreensTest.open(anteriores.class);
        ((Spinner) choice.findViewById(R.id.tipo)).setSelection(1);
        ((Spinner) choice.findViewById(R.id.mes)).setSelection(2);
        ((Spinner) choice.findViewById(R.id.ano)).setSelection(3);
        // The click must send the three spinner positions as they are: position 2 stays 2, not a
        // month number such as 3.
        choice.findViewById(R.id.boton).performClick();
        Intent started = shadowOf(choice).getNextStartedActivity();
        assertEquals(sorteos_param.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("tipo", -1));
        assertEquals(2, started.getIntExtra("mes", -1));
        assertEquals(3, started.getIntExtra("ano", -1));
    }

    @Test
    public void eachTypeListsTheMonthsDrawsNewestFirst() throws Exception {
        // The Fin de semana of the 11th has no serie: that draw is left out whole.
        serveMarch2017();
        // For each type, the entries are the first row's title and results, then the titles of the
        // later rows; the final "" is the title that the row after the last draw must have.
        String[][] expected = {
                {"Cupón Diario lunes 13 de marzo de 2017 ", "Número: 48213\nSerie 27",
                        "Fin de semana domingo 12 de marzo de 2017 ", "Cuponazo viernes 10 de marzo de 2017 ", ""},
                {"7/39 lunes 13 de marzo de 2017 ", "Combinación ganadora 1 7 15 22 29 33 38 \nReintegro 4 ",
                        "7/39 jueves 9 de marzo de 2017 ", ""},
                {"Super 11 lunes 13 de marzo de 2017 ", "Combinación ganadora 2 5 9 14 ", ""},
                {"Eurojackpot viernes 10 de marzo de 2017 ", "Números: 5 12 23 34 45 Soles: 3 8 ", ""},
                {"lunes 13 de marzo", "482", "domingo 12 de marzo", ""}};
        // tipo runs from 0 to 4 in the order of SiteServer's TIPOS: cupones, 7/39, Super 11,
        // Eurojackpot, Triplex.
        for (int tipo = 0; tipo < expected.length; tipo++) {
            ListActivity screen = month(tipo);
            String[] rows = expected[tipo];
            assertEquals(rows[0], row(screen, 0)[0]);
            assertEquals(rows[1], row(screen, 0)[1]);
            // From 2 on, entry i is row i - 1's title, because the first row took entries 0 and 1;
            // for the cupones, entry 4 is row 3.
            for (int i = 2; i < rows.length; i++) {
                assertEquals(rows[i], row(screen, i - 1)[0]);
            }
        }
    }

    @Test
    public void tappingARowShowsItsResults() throws Exception {
        serveMarch2017();
        ListActivity screen = month(1);
        LinearLayout first = (LinearLayout) screen.getListAdapter().getView(0, null, screen.getListView());
        // Results start out GONE, so they take no space until the row is tapped.
        assertEquals(View.GONE, first.getChildAt(1).getVisibility());
        screen.getListView().performItemClick(first, 0, 0);
        // Asks the adapter for row 0 again, handing back the same view, so the check sees what the
        // adapter sets after the click.
        first = (LinearLayout) screen.getListAdapter().getView(0, first, screen.getListView());
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
    }

    @Test
    public void monthWithoutDrawsAlertsAndAceptarClosesTheScreen() throws Exception {
        serveMarch2017();
        // Eurojackpot (3) in April (3) of 2017: the served data has no such draw, so the page
        // lists none.
        ListActivity screen = (ListActivity) Start.open(new Intent(RuntimeEnvironment.getApplication(), sorteos_param.class)
                .putExtra("tipo", 3).putExtra("mes", 3).putExtra("ano", 0));
        assertTrue(shadowOf(alert()).getMessage().toString().startsWith("Error: Revise los datos en ese intervalo temporal."));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click left queued on the main looper before checking that the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void siteDownShowsTheConnectionAlert() throws Exception {
        // Nothing listens on port 443 here, so the fetch fails.
        month(0);
        assertEquals("No ha sido posible contactar con el servidor de datos.", shadowOf(alert()).getMessage().toString());
    }
}
