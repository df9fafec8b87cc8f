/*
 * Starts main against SiteServer and checks what it builds from the home page: eight tabs whose
 * Intents carry each game's latest draw, and the previous-draw screens those Intents open. Most
 * tests share DRAWS; some copy it and add or drop a line, and one overrides a single page. A
 * missing game, an unreachable site or a slow one must still end with all eight tabs and an alert.
 */
package dalsadex.sorteoONCE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TabHost;

import com.sun.net.httpserver.HttpsServer;

import dalsadex.sorteoONCE.anteriores.anteriores;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.SiteServer;

/** main's home page, its tabs and its menu, on the results-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Two cuponazos and two 7/39 draws give those games a previous draw to fetch; the newer one by
     * date is what the home page must show.
     */
    private static final List<String> DRAWS = Arrays.asList(
            "ordinario;2026-12-10;48213;27",
            "cuponazo;2026-12-11;54321;112",
            "cuponazo;2026-12-04;09876;45",
            "finde;2026-12-13;11223;5",
            "7/39;2026-12-14;1 7 15 22 29 33 38;4",
            "7/39;2026-12-10;3 9 12 18 25 31 36;0",
            "super11;2026-12-14;2 5 9 14 18 23;",
            "eurojackpot;2026-12-12;5 12 23 34 45;3 8",
            "triplex;2026-12-09;482;");

    private HttpsServer site;

    @After
    public void stopSite() {
        if (site != null) {
            site.stop(0);
        }
    }

    private main openMain() throws Exception {
        return (main) ScreensTest.open(main.class);
    }

    private static List<TabHost.TabSpec> tabs(main home) {
        // TabHost gives no list of its specs, so the shadow's private tabSpecs field is read.
        return ReflectionHelpers.getField(shadowOf(home.getTabHost()), "tabSpecs");
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void assertDraws(main home) {
        // Home-page dates carry no year, unlike the previous-draw dates checked in
        // previousDrawIsShownOnceFetched.
        assertEquals("jueves 10 de diciembre", home.iordi.getStringExtra("fecha"));
        assertEquals("48213", home.iordi.getStringExtra("numero"));
        assertEquals("27", home.iordi.getStringExtra("serie"));
        assertEquals("54321", home.icupo.getStringExtra("numero"));
        assertEquals("112", home.icupo.getStringExtra("serie"));
        // url extras hold the game block's relative link, "resultados/" plus its path; the slash
        // in 7/39 becomes a dash.
        assertEquals("resultados/cuponazo", home.icupo.getStringExtra("url"));
        assertEquals("domingo 13 de diciembre", home.ifinde.getStringExtra("fecha"));
        assertEquals("11223", home.ifinde.getStringExtra("numero"));
        assertEquals("1 7 15 22 29 33 38 ", home.isiete.getStringExtra("numero"));
        // The reintegro keeps its label, and number lists end in a space.
        assertEquals("Reintegro 4", home.isiete.getStringExtra("reintegro"));
        assertEquals("resultados/7-39", home.isiete.getStringExtra("url"));
        assertEquals("sábado 12 de diciembre", home.ieuro.getStringExtra("fecha"));
        assertEquals("5 12 23 34 45 ", home.ieuro.getStringExtra("numero"));
        assertEquals("3 8 ", home.ieuro.getStringExtra("soles"));
        assertEquals("482 ", home.itriple.getStringExtra("numero"));
    }

    @Test
    public void homePageGivesEightTabsWithTheirDraws() throws Exception {
        site = SiteServer.start(DRAWS);
        main home = openMain();
        List<String> labels = new ArrayList<String>();
        for (TabHost.TabSpec tab : tabs(home)) {
            labels.add(shadowOf(tab).getIndicatorLabel());
        }
        assertEquals(Arrays.asList("Extraordinario", "Ordinario", "Cuponazo", "Fin de semana", "7/39", "Super 11",
                "EuroJackPot", "Triplex"), labels);
        // The tab holds the very Intent in itriple, not a copy, so its extras are what the Triplex
        // screen gets.
        assertSame(home.itriple, shadowOf(tabs(home).get(7)).getContentAsIntent());
        assertDraws(home);
        assertEquals("lunes 14 de diciembre", home.isuper.getStringExtra("fecha"));
        // Super 11's first number must stand on its own line, followed by the rest, each line
        // ending in a space.
        assertEquals("2 \n5 9 14 18 23 \n", home.isuper.getStringExtra("numero"));
        // With the site up, the last dialog is the progress one, so no error alert followed it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void extraordinarioBlockShiftsNoRow() throws Exception {
        List<String> draws = new ArrayList<String>(DRAWS);
        // SiteServer puts this block first on the home page; every other game must still be read
        // from the same places.
        draws.add("extraordinario;2026-12-05;65432;061");
        site = SiteServer.start(draws);
        main home = openMain();
        assertDraws(home);
        assertEquals("2 \n5 9 14 18 23 \n", home.isuper.getStringExtra("numero"));
    }

    @Test
    public void missingGameWarnsAndTheOthersAreStillRead() throws Exception {
        List<String> draws = new ArrayList<String>(DRAWS);
        // SiteServer leaves an empty div where the Super 11 block was.
        draws.remove("super11;2026-12-14;2 5 9 14 18 23;");
        site = SiteServer.start(draws);
        main home = openMain();
        assertEquals(8, tabs(home).size());
        assertDraws(home);
        assertNull(home.isuper.getStringExtra("numero"));
        assertEquals("Error en el servidor principal de datos", alert().split(":")[0]);
    }

    @Test
    public void siteDownShowsTheConnectionAlert() throws Exception {
        main home = openMain();
        assertEquals("No ha sido posible contactar con el servidor de datos.", alert());
        assertEquals(8, tabs(home).size());
    }

    @Test
    public void previousDrawIsShownOnceFetched() throws Exception {
        site = SiteServer.start(DRAWS);
        main home = openMain();
        // Start.open waits for the fetch threads, so the previous draw is in place when the texts
        // are read.
        Activity siete = Start.open(home.isiete);
        assertEquals("jueves 10 de diciembre de 2026", ScreensTest.text(siete, R.id.text_fecha2));
        assertEquals("3 9 12 18 25 31 36 ", ScreensTest.text(siete, R.id.text_numero2));
        assertEquals("Reintegro 0", ScreensTest.text(siete, R.id.text_serie2));
        Activity cupon = Start.open(home.icupo);
        assertEquals("viernes 4 de diciembre de 2026", ScreensTest.text(cupon, R.id.text_fecha2));
        assertEquals("09876 ", ScreensTest.text(cupon, R.id.text_numero2));
        assertEquals("Serie 45", ScreensTest.text(cupon, R.id.text_serie2));
        Activity finde = Start.open(home.ifinde);
        // Fin de semana has a single draw, so its listing offers none and the previous-draw date
        // stays empty.
        assertEquals("", ScreensTest.text(finde, R.id.text_fecha2));
    }

    @Test
    public void listingWithoutALinkLeavesThePreviousDrawOut() throws Exception {
        site = SiteServer.start(DRAWS);
        // This context is more specific than SiteServer's "/", so the 7/39 listing comes from
        // here: one div.intcont with no link in it.
        site.createContext("/resultados/7-39", exchange -> {
            byte[] page = "<html><body><div class=\"intcont\"><span>Sin sorteos</span></div></body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on a fetch thread would not fail the test by itself, so the default handler
        // collects it; finally puts the old handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Activity siete = Start.open(openMain().isiete);
            assertEquals("", ScreensTest.text(siete, R.id.text_fecha2));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Arrays.asList(), crashes);
    }

    @Test
    public void screenRunsWhileTheHomePageLoads() throws Exception {
        // A plain socket with backlog 1 that never accepts: connections are queued but never
        // answered, so the download hangs.
        ServerSocket silent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"));
        // Closes the site after 5 s, so an onCreate that waits for the download returns and fails here.
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(5000);
                silent.close();
            } catch (Exception e) {
            }
        });
        later.setDaemon(true);
        later.start();
        // Built directly, not through Start.open, so setup returns without waiting for the
        // download.
        main home = Robolectric.buildActivity(main.class).setup().get();
        assertTrue(home.cargando);
        // Closing the socket ends the hung download, which must then fail.
        silent.close();
        // The tabs only appear once the failed download is posted back, so the main looper is run
        // until they do.
        while (tabs(home).isEmpty()) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("No ha sido posible contactar con el servidor de datos.", alert());
    }

    @Test
    public void menuShowsTheNoticeAndOpensPastResults() throws Exception {
        main home = openMain();
        shadowOf(home).clickMenuItem(2);
        assertEquals("Los datos mostrados en esta aplicación son provisionales.", alert().split("\n")[0]);
        shadowOf(home).clickMenuItem(1);
        assertEquals(anteriores.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
