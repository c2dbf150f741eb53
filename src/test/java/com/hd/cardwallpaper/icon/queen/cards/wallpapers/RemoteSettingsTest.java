/*
 * Checks how a picker launch reconciles the settings JSON stored under circles with the remote
 * node. A missing node is seeded with defaults, and a node with another count is brought in and
 * applied. A count of 999 is taken only at the right stored count, and offline the stored copy
 * applies only when treat equals serv. The flags inserting and lambda are read back as evidence of
 * which settings took effect. Each test starts from App.fresh and records serv first.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WallpaperPickerActivity keeps its stored settings in step with the remote node, then applies them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    private long serv;

    @Before
    public void freshInstall() {
        App.fresh();
        // serv is stored as a string; the seeded node's count and the stored treat are both
        // expected to equal it.
        serv = Long.parseLong(App.pref("serv"));
    }

    private AppSettings remote() {
        // The one-element array lets the anonymous listener hand out its result. The in-process
        // database calls onDataChange before addListenerForSingleValueEvent returns, so found[0]
        // is already set at the return.
        AppSettings[] found = new AppSettings[1];
        App.node().addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                SettingsNode node = snapshot.getValue(SettingsNode.class);
                // The node must hold a value here, or getValue gives null. Its count must equal
                // serv, which holds after fresh but not once publish has written treat plus one.
                assertEquals(serv, node.contrary);
                found[0] = node.easton;
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        return found[0];
    }

    @Test
    public void aMissingNodeIsSeededWithTheDefaults() {
        AppSettings seeded = remote();
        assertEquals(Long.parseLong(App.pref("nickname")), seeded.slides);
        assertEquals(App.pref("standard"), seeded.simplify);
        assertEquals(App.pref("sherman"), seeded.interviews);
        // The stored JSON must equal Gson's serialisation of the seeded settings exactly, so the
        // field order and default values must match.
        assertEquals(new Gson().toJson(seeded), App.pref("circles"));
        assertEquals(serv, App.prefs().getLong("treat", 0));
        assertTrue(App.prefs().getBoolean("inserting", false));
        assertFalse(App.prefs().getBoolean("lambda", true));
    }

    @Test
    public void anotherCountBringsTheRemoteSettingsInAndAppliesThem() {
        AppSettings settings = App.stored();
        // slides at 0 and the alkaline value for interviews are what turn inserting off and lambda
        // on below.
        settings.slides = 0;
        settings.interviews = App.pref("alkaline");
        App.publish(settings);

        App.launch();

        // After fresh, treat equals serv, so publish wrote serv plus one, and the launch adopts
        // that count along with the settings.
        assertEquals(serv + 1, App.prefs().getLong("treat", 0));
        assertEquals(new Gson().toJson(settings), App.pref("circles"));
        assertFalse(App.prefs().getBoolean("inserting", true));
        assertTrue(App.prefs().getBoolean("lambda", false));
    }

    @Test
    public void count999KeepsTheStoredSettingsOnlyOnceTheStoredCountReachedServ() {
        AppSettings settings = App.stored();
        settings.interviews = App.pref("alkaline");
        SettingsNode remote = new SettingsNode();
        remote.contrary = 999;
        remote.easton = settings;
        App.node().setValue(remote);

        App.launch();
        // With treat at serv the 999 node leaves lambda false. With treat at serv minus one below,
        // the launch takes 999 as the count and applies the alkaline settings.
        assertFalse(App.prefs().getBoolean("lambda", true));

        App.prefs().edit().putLong("treat", serv - 1).commit();
        App.launch();
        assertEquals(999, App.prefs().getLong("treat", 0));
        assertTrue(App.prefs().getBoolean("lambda", false));
    }

    @Test
    public void offlineTheStoredSettingsApplyOnlyAtTheServCount() {
        AppSettings settings = App.stored();
        settings.interviews = App.pref("alkaline");
        App.prefs().edit().putString("circles", new Gson().toJson(settings)).putLong("treat", serv - 1).commit();
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launch works from the stored copy alone, and treat at serv
        // minus one keeps lambda false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        App.launch();
        assertFalse(App.prefs().getBoolean("lambda", true));

        App.prefs().edit().putLong("treat", serv).commit();
        App.launch();
        assertTrue(App.prefs().getBoolean("lambda", false));
    }
}
