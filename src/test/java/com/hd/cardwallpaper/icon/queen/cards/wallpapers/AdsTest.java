/*
 * Tests the app's ad code under Robolectric: each test writes ad lines into the stored settings
 * through App helpers, launches the picker or another screen, and then checks per-tag impression
 * counts, whether an ad is ready, and any countdown screen started. Ad lines are comma lists
 * parsed by AdSettings, and line builds one that is due on every request. App.fresh runs before
 * each test, so impression counts build up across the launches within a single test.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Ad lines gate, load, show and count ads on the network that they name. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Static and not reset by freshInstall, so it keeps rising across every test in the class.
     */
    private static int placements;

    @Before
    public void freshInstall() {
        App.fresh();
    }

    /** An ad line that is due on every request: counts under 5, first threshold 0, every time. */
    static String line(String network, long countdown) {
        // For the network stored under "aghat", the id carries a counter that rises on every call,
        // so two lines built for one launch get different ids; other networks get one id per
        // network.
        String id = network.equals(App.pref("aghat")) ? "game#placement" + ++placements : "unit-" + network;
        // The fields are max count 5, the given countdown, max clicks 5, then thresholds 0, 1 and
        // 99, the network and the id.
        return "5," + countdown + ",5,0,1,99," + network + "," + id;
    }

    @Test
    public void aDueAdLoadsAndShowsOnEachNetworkAndCountsTodaysImpression() {
        String tag = App.pref("hanuman");
        String[] networks = {App.pref("fucked"), App.pref("chancellor"), App.pref("aghat")};
        for (int i = 0; i < networks.length; i++) {
            String network = networks[i];
            // launchWith edits the settings in the lambda before the picker starts, and each round
            // sets both attn21 and attn22.
            WallpaperPickerActivity picker = App.launchWith(s -> {
                s.attn21 = line(network, 0);
                s.attn22 = line(network, 0);
            });

            // Counts from earlier rounds remain, so round i (counting from 0) sees i+1: 1, then 2,
            // then 3.
            assertEquals(i + 1, AdManager.getImpressionCount(picker, tag));
            // Every ad shown counts under "committing" too: each round's loaded one and gallery one.
            assertEquals(2 * i + 1, AdManager.getImpressionCount(picker, App.pref("committing")));
            // After a shown ad, "buckley" is expected to read the same value as "mandan".
            assertEquals(App.pref("mandan"), App.pref("buckley"));
            assertTrue(AdManager.isAdReady(picker));
            assertTrue(showsFromTheGallery(picker));
        }
    }

    /** Asks the gallery for views, as scrolling it does, until the preloaded ad shows. */
    private static boolean showsFromTheGallery(WallpaperPickerActivity picker) {
        Gallery gallery = picker.findViewById(R.id.founding);
        long shown = AdManager.getImpressionCount(picker, App.pref("refinement"));
        // The loop is inclusive, so it makes boring+6 requests at most; with boring 3 that is up
        // to 9 views.
        for (long i = 0; i <= App.stored().boring + 5; i++) {
            gallery.getAdapter().getView(0, null, gallery);
            if (AdManager.getImpressionCount(picker, App.pref("refinement")) > shown) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAdLineThatAsksForItShowsTheAdAfterTheCountdownScreen() {
        WallpaperPickerActivity picker = App.launchWith(s -> s.attn21 = line(App.pref("fucked"), 3000));

        // A countdown above 0 makes the picker start CountdownActivity instead, and the impression
        // is already counted by this point.
        Intent countdown = shadowOf(picker).getNextStartedActivity();
        assertEquals(CountdownActivity.class.getName(), countdown.getComponent().getClassName());
        assertEquals(1, AdManager.getImpressionCount(picker, App.pref("hanuman")));
        assertEquals(App.pref("graphic"), App.pref("buckley"));

        CountdownActivity screen = Robolectric.buildActivity(CountdownActivity.class, countdown).setup().get();
        // Its white words need the dark background that its theme gives.
        TypedValue background = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(Color.BLACK, background.data);
        // The screen closes only after the main looper is advanced by the full 3000 ms countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().hasExtra(App.pref("rene")));

        // Returning the countdown's result to the picker moves "buckley" from the "graphic" value
        // to the "mandan" value.
        shadowOf(picker).receiveResult(countdown, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(App.pref("mandan"), App.pref("buckley"));
    }

    @Test
    public void aPreloadedAdShowsFromTheGalleryAndIsDestroyedWhenThePickerCloses() {
        App.launchWith(s -> s.attn22 = line(App.pref("fucked"), 0));
        // A second picker is built so the test can drive its lifecycle through to destroy.
        ActivityController<WallpaperPickerActivity> controller = Robolectric.buildActivity(WallpaperPickerActivity.class).setup();
        WallpaperPickerActivity picker = controller.get();
        String tag = App.pref("refinement");
        assertTrue(AdManager.isAdReady(picker));
        // Being preloaded is not yet a show: "refinement" stays at 0 until the gallery asks for a
        // view.
        assertEquals(0, AdManager.getImpressionCount(picker, tag));

        assertTrue(showsFromTheGallery(picker));
        assertEquals(App.pref("mandan"), App.pref("buckley"));

        controller.pause().stop().destroy();
        assertFalse(AdManager.isAdReady(picker));
    }

    @Test
    public void onReturningThePickerPreloadsItsAdAgainAfterAnotherScreensAd() {
        AppSettings settings = App.stored();
        settings.attn22 = line(App.pref("fucked"), 0);
        settings.attn32 = line(App.pref("chancellor"), 0);
        App.publish(settings);
        ActivityController<WallpaperPickerActivity> controller = Robolectric.buildActivity(WallpaperPickerActivity.class).setup();
        assertTrue(AdManager.isAdReady(controller.get()));

        controller.pause();
        // Setting up PromptActivity uses attn32, and afterwards the picker's preloaded ad is no
        // longer ready.
        Robolectric.buildActivity(PromptActivity.class).setup().pause();
        assertFalse(AdManager.isAdReady(controller.get()));
        controller.resume();

        assertTrue(AdManager.isAdReady(controller.get()));
        // Resuming the picker loads its own ad again, so the last tag returns to "refinement".
        assertEquals(App.pref("refinement"), AdManager.lastAdTag);
    }

    @Test
    public void noAdIsShownPastTodaysCountsOrWhileRatedOrLeftOutByTheSlot() {
        String fucked = App.pref("fucked");
        // A max count of 1 lets the first launch show an ad, and the second launch adds nothing.
        WallpaperPickerActivity picker = App.launchWith(s -> s.attn21 = "1,0,5,0,1,99," + fucked + ",unit");
        assertEquals(1, AdManager.getImpressionCount(picker, App.pref("hanuman")));
        App.launch();
        assertEquals(1, AdManager.getImpressionCount(picker, App.pref("hanuman")));

        picker = App.launchWith(s -> s.attn21 = line(fucked, 0));
        long shown = AdManager.getImpressionCount(picker, App.pref("hanuman"));
        // With "silent" set to 1, a launch adds no impression; it is reset so that only slides 0
        // blocks the next launch.
        App.prefs().edit().putLong("silent", 1).commit();
        App.launch();
        App.prefs().edit().putLong("silent", 0).commit();
        App.launchWith(s -> s.slides = 0);
        assertEquals(shown, AdManager.getImpressionCount(picker, App.pref("hanuman")));
    }

    @Test
    public void anAdThatFailsToLoadIsNotCounted() {
        // Parsing strips the spaces from the id, which leaves it empty; the load fails and nothing
        // is counted.
        WallpaperPickerActivity picker = App.launchWith(s -> s.attn21 = "5,0,5,0,1,99," + App.pref("chancellor") + ", ");

        assertEquals(0, AdManager.getImpressionCount(picker, App.pref("hanuman")));
    }

    @Test
    public void shouldShowAdCountsEveryRequestAndIsDueEveryTimesAfterTheFirstAfter() {
        // get() without setup skips onCreate, so no launch-time ad changes the counts.
        WallpaperPickerActivity picker = Robolectric.buildActivity(WallpaperPickerActivity.class).get();
        // The stored value 4 under "absentcadence" is used in the last check.
        App.prefs().edit().putLong("absentcadence", 4).commit();
        boolean[] due = new boolean[6];
        for (int i = 0; i < due.length; i++) {
            due[i] = AdManager.shouldShowAd(picker, "cadence", 2L, 3L, 5L);
        }
        // With first 2 and every 3, requests 1 and 2 are not due, request 3 is due, and after that
        // every third request, so 6 is due too.
        assertEquals("[false, false, true, false, false, true]", java.util.Arrays.toString(due));
        // Dropping the last argument from 5 to the stored 4 makes even a first-0, every-1 call not
        // due.
        assertFalse(AdManager.shouldShowAd(picker, "cadence", 0L, 1L, 4L));
    }

    @Test
    public void adSettingsParsesAnAdLineOrLeavesEverythingEmpty() {
        // Spaces are trimmed from numbers and removed from the network and id, the network is
        // lowercased, a second threshold of 0 reads as 1, and fields after the eighth are ignored.
        AdSettings line = new AdSettings(" 3,1 ,2,10,0,5,Ad Mob,unit 7,extra");
        assertEquals(3, line.maxCount);
        assertEquals(1, line.countdownMillis);
        assertEquals(2, line.maxClicks);
        assertEquals(10, line.firstThreshold);
        assertEquals(1, line.secondThreshold);
        assertEquals(5, line.thirdThreshold);
        assertEquals("admob", line.network);
        assertEquals("unit7", line.adId);

        // Too few fields, or a countdown or threshold that is blank or not numeric, each leave the
        // whole line at zeros and empty strings.
        for (String bad : new String[] {"3,1,2,10,0,5,key", "3,x,2,10,0,5,key,id", "3,1,2, ,0,5,key,id",
                "3,1,2,x,0,5,key,id", "3,1,2,10,y,5,key,id", "3,1,2,10,0, ,key,id"}) {
            AdSettings empty = new AdSettings(bad);
            assertEquals(0, empty.maxCount + empty.maxClicks + empty.secondThreshold + empty.thirdThreshold);
            assertEquals("", empty.network + empty.adId);
        }
    }
}
