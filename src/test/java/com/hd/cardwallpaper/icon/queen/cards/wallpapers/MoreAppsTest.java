/*
 * Drives the more-apps screen under Robolectric after a reset install. It checks that the screen's
 * texts match values stored in preferences, and that each tile's logo and the share menu start
 * view or send intents built from those values. It also checks that both close controls finish the
 * screen, and that an ad line published through remote settings records one impression. Each test
 * opens a new screen through open().
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The more-apps screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * The five arrays run in parallel: index i pairs a title view, a logo view, a caption view,
     * the preference key for the title text and the preference key for the package part of the
     * link. All must keep eight entries in the same order, because the loop walks every array by
     * the length of TITLES.
     */
    private static final int[] TITLES = {R.id.biomedical, R.id.manpower, R.id.unanswered, R.id.jaguar,
            R.id.weighed, R.id.decorated, R.id.romance, R.id.achyut};
    private static final int[] LOGOS = {R.id.jenna, R.id.deluxe, R.id.secretly, R.id.findlaw,
            R.id.tajikistan, R.id.impossible, R.id.webmaster, R.id.macdonald};
    private static final int[] CAPTIONS = {R.id.sinks, R.id.identifier, R.id.aerosol, R.id.taraksh,
            R.id.know, R.id.forrester, R.id.cowboy, R.id.autonomous};
    private static final String[] NAMES = {"looks", "property", "aspect", "endorse", "mage", "afghan",
            "dictionary", "kosher"};
    private static final String[] PACKAGES = {"animals", "hanumant", "figs", "manuel", "restaurant",
            "vanuatu", "teacher", "gajanand"};

    @Before
    public void install() {
        // Removes the remote node, clears the preferences and launches again, so every test starts
        // from the state a new install reaches, with the preferences the assertions read through
        // App.pref.
        App.fresh();
    }

    private static MoreAppsActivity open() {
        return Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
    }

    private static String text(MoreAppsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHeaderAndEightTilesWhoseLogosOpenTheirAppsStorePages() {
        MoreAppsActivity screen = open();
        assertEquals(App.pref("lasik"), text(screen, R.id.dove));
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(App.pref(NAMES[i]), text(screen, TITLES[i]));
            assertEquals(App.pref("groovy"), text(screen, CAPTIONS[i]));
            screen.findViewById(LOGOS[i]).performClick();
            // Takes the oldest unread started intent off Robolectric's queue, so each turn reads
            // the one its own click started, as long as every click starts exactly one.
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The expected link is the value under noticed followed by the value under the package
            // key for this tile, parsed as a URI.
            assertEquals(Uri.parse(App.pref("noticed") + App.pref(PACKAGES[i])), page.getData());
        }
    }

    @Test
    public void itsCloseControlsCloseIt() {
        MoreAppsActivity screen = open();
        screen.findViewById(R.id.leroy).performClick();
        assertTrue(screen.isFinishing());

        screen = open();
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMenusShareSendsThisAppsLinkAsText() {
        MoreAppsActivity screen = open();

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_share));

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(App.pref("rotten"), share.getType());
        assertEquals(App.pref("noticed") + screen.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void itsAdLineShowsADueAd() {
        // Publishes settings whose attn41 line is built from the aghat value and 0, then
        // relaunches the picker so it stores them before the screen opens.
        App.launchWith(s -> s.attn41 = AdsTest.line(App.pref("aghat"), 0));

        assertEquals(1, AdManager.getImpressionCount(open(), App.pref("licking")));
    }
}
