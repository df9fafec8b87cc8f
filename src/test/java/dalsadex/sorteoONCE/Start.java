/*
 * Runs the whole app once against SiteServer and prints what each screen shows. open is the
 * launcher every test here shares: it builds an activity, blocks until the threads it started have
 * ended, then runs what they posted to the main looper. start needs -Ddraws, plus site.keystore
 * and site.storepass for SiteServer, and it stops the server even when a step throws.
 */
package dalsadex.sorteoONCE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import server.SiteServer;

/**
 * The README's start: serves the draws of -Ddraws on the results-site stand-in, launches the app's
 * launcher activity, then does the TabHost's part, starting every tab's screen and printing it, then
 * opens the past results of one month from the menu and prints their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpsServer site = SiteServer.start(SiteServer.read(System.getProperty("draws")));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher activity must be the TabActivity that builds the tabs.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            TabActivity home = (TabActivity) open(launch);
            TabHost tabHost = home.getTabHost();
            List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
            for (TabHost.TabSpec tab : tabs) {
                ShadowTabHost.ShadowTabSpec spec = shadowOf(tab);
                Activity screen = open(spec.getContentAsIntent());
                System.out.println("== " + spec.getIndicatorLabel());
                print(screen.findViewById(android.R.id.content));
            }
            // Menu "Sorteos Anteriores": the month of -Dtipo (anteriores' position), -Dmes (1 to 12) and -Dano.
            shadowOf(home).clickMenuItem(1);
            // The menu item started anteriores, and open builds it from that Intent. Year position
            // is 2017 minus the year, so -Dano=2015 gives 2; -Dmes 3 gives position 2, March.
            Activity choice = open(shadowOf(home).getNextStartedActivity());
            ((Spinner) choice.findViewById(R.id.tipo)).setSelection(Integer.getInteger("tipo", 0));
            ((Spinner) choice.findViewById(R.id.mes)).setSelection(Integer.getInteger("mes", 3) - 1);
            ((Spinner) choice.findViewById(R.id.ano)).setSelection(2017 - Integer.getInteger("ano", 2017));
            choice.findViewById(R.id.boton).performClick();
            ListActivity month = (ListActivity) open(shadowOf(choice).getNextStartedActivity());
            System.out.println("== Sorteos Anteriores");
            for (int i = 0; i < month.getListAdapter().getCount(); i++) {
                ViewGroup row = (ViewGroup) month.getListAdapter().getView(i, null, month.getListView());
                for (int j = 0; j < row.getChildCount(); j++) {
                    CharSequence text = ((TextView) row.getChildAt(j)).getText();
                    // Hidden results are printed too: unlike print, this loop skips only empty
                    // texts and never checks isShown.
                    if (text.length() > 0) {
                        System.out.println(text);
                    }
                }
            }
        } finally {
            site.stop(0);
        }
    }

    /** Starts the Intent's screen, waits for the fetches it starts and runs what they post back. */
    static Activity open(Intent intent) throws Exception {
        // Threads already alive are marked seen, so only the ones the screen starts are waited
        // for.
        Set<Thread> seen = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Repeats until a pass finds no new thread, since a joined thread may have started
        // another; each thread is joined at most once, for up to 20 s.
        for (boolean waited = true; waited; ) {
            waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Daemon threads are skipped, such as the one that screenRunsWhileTheHomePageLoads
                // starts to close its socket later.
                if (seen.add(thread) && !thread.isDaemon()) {
                    thread.join(20000);
                    waited = true;
                }
            }
        }
        // Runs what the threads posted back, so the views hold their results when open returns.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so rows left GONE are not
        // printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
