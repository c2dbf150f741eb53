/*
 * Checks the prompt screen that follows a set: its texts, where the rate button leads, its two ad
 * lines, and how it closes. The setup step does a reset install and one set click, so every test
 * starts with the counters a single set leaves. rate() clicks and returns the next started intent.
 * The outcomes turn on the silent, ishit, endure and buckley preferences, which are either written
 * by the app or put in directly by a test.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The prompt screen after a wallpaper is set or saved. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    @Before
    public void setAWallpaper() {
        App.fresh();
        // The set click writes the preferences the prompt reads; the picker test shows it leaves
        // ishit and populated at 1.
        App.launch().findViewById(R.id.craps).performClick();
    }

    private static String text(PromptActivity prompt, int id) {
        return ((TextView) prompt.findViewById(id)).getText().toString();
    }

    private static PromptActivity open() {
        return Robolectric.buildActivity(PromptActivity.class).setup().get();
    }

    /**
     * Returns the oldest unread started intent, or null if nothing was started. Two calls on one
     * screen therefore read each click's intent in turn.
     */
    private static Intent rate(PromptActivity prompt) {
        prompt.findViewById(R.id.childhood).performClick();
        return shadowOf(prompt).getNextStartedActivity();
    }

    @Test
    public void showsWhatWasDoneAndTheRatingPromptWhoseRateOpensTheStorePageOnce() {
        PromptActivity prompt = open();
        assertEquals(App.pref("trimmed"), text(prompt, R.id.twelve));
        assertEquals(App.pref("fund"), text(prompt, R.id.horizontal));
        assertEquals(App.pref("shapiro"), text(prompt, R.id.birthdays));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.latvia).getVisibility());

        Intent store = rate(prompt);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(App.pref("noticed") + prompt.getPackageName()), store.getData());
        // The first rate sets silent to 1. Then the second rate on the same screen opens more
        // apps, and a newly opened prompt shows the served text with latvia gone.
        assertEquals(1, App.prefs().getLong("silent", 0));

        assertEquals(MoreAppsActivity.class.getName(), rate(prompt).getComponent().getClassName());
        PromptActivity again = open();
        assertEquals(App.pref("served"), text(again, R.id.birthdays));
        assertEquals(View.GONE, again.findViewById(R.id.latvia).getVisibility());
    }

    @Test
    public void rateOpensTheStoreAppWhenItIsInstalled() {
        // Registers a resolvable activity in the package under five for the page URI, so the
        // package manager reports a match for it. The rate intent must then target that package
        // and carry the new-task flag.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = App.pref("five");
        store.activityInfo.name = "StorePage";
        String page = App.pref("receptors") + RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), store);

        Intent opened = rate(open());

        assertEquals(Uri.parse(page), opened.getData());
        assertEquals(App.pref("five"), opened.getComponent().getPackageName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void afterRatingEndureAndTheCountsParityChooseTheLinkOrMoreApps() {
        // silent at 1 marks the prompt as already rated, so rate no longer goes to the store page.
        App.prefs().edit().putLong("silent", 1).commit();
        String link = App.pref("vidyut") + App.pref("joints");

        // endure holds the labour value upper-cased and still picks the link, so the choice does
        // not depend on the letter case of endure.
        App.launchWith(s -> s.endure = App.pref("labour").toUpperCase());
        Intent opened = rate(open());
        assertEquals(Uri.parse(link), opened.getData());
        // The flags must equal the integer stored under bahrain exactly, not just include it.
        // After this rate, buckley holds the same value as capsule.
        assertEquals(Integer.parseInt(App.pref("bahrain")), opened.getFlags());
        assertEquals(App.pref("capsule"), App.pref("buckley"));

        App.launchWith(s -> s.endure = App.pref("jwalia"));
        assertEquals(Uri.parse(link), rate(open()).getData());
        App.prefs().edit().putLong("ishit", 1).commit();
        // Between the last two rates only ishit is written and a new prompt opened, and the target
        // moves from the link to more apps.
        assertEquals(MoreAppsActivity.class.getName(), rate(open()).getComponent().getClassName());
    }

    @Test
    public void itsAdLinesShowAnAdOnOpeningAndAReadyAdOnWatch() {
        PromptActivity plain = open();
        plain.findViewById(R.id.watch).performClick();
        // With no ad lines published, watch simply finishes the prompt.
        assertTrue(plain.isFinishing());

        App.launchWith(s -> {
            s.attn31 = AdsTest.line(App.pref("fucked"), 0);
            s.attn32 = AdsTest.line(App.pref("chancellor"), 0);
        });
        PromptActivity prompt = open();
        // Opening the prompt records one impression for the writers key; watch then shows the
        // ready ad, keeps the prompt open and records one for transplant.
        assertEquals(1, AdManager.getImpressionCount(prompt, App.pref("writers")));
        prompt.findViewById(R.id.watch).performClick();
        assertFalse(prompt.isFinishing());
        assertEquals(1, AdManager.getImpressionCount(prompt, App.pref("transplant")));
        assertEquals(App.pref("mandan"), App.pref("buckley"));
    }

    @Test
    public void closeClosesAndReturningKeepsItOnlyForItsOwnMarks() {
        ActivityController<PromptActivity> controller = Robolectric.buildActivity(PromptActivity.class).setup();
        // With buckley set to graphic, the prompt survives two pause-resume rounds. Once buckley
        // holds capsule, the value a link rate writes, the next resume finishes it.
        App.prefs().edit().putString("buckley", App.pref("graphic")).commit();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        App.prefs().edit().putString("buckley", App.pref("capsule")).commit();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());

        PromptActivity prompt = open();
        // girls is a close control that finishes the prompt directly.
        prompt.findViewById(R.id.girls).performClick();
        assertTrue(prompt.isFinishing());
    }
}
