/*
 * Exercises the wallpaper picker under Robolectric: launch counts and gallery contents, setting
 * the wallpaper, saving to Downloads after a permission grant, and sharing a PNG through a content
 * URI. There is no reset step, so each test launches on the state Robolectric gives a new test.
 * The assertions read counters and file-name parts from preferences the app writes. They follow
 * the intents the picker starts through Robolectric's started-activity queue.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The picker: browse, set, save and share. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = App.prefs();

    /**
     * Polls up to 100 times, 20 ms apart, draining the main looper each round until the preview
     * has a drawable, so work from other threads has time to post back. After about two seconds it
     * returns anyway, and the caller's cast or assertion then fails on the null drawable.
     */
    static void settle(ImageView preview) throws InterruptedException {
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launchLoadsSettingsFillsGalleryAndShowsSelectedWallpaper() throws Exception {
        WallpaperPickerActivity picker = App.launch();

        // The first launch leaves command at 1 and the second launch below moves it to 2, one step
        // per launch.
        assertEquals(1, prefs.getLong("command", 0));
        // serv is stored as a string and must parse as an integer of at least 1; a non-numeric
        // value throws here.
        assertTrue(Integer.parseInt(prefs.getString("serv", "")) >= 1);
        Gallery gallery = picker.findViewById(R.id.founding);
        String[] names = app.getResources().getStringArray(R.array.jira);
        assertEquals(names.length, gallery.getAdapter().getCount());
        // jira and catholics must have equal lengths, and the gallery holds one item per jira
        // name.
        assertEquals(app.getResources().getStringArray(R.array.catholics).length, names.length);
        ImageView preview = picker.findViewById(R.id.vast);
        settle(preview);
        // The shown bitmap is 90 pixels wide, the same width the share test expects in the written
        // PNG.
        assertEquals(90, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        App.launch();
        assertEquals(2, prefs.getLong("command", 0));
    }

    @Test
    public void setPutsTheWallpaperOnTheDeviceCountsItAndOpensThePrompt() {
        WallpaperPickerActivity picker = App.launch();

        picker.findViewById(R.id.craps).performClick();

        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag, so a
        // non-null result shows the click reached the wallpaper call.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1, prefs.getLong("ishit", 0));
        assertEquals(1, prefs.getLong("populated", 0));
        // After a set, cooke holds the same string as fund; the save test instead expects cooke to
        // end with the saved file's name.
        assertEquals(prefs.getString("fund", null), prefs.getString("cooke", ""));
        assertEquals(PromptActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsksForStorageThenCopiesTheImageToDownloadsOnTheGrant() throws Exception {
        WallpaperPickerActivity picker = App.launch();

        picker.findViewById(R.id.lawyers).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric records the permission request as a started activity with this action, so it
        // must be taken off the queue here before the prompt's intent can be read later.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());
        // Nothing is counted under sushil on the request alone, only after the grant.
        assertEquals(0, prefs.getLong("sushil", 0));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback is driven by hand with the recorded request's code and permissions, as if
        // the system had answered.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        String name = app.getResources().getStringArray(R.array.jira)[0];
        // The expected file name joins tarakeshwar, lavluv, the first jira name, tutors and
        // alienware in that order, inside the public Downloads directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                prefs.getString("tarakeshwar", "") + prefs.getString("lavluv", "") + name
                        + prefs.getString("tutors", "") + prefs.getString("alienware", ""));
        byte[] image;
        // The expected bytes are those of the raw resource with the same name, looked up with the
        // resource type stored under though. The save must copy them byte for byte.
        try (InputStream in = app.getResources().openRawResource(
                app.getResources().getIdentifier(name, prefs.getString("though", ""), app.getPackageName()))) {
            image = in.readAllBytes();
        }
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved.getAbsolutePath(), row.getContentValues().getAsString("_data"));
        assertEquals("image/*", row.getContentValues().getAsString("mime_type"));
        assertEquals(1, prefs.getLong("sushil", 0));
        assertEquals(1, prefs.getLong("dyutit", 0));
        assertTrue(prefs.getString("cooke", "").endsWith(saved.getName()));
        assertEquals(PromptActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // Saved again, the same file holds the one image, not two.
        picker.findViewById(R.id.lawyers).performClick();
        // Files.readAllBytes must still return one copy of the image, so the second save writes
        // over the file rather than appending to it.
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareWritesAPngToTheCacheAndOffersItsContentUri() throws Exception {
        // Storage permission is granted before launch, so only the already-granted share path is
        // checked here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperPickerActivity picker = App.launch();

        picker.findViewById(R.id.unleashed).performClick();

        // The send intent travels inside a chooser as its EXTRA_INTENT.
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must be the app's package name and the read grant must be set, so a
        // receiving app can open the content URI.
        assertEquals(app.getPackageName(), uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is found from the URI: the cache directory, then the subdirectory named by
        // adversely, then the URI's last path segment as the file name. The provider must
        // therefore map that segment straight onto the file name.
        File shared = new File(new File(app.getCacheDir(), prefs.getString("adversely", "")), uri.getLastPathSegment());
        byte[] png = Files.readAllBytes(shared.toPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // decodeByteArray fills the options' outMimeType and outWidth, which show the cached bytes
        // are a PNG of the wallpaper's 90-pixel width.
        BitmapFactory.decodeByteArray(png, 0, png.length, bounds);
        assertEquals("image/png", bounds.outMimeType);
        assertEquals(90, bounds.outWidth);
    }
}
