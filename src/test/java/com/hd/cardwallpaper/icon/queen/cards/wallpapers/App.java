package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import android.content.SharedPreferences;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** What the tests share: the app's preferences, its launch and its remote settings node. */
final class App {
    private App() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dialysis", 0);
    }

    static String pref(String key) {
        return prefs().getString(key, "");
    }

    static WallpaperPickerActivity launch() {
        return Robolectric.buildActivity(WallpaperPickerActivity.class).setup().get();
    }

    static DatabaseReference node() {
        return FirebaseDatabase.getInstance().getReference(pref("mangesh") + pref("capture"));
    }

    static AppSettings stored() {
        return new Gson().fromJson(pref("circles"), AppSettings.class);
    }

    /** Puts settings on the remote node under a new count, so that the next launch brings them in. */
    static void publish(AppSettings settings) {
        SettingsNode remote = new SettingsNode();
        remote.contrary = prefs().getLong("treat", 0) + 1;
        remote.easton = settings;
        node().setValue(remote);
    }

    /** Launches a fresh install against a missing node, which the launch seeds with the defaults. */
    static void fresh() {
        launch();
        node().setValue(null);
        prefs().edit().clear().commit();
        launch();
    }

    /** Launches again with the stored settings changed by the edit, brought in from the node. */
    static WallpaperPickerActivity launchWith(Consumer<AppSettings> edit) {
        AppSettings settings = stored();
        edit.accept(settings);
        publish(settings);
        return launch();
    }
}
