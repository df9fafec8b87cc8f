/*
 * Uses the messages that ONCEApplication logs under its TAG to check how the interstitial is
 * loaded, shown and loaded again as screens open. It also checks that the application tracks the
 * activity the user returns to.
 */
package dalsadex.sorteoONCE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dalsadex.sorteoONCE.anteriores.anteriores;
import dalsadex.sorteoONCE.sorteos.super11;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ONCEApplicationTest {

    /**
     * Keeps only the message texts, in log order.
     */
    private static List<String> adLog() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ONCEApplication.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void firstScreenLoadsTheInterstitialNextShowsItAndThirtySecondsLaterANewOneLoads() throws Exception {
        ScreensTest.open(super11.class, "fecha", "", "numero", "");
        assertEquals(Arrays.asList("onAdLoaded", "Inicializar"), adLog());

        // The second screen shows the loaded ad; InterstitialAd.show here reports it closed at
        // once, so onAdClosed follows.
        ScreensTest.open(super11.class, "fecha", "", "numero", "");
        assertEquals(Arrays.asList("onAdLoaded", "Inicializar", "ya inicializado", "mostrando", "onAdClosed"), adLog());

        // 29 s of main-looper time add nothing; the 30th second must bring a new load and its
        // "Inicializar".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(5, adLog().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("onAdLoaded", "Inicializar", "ya inicializado", "mostrando", "onAdClosed", "onAdLoaded",
                "Inicializar"), adLog());
    }

    @Test
    public void screenReturnedToIsTheOneTheNextAdIsBuiltOn() {
        // The first screen is stopped, a second one lives and dies, then the first comes back: the
        // current one must be the first, not the destroyed second.
        ActivityController<anteriores> first = Robolectric.buildActivity(anteriores.class).setup().pause().stop();
        Robolectric.buildActivity(anteriores.class).setup().pause().stop().destroy();
        first.restart().resume();
        assertSame(first.get(), ((ONCEApplication) RuntimeEnvironment.getApplication()).getCurrentActivity());
    }
}
