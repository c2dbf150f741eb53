/*
 * Shows the bundled wallpapers in a horizontal gallery, decodes the selected one in the background
 * for a large preview, and lets the user set it as wallpaper, save it to the Downloads folder, or
 * share it through a chooser. onCreate first fills the "dialysis" SharedPreferences from a
 * hex-encoded raw resource and reads its keys into fields. It then chooses which AppSettings JSON
 * to use by comparing a locally stored counter with one held in Firebase Realtime Database, and
 * fetches the remote settings when the two differ. applyConfig, refreshWallpaperCache, the
 * adapter's getView and onResume all read that JSON back from the "circles" preference. Each
 * builds per-slot AdSettings and asks AdManager to preload or show an ad when the impression,
 * click and preference checks pass. Most shared state lives in those preferences and in fields
 * used by several callbacks, so loadDefaultPreferences has to run before any of the preference
 * reads in onCreate.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The wallpaper picker.
 */
public class WallpaperPickerActivity extends Activity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Never set in the code shown, so it stays false and onItemSelected always starts a new load;
     * when true, selecting an item would leave the preview unchanged.
     */
    private boolean selectionDisabled;
    /**
     * Large preview image, filled by LoadWallpaperTask.onPostExecute with the decoded full-size
     * bitmap.
     */
    private ImageView wallpaperView;
    private Gallery gallery;
    /**
     * Thumbnail resource ids in gallery order; ImageAdapter.getCount returns this list's size.
     */
    private ArrayList<Integer> drawableIds;
    /**
     * Full-size resource ids indexed by gallery position and used by set, save, share and the
     * background decode. Positions in this list match drawableIds only when both string arrays
     * resolve every name, because loadResourceIds skips unresolved names in each list separately.
     */
    private ArrayList<Integer> rawResourceIds;
    /**
     * Bitmap currently shown in the preview; it is recycled before a newer one replaces it.
     */
    private Bitmap currentBitmap;
    /**
     * Background decode currently running, if any; it is cancelled when a new item is selected and
     * in onDestroy.
     */
    private LoadWallpaperTask loadTask;
    String launchAdTag;
    String cosmicPref;
    String plaguePref;
    String graphicPref;


    String assurancePref;
    String jagjeevanPref;

    String dateColumn;
    String lavluvPrefix;
    String dataColumn;
    String sophiaSeparator;
    /**
     * Name of the subdirectory of getCacheDir() where shareWallpaper writes its PNG.
     */
    String cacheDirName;
    String chooserTitle;
    String fileBase;
    String typeColumn;
    String extensionPart;
    String jonesSuffix;
    /**
     * Resource type name passed to getIdentifier when names from the string arrays are turned into
     * ids.
     */
    String resourceType;
    String extensionSuffix;
    String emptyString;
    /**
     * Counts getView calls since the last reset; getView compares it with the config's boring and
     * tribune values to decide when to call refreshWallpaperCache.
     */
    int adapterCalls = 0;
    /**
     * Prefix of the Firebase path; it is joined with the "capture" preference to name the settings
     * node.
     */
    String rootPath;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    FirebaseDatabase database;
    SettingsNode localState;
    SettingsNode remoteState;
    /**
     * Counter stored under "treat" alongside the local settings; it is compared with the remote
     * "contrary" value to decide whether the local JSON is current.
     */
    Long localCount;
    Long remoteCount;
    boolean remoteLoaded;
    DatabaseReference configRef;
    AppSettings localConfig;
    /**
     * Scratch AppSettings built by saveLocalConfig and saveRemoteConfig from the bundled
     * preference values.
     */
    AppSettings pendingConfig;
    /**
     * Last AppSettings parsed from "circles". onResume reads whatever value applyConfig or getView
     * parsed most recently.
     */
    AppSettings currentConfig;
    /**
     * Parsed from the "serv" preference; it is the counter value written with default settings and
     * the threshold the local counter must reach before the local config is applied without a
     * matching remote counter.
     */
    long serviceLimit;
    String tabletsPref;
    String galleryAdTag;
    boolean marathonFlag;
    String watchAdTag;
    String debatePref;
    String vineyardsPref;
    String promptAdTag;
    String laborPref;
    String moreAppsAdTag;
    String selectedName;

    String governorsPref;



    /**
     * Same "serv" string parsed as an int; it is the upper bound for every random draw in onCreate
     * and is also passed as the PNG quality in shareWallpaper.
     */
    int randomRange;
    /**
     * Never assigned, so requests use code 0; onRequestPermissionsResult does not check the code.
     */
    int permissionRequestCode;
    int pendingAction; // 1 is for download 2 is for sharing
    String financesPref;
    String mandanPref;
    String interviewTag;
    /**
     * Number of times getView has triggered refreshWallpaperCache; 0 selects the boring threshold,
     * any later value selects tribune.
     */
    long trimCount;

    /**
     * Counts onResume calls since onCreate; the first resume follows creation directly and does
     * nothing further.
     */
    long resumeCount;
    long patriotsLimit;
    /**
     * Random value from 1 to randomRange drawn once per onCreate; applyConfig clears "inserting"
     * when it exceeds the config's slides.
     */
    long randomSlot;
    String alkalinePref;
    String teenagerPref;
    String richPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        trimCount = 0;
        // After every apply() below, the code fetches prefs again; apply() updates the in-memory
        // values at once, so later reads see the new values.
        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);
        editor = prefs.edit();
        // Writes the key/value pairs from the bundled raw resource; the reads below depend on it
        // and would otherwise fall back to the defaults given.
        loadDefaultPreferences();
        emptyString ="";

        teenagerPref = prefs.getString("teenager", emptyString);
        financesPref = prefs.getString("finances", emptyString);
        plaguePref = prefs.getString("plague", emptyString);
        debatePref = prefs.getString("debate", emptyString);
        cosmicPref = prefs.getString("cosmic", emptyString);
        richPref = prefs.getString("rich", emptyString);
        launchAdTag = prefs.getString("hanuman", emptyString);
        galleryAdTag = prefs.getString("refinement", emptyString);
        tabletsPref = prefs.getString("tablets", emptyString);
        promptAdTag = prefs.getString("writers", emptyString);
        watchAdTag = prefs.getString("transplant", emptyString);
        laborPref= prefs.getString("yugoslavia",emptyString);
        moreAppsAdTag= prefs.getString("licking", emptyString);
        jagjeevanPref= prefs.getString("jagjeevan", emptyString);
        rootPath= prefs.getString("mangesh", emptyString);
        mandanPref= prefs.getString("mandan", emptyString);
        graphicPref= prefs.getString("graphic", emptyString);
        alkalinePref= prefs.getString("alkaline", emptyString);
        interviewTag = prefs.getString("sherman", emptyString);
        assurancePref= prefs.getString("assurance", emptyString);
        fileBase = prefs.getString("thoroughly", emptyString);
        cacheDirName = prefs.getString("adversely", emptyString);
        extensionPart = prefs.getString("tutors", emptyString);
        lavluvPrefix = prefs.getString("lavluv", emptyString);
        governorsPref = prefs.getString("governors", emptyString);
        sophiaSeparator = prefs.getString("sophia", emptyString);
        jonesSuffix = prefs.getString("jones", emptyString);
        extensionSuffix = prefs.getString("alienware", emptyString);
        dataColumn = prefs.getString("throne", emptyString);
        dateColumn = prefs.getString("digging", emptyString);
        typeColumn=prefs.getString("conserved", emptyString);
        financesPref = prefs.getString("finances", emptyString);
        vineyardsPref = prefs.getString("vineyards", emptyString);
        resourceType = prefs.getString("though", emptyString);
        chooserTitle = prefs.getString("falling", emptyString);
        // "serv" falls back to the teenager value. Both parses throw NumberFormatException unless
        // the resulting string is numeric, which ends onCreate.
        serviceLimit = Long.parseLong(prefs.getString("serv",teenagerPref));
        patriotsLimit = Long.parseLong(prefs.getString("patriots",teenagerPref));

        // Random.nextInt needs a positive bound, so "serv" must parse to a positive int or the
        // draw below throws.
        randomRange = Integer.parseInt(prefs.getString("serv",teenagerPref));



        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionNumber = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        adapterCalls = 0;
        // AdManager is initialised here, before applyConfig can call into it.
        AdManager.init(this);
        Random r = new Random();
        // nextInt(randomRange) + 1 gives 1..randomRange; with randomRange 100 the slot is between
        // 1 and 100 inclusive.
        randomSlot = r.nextInt(randomRange) + 1;

        editor = prefs.edit();

        // Copies "rich" into "buckley", the key onResume compares against other preference values.
        editor.putString("buckley",richPref);

        // "command" counts launches across runs; it is incremented on every onCreate.
        editor.putLong("command", prefs.getLong("command", 0) + 1);

        // Per-launch counters are reset here; onWallpaperApplied increments "ishit" and
        // onWallpaperSaved increments "sushil".
        editor.putLong("ishit",0);
        editor.putLong("sushil",0);
        editor.putLong("conquest",0);



        // Each ad tag gets its own random value from 1 to randomRange, stored under "absent" plus
        // the tag. If two tags are equal, they share one key and the later put wins.
        r = new Random();
        long patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ debatePref,patriotsPrefer);
         r = new Random();
        patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ cosmicPref,patriotsPrefer);
         r = new Random();
        patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ launchAdTag,patriotsPrefer);
         r = new Random();
        patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ galleryAdTag,patriotsPrefer);
         r = new Random();
        patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ promptAdTag,patriotsPrefer);
        r = new Random();
        patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ watchAdTag,patriotsPrefer);
        r = new Random();
        patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ moreAppsAdTag,patriotsPrefer);
        r = new Random();
        patriotsPrefer = r.nextInt(randomRange) + 1;
        editor.putLong("absent"+ jagjeevanPref,patriotsPrefer);


        // "inserting" is set to true on each launch. applyConfig may clear it, and every ad check
        // in this class requires it to be true.
        editor.putBoolean("inserting",true);

        // "lambda" is set to false on each launch. applyConfig sets it to true when the config's
        // interviews value matches alkalinePref, and it controls whether error toasts are shown.
        editor.putBoolean("lambda",false);
        editor.putString("canned",prefs.getString("devadarshan",emptyString));

        // One apply() commits all the puts since the editor was created.
        editor.apply();

        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);
        setupViews();




        Gson gson = new Gson();

        // "circles" holds the stored AppSettings JSON and "treat" its counter; when the JSON is
        // empty, localCount stays 0.
        String localConfigString = prefs.getString("circles", emptyString);
        localState = new SettingsNode();
        localCount = (long)0;
        if (!(localConfigString.equals(emptyString)))
            {
                localState.easton = gson.fromJson(localConfigString, AppSettings.class);
                localCount = prefs.getLong("treat", 0);
                localState.contrary = localCount;
            }
            // A counter of 0, whether missing or stored as 0, makes saveLocalConfig write default
            // settings with "treat" set to serviceLimit, and localCount is set to match.
            if (localCount.longValue() == 0) {
                saveLocalConfig();
                localCount = serviceLimit;
            }

            // Without a network, the local config is applied only once its counter reaches
            // serviceLimit; for example, with serviceLimit 5 a freshly saved default has counter 5
            // and is applied.
            if (isNetworkAvailable()) {
                try {

                    if (isPlayServicesAvailable(this)) {
                        // Cleared so the value compared below comes only from this read.
                        remoteCount=null;

                        database = FirebaseDatabase.getInstance();
                        configRef = database.getReference(rootPath+prefs.getString("capture", emptyString)).child("contrary");
                        remoteLoaded=false;
                        // Reads just the "contrary" child of the settings node, once, to compare
                        // counters before downloading the whole node.
                        database.getReference(rootPath+prefs.getString("capture", emptyString)).child("contrary").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                remoteLoaded=true;
                                remoteCount = snapshot.getValue(Long.class);

                                // A missing remote counter makes saveRemoteConfig write a default
                                // node with counter serviceLimit, and the comparison then uses
                                // that value.
                                if (remoteCount == null) {
                                    saveRemoteConfig();
                                    remoteCount = new Long(serviceLimit);
                                }
                                // Long.equals compares values, so equal counters mean the stored
                                // local JSON is current and is applied without a download.
                                if ((remoteCount.equals(localCount))) {
                                    applyConfig();
                                }else {
                                        // A remote value of 999 with a local counter of at least
                                        // serviceLimit also applies the local JSON; otherwise the
                                        // whole node is downloaded. For example, with serviceLimit
                                        // 5 and local 5, remote 7 leads to fetchRemoteConfig,
                                        // while remote 999 applies the local JSON.
                                        if ((((remoteCount.longValue() == (999)) && (localCount >= serviceLimit)))) {
                                            applyConfig();
                                        }else {
                                            fetchRemoteConfig();
                                        }
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A failed read falls back as if offline, showing the error only
                                // when "lambda" is set.
                                remoteLoaded=true;
                                boolean debugMode = getSharedPreferences("dialysis", MODE_PRIVATE).getBoolean("lambda", false);
                                if (debugMode)
                                    Toast.makeText(WallpaperPickerActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                if ((localCount >= serviceLimit)) {
                                    applyConfig();
                                }
                            }
                        });
                    }else {
                        // Without Play services, Firebase is skipped and the same offline fallback
                        // applies.
                        boolean debugMode = getSharedPreferences("dialysis", MODE_PRIVATE).getBoolean("lambda", false);
                        if (debugMode)
                            Toast.makeText(this, "preserved", Toast.LENGTH_LONG).show();
                        if ((localCount >= serviceLimit)) {
                            applyConfig();
                        }
                    }
                }catch (Exception e) {
                    // Only exceptions thrown while starting the query reach this block; anything
                    // thrown later inside the listener callbacks runs on another call and is not
                    // caught here.
                    boolean debugMode = getSharedPreferences("dialysis", MODE_PRIVATE).getBoolean("lambda", false);
                    if (debugMode)
                        Toast.makeText(this,  e.getMessage(), Toast.LENGTH_LONG).show();
                    if ((localCount >= serviceLimit)) {
                        applyConfig();
                    }
                }

            }else {
                if ((localCount >= serviceLimit)) {
                    applyConfig();
                }
            }
    }

    /**
     * The user's answer arrives in onRequestPermissionsResult, which resumes the save or share
     * recorded in pendingAction.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },

                permissionRequestCode);
    }

    /**
     * Builds default settings from the bundled preferences and replaces the whole remote node with
     * them, with counter serviceLimit. The "nickname", "ivan", "cash" and "shanghai" values must
     * be numeric or parseLong throws. It uses database, so it can run only after onCreate has
     * assigned it.
     */
    private void saveRemoteConfig() {

        pendingConfig = new AppSettings();
        String nicknameParam =prefs.getString("nickname", emptyString);
        pendingConfig.slides = Long.parseLong(nicknameParam);
        pendingConfig.shooter = 0;
        String ivanParam =prefs.getString("ivan", emptyString);
        pendingConfig.boring = Long.parseLong(ivanParam);
        String cashParam =prefs.getString("cash", emptyString);
        pendingConfig.tribune = Long.parseLong(cashParam);
        String shanghaiParam =prefs.getString("shanghai", emptyString);
        pendingConfig.weaver = Long.parseLong(shanghaiParam );
        pendingConfig.simplify = prefs.getString("standard", emptyString);
        pendingConfig.endure = prefs.getString("democracy", emptyString);
        pendingConfig.strategies = prefs.getString("joints", emptyString);
        pendingConfig.interviews = interviewTag;
        // Each ad slot string starts empty; AdSettings is later built from these fields.
        pendingConfig.attn21 = emptyString;
        pendingConfig.attn22 = emptyString;
        pendingConfig.attn31 = emptyString;
        pendingConfig.attn32 = emptyString;
        pendingConfig.attn41 = emptyString;
        pendingConfig.attn42 = emptyString;
        pendingConfig.attn11 = emptyString;
        pendingConfig.attn12 = emptyString;
        SettingsNode gc = new SettingsNode();
        gc.contrary =(serviceLimit);
        gc.easton =(pendingConfig);
        // setValue replaces everything under the node, including the "contrary" counter.
        database.getReference(rootPath+prefs.getString("capture", emptyString)).setValue(gc);
    }


    /**
     * Builds the same default settings as saveRemoteConfig and stores them locally as JSON under
     * "circles", with "treat" set to serviceLimit, so a fresh local copy and a fresh remote node
     * carry equal counters.
     */
    private void saveLocalConfig(){

        pendingConfig = new AppSettings();
        String nickJson = prefs.getString("nickname", emptyString);
        pendingConfig.slides = Long.parseLong(nickJson);
        pendingConfig.shooter = 0;
        String ivanParam =prefs.getString("ivan", emptyString);
        pendingConfig.boring = Long.parseLong(ivanParam);
        String cashParam =prefs.getString("cash", emptyString);
        pendingConfig.tribune = Long.parseLong(cashParam);
        String shanghaiParam =prefs.getString("shanghai", emptyString);
        pendingConfig.weaver = Long.parseLong(shanghaiParam);
        pendingConfig.simplify = prefs.getString("standard", emptyString);
        pendingConfig.endure = prefs.getString("democracy", emptyString);
        pendingConfig.strategies = prefs.getString("joints", emptyString);
        pendingConfig.interviews = interviewTag;
        pendingConfig.attn21 = emptyString;
        pendingConfig.attn22 = emptyString;
        pendingConfig.attn31 = emptyString;
        pendingConfig.attn32 = emptyString;
        pendingConfig.attn41 = emptyString;
        pendingConfig.attn42 = emptyString;
        pendingConfig.attn11 = emptyString;
        pendingConfig.attn12 = emptyString;
        String gsonString = new Gson().toJson(pendingConfig);
        editor.putLong("treat", serviceLimit);
        editor.putString("circles", gsonString);
        editor.apply();

        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);



    }
    /**
     * Downloads the whole settings node. On success it overwrites the local JSON and counter and
     * then applies them; a null snapshot leaves local data untouched and applies nothing.
     */
    private void fetchRemoteConfig() {
        database.getReference(rootPath+prefs.getString("capture", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
               remoteState = null;
                remoteState = snapshot.getValue(SettingsNode.class);
                if (remoteState != null) {
                    editor = prefs.edit();
                    String gsonString = new Gson().toJson(remoteState.easton);
                    editor.putString("circles", gsonString);
                    editor.putLong("treat", remoteState.contrary);
                    editor.apply();
                    prefs = getSharedPreferences("dialysis", MODE_PRIVATE);

                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Download failures show this toast whether or not "lambda" is set, and no config
                // is applied.
                Toast.makeText(WallpaperPickerActivity.this,  "incorrect", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * "circles" must already hold settings JSON here: Gson returns null for an empty string, and
     * the fields below are read without a null check.
     */
    private void applyConfig() {


        Gson gson = new Gson();
         currentConfig = gson.fromJson(prefs.getString("circles", emptyString), AppSettings.class);
        // A slot above slides disables ads for this launch. With randomRange 100 and slides 30,
        // slots 31 to 100 clear "inserting", so about 70 launches in 100 show none.
        if (randomSlot > (currentConfig.slides))
        {
            editor.putBoolean("inserting", false);
            editor.apply();

            prefs = getSharedPreferences("dialysis", MODE_PRIVATE);

        }



        // When interviews matches alkalinePref, "lambda" is turned on and neither ad slot is
        // prepared in this call; interviews must not be null for equals to be called.
        if ((currentConfig.interviews.equals(alkalinePref))) {


            editor.putBoolean("lambda", true);
            editor.apply();
            prefs = getSharedPreferences("dialysis", MODE_PRIVATE);

        }
        else
        {

            // Null fields are replaced with the empty string before the AdSettings object is built
            // from them.
            if (currentConfig.attn21 ==null)
                currentConfig.attn21=emptyString;

            // The launch slot is configured by attn21 and counted under launchAdTag.
            AdSettings launchAd = new AdSettings( currentConfig.attn21);



            // The impression and click counts AdManager keeps for this tag must both be below the
            // slot's configured maxima.
            if (AdManager.getImpressionCount(this, launchAdTag)< launchAd.maxCount) {

                if (AdManager.getClickCount(this, launchAdTag) < launchAd.maxClicks) {
                    // All four gates must pass: the impression and click counts, "silent" below 1,
                    // and "inserting" still true after the randomSlot check.
                    if (prefs.getLong("silent", 0) < 1)
                        if ((prefs.getBoolean("inserting", false))) {

                            // AdManager decides from the slot's three thresholds whether to show;
                            // the network is set before loadAd so the load uses this slot's
                            // network.
                            if ((AdManager.shouldShowAd(this, launchAdTag, launchAd.firstThreshold, launchAd.secondThreshold,launchAd.thirdThreshold))) {
                                AdManager.setAdNetwork(launchAd.network);
                                AdManager.loadAd(launchAd.adId, this, launchAd.countdownMillis,launchAdTag);
                            }
                        }
                }
            }



            if (currentConfig.attn22 ==null)
                currentConfig.attn22=emptyString;


            // The gallery slot is only preloaded here, without the shouldShowAd check;
            // refreshWallpaperCache and onResume decide later when it is shown.
            AdSettings galleryAd = new AdSettings( currentConfig.attn22);



            if (AdManager.getImpressionCount(this, galleryAdTag)< galleryAd.maxCount) {

                if (AdManager.getClickCount(this, galleryAdTag) < galleryAd.maxClicks) {
                    if (prefs.getLong("silent", 0) < 1)
                        if ((prefs.getBoolean("inserting", false))) {

                            AdManager.setAdNetwork(galleryAd.network);
                            AdManager.preloadAd(galleryAd.adId, this, galleryAdTag);
                        }
                }
            }
        }



    }


    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, although both storage permissions are requested.
     */
    public boolean hasStoragePermission() {
        final int external =
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Check to see if the permission has been granted before continuing
        if (external == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Static setters that let LoadWallpaperTask update the activity's fields.
     */
    static void setCurrentBitmap(WallpaperPickerActivity aThis, Bitmap bm) {
        aThis.currentBitmap=bm;
    }

     static void setLoadTask(WallpaperPickerActivity aThis, LoadWallpaperTask l) {
        aThis.loadTask=l;
    }

    /**
     * Streams the full-size raw resource at the given gallery position to the system wallpaper,
     * then reports RESULT_OK and records the use. On IOException it only logs, so the counters and
     * follow-up activity are skipped.
     */
    private void setWallpaperFromResource(int pos)
	{
		try
		{

			setWallpaper(getResources()
					.openRawResource(rawResourceIds.get(pos)));
			setResult(RESULT_OK);
			onWallpaperApplied();
		}
		catch (IOException e) {
			Log.e("capitol", e.getMessage());
		}

	}
	/**
	 * Re-reads "circles" and shows the gallery interstitial when its counts, flags and thresholds
	 * allow and an ad is already loaded; it never starts a load itself.
	 */
	private void refreshWallpaperCache() {

        Gson gson = new Gson();
        currentConfig = gson.fromJson(prefs.getString("circles", emptyString), AppSettings.class);






        if (currentConfig.attn22 ==null)
            currentConfig.attn22=emptyString;


        AdSettings galleryAd = new AdSettings( currentConfig.attn22);



        if (AdManager.getImpressionCount(this, galleryAdTag)< galleryAd.maxCount) {

            if (AdManager.getClickCount(this, galleryAdTag) < galleryAd.maxClicks) {
                if (prefs.getLong("silent", 0) < 1)
                    if ((prefs.getBoolean("inserting", false))) {

                        if ((AdManager.shouldShowAd(this, galleryAdTag, galleryAd.firstThreshold, galleryAd.secondThreshold, galleryAd.thirdThreshold))) {


                            // Nothing is shown when no preloaded ad is ready; applyConfig and
                            // onResume are what preload it.
                            if (AdManager.isAdReady(this)) {
                                        AdManager.showInterstitial(this, galleryAd.countdownMillis, galleryAdTag);



                            }
                        }
                    }
            }
        }

    }
    /**
     * <p>Resolves the names in two string arrays to resource ids: the first array
     * for the full-size wallpapers, the second for the gallery thumbnails.</p>
     */
    private void loadResourceIds(Resources resources, String packageName, int idRes, int drawableRes) {

        //Full-size wallpapers
        final String[] extras = resources.getStringArray(idRes);
        // Names that getIdentifier cannot resolve return 0 and are skipped.
        for (String extra : extras) {
            int resId = resources.getIdentifier(extra, resourceType, packageName);
            if (resId != 0) {
                rawResourceIds.add(resId);
            }
        }

        //Thumbnails
        final String[] extras2 = resources.getStringArray(drawableRes);
        for (String extra2 : extras2) {
            int resId2 = resources.getIdentifier(extra2, resourceType, packageName);
            if (resId2 != 0) {
                 drawableIds.add(resId2);
            }
        }

    }

    /**
     * 24 is only the initial capacity; the lists grow to fit however many names resolve.
     */
    private void initResourceIds() {
        drawableIds = new ArrayList<Integer>(24);
        rawResourceIds = new ArrayList<Integer>(24);

        // add raw resources
        Resources currentRes = getResources();
        String packageName = getApplication().getPackageName();

        // R.array.jira lists the full-size names and R.array.catholics the thumbnails;
        // saveWallpaperToDownloads indexes jira by gallery position too.
        loadResourceIds(currentRes, packageName, R.array.jira, R.array.catholics);

    }

	/**
	 * Copies "fund" into "cooke" and increments "ishit" (reset each launch) and "populated" (kept
	 * across launches) before opening PromptActivity.
	 */
	public void onWallpaperApplied() {
        editor=prefs.edit();
        editor.putString("cooke", prefs.getString("fund",emptyString));

        editor.putLong("ishit",prefs.getLong("ishit", 0)+1);
        editor.putLong("populated",prefs.getLong("populated", 0)+1);
        editor.apply();
        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);

        startActivity(new Intent(this, PromptActivity.class));
	}

	/**
	 * Stores the saved file's name parts in "cooke", in the same order as the Downloads path built
	 * in saveWallpaperToDownloads. selectedName was set there just before this call.
	 */
	public void onWallpaperSaved() {
        editor=prefs.edit();
        editor.putString("cooke", prefs.getString("planetary",emptyString)+prefs.getString("tarakeshwar",emptyString)+lavluvPrefix+selectedName+extensionPart+extensionSuffix);
        editor.putLong("sushil",prefs.getLong("sushil", 0)+1);
        editor.putLong("dyutit",prefs.getLong("dyutit", 0)+1);
        editor.apply();
        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);

        startActivity(new Intent(this, PromptActivity.class));
	}

    /**
     * craps sets the wallpaper, lawyers saves it and unleashed shares it. On API 23 and above, a
     * missing storage permission records the action in pendingAction and requests the permission;
     * below 23, permissions are granted at install time, so the action runs directly.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.craps: {
            setWallpaperFromResource(gallery.getSelectedItemPosition());
            break;
        }
        case R.id.lawyers: {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                        onWallpaperSaved();
                }else
                    {
                        pendingAction = 1;
                        requestStoragePermission();
                    }
            }else {
                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                        onWallpaperSaved();

            }
            break;
        }
        case R.id.unleashed: {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    shareWallpaper(gallery.getSelectedItemPosition());

                }else
                    {
                        pendingAction = 2;
                        requestStoragePermission();
                    }
            }else {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
            break;
        }
        }
    }

    /**
     * Decodes the full-size image, writes it as a PNG into the cache subdirectory and shares a
     * content URI for it. The FileProvider authority is the package name, which must match a
     * provider declared for the app.
     */
    private void shareWallpaper(int position) {
        Bitmap loadedImage = null;
        InputStream rawStream = getResources().openRawResource(rawResourceIds.get(position));
        loadedImage=   BitmapFactory.decodeStream(rawStream);
        try{
            rawStream.close();
            File path = new File(getCacheDir(), cacheDirName);
            path.mkdirs();
            // The path is built by joining strings with sophiaSeparator, while the URI below uses
            // File(parent, name). Both name the same file only when that separator is "/".
            FileOutputStream stream = new FileOutputStream(path + sophiaSeparator +fileBase+extensionPart+jonesSuffix);
            // PNG is lossless, so Bitmap.compress ignores the quality value.
            loadedImage.compress(Bitmap.CompressFormat.PNG, randomRange, stream);
            stream.close();
        }catch (IOException e){  e.printStackTrace(); return;}



        File imagePath = new File(getCacheDir(), cacheDirName);
        Uri uri = FileProvider.getUriForFile(this,
                "com.hd.cardwallpaper.icon.queen.cards.wallpapers", new File(imagePath, fileBase+extensionPart+jonesSuffix));
        if(uri!=null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(uri, getContentResolver().getType(uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }


    }

    @Override
    protected void onDestroy() {
        // Ads are destroyed before the activity's own teardown.
        AdManager.destroyAds(this);

        super.onDestroy();

        // A decode still running is cancelled, so its result is not applied after the activity is
        // destroyed.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }



    /**
     * Called when an item of the gallery is selected.
     */
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
            // Load the bitmap in the background
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancelDecode();

            }
            // setCallbackDuringFling(false) in setupViews means selection events, and so decodes,
            // fire only when a fling settles.
            if (!selectionDisabled) {
                loadTask = (LoadWallpaperTask) new LoadWallpaperTask(this).execute(position);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);

        // Counts resumes since onCreate; the first one comes right after creation and skips the
        // block below.
        resumeCount++;


        if ((prefs.getString("buckley", emptyString).equals(plaguePref))) {

        }


        // From the second resume on, the gallery slot is readied. A ready ad from another tag is
        // destroyed and the gallery ad preloaded in its place, and when none is ready one is
        // preloaded.
        if ((resumeCount >1)) {
            boolean shouldShowInApp2=false;
            if ((resumeCount==2)) {


                if ((prefs.getString("buckley", emptyString).equals(graphicPref))) {



                }else
                {

                    if ((prefs.getString("buckley", emptyString).equals(graphicPref))) {



                    }
                }
                shouldShowInApp2 = true;
            }else
            {
                if (resumeCount>2) {
                    shouldShowInApp2 = true;
                }
            }
            if ((shouldShowInApp2))
            {
                // currentConfig is the value last parsed by applyConfig or getView.
                if (currentConfig.attn22 ==null)
                    currentConfig.attn22=emptyString;


                AdSettings galleryAd = new AdSettings( currentConfig.attn22);



                if (AdManager.getImpressionCount(this, galleryAdTag)< galleryAd.maxCount) {

                    if (AdManager.getClickCount(this, galleryAdTag) < galleryAd.maxClicks) {
                        if (prefs.getLong("silent", 0) < 1)
                            if ((prefs.getBoolean("inserting", false))) {

                                if (AdManager.isAdReady(this)) {
                                    // Compares the tag of the ad AdManager last handled with the
                                    // gallery tag, so an ad already ready for the gallery is kept.
                                    if (!AdManager.lastAdTag.equals(galleryAdTag)) {
                                        AdManager.destroyAds(this);
                                        AdManager.setAdNetwork(galleryAd.network);
                                        AdManager.preloadAd(galleryAd.adId, this, galleryAdTag);
                                    }

                                } else {
                                    AdManager.setAdNetwork(galleryAd.network);
                                    AdManager.preloadAd(galleryAd.adId, this, galleryAdTag);
                                }
                            }
                    }
                }

            }
            if (!(shouldShowInApp2))
            {
                finish();
            }

        }



    }






    @Override
    public void onRequestPermissionsResult(int requestCode, String data[], int[] grantResults) {
        // Only the first result, WRITE_EXTERNAL_STORAGE, decides; pendingAction is not cleared
        // afterwards.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction==1) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                    onWallpaperSaved();
            }

            if (pendingAction==2) {

                shareWallpaper(gallery.getSelectedItemPosition());


            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to AdManager.
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }

  /**
   * Copies the original bytes of the raw resource named at this position in R.array.jira to the
   * public Downloads folder and registers the file with MediaStore. It returns false only on
   * IOException.
   */
  private boolean saveWallpaperToDownloads(int position) {

        Bitmap loadedImage = null;
        InputStream rawStream = getResources().openRawResource(rawResourceIds.get(position));
        loadedImage =   BitmapFactory.decodeStream(rawStream);
        Resources resources = getResources();
        final String[] extras = resources.getStringArray(R.array.jira);
      // Kept in a field so onWallpaperSaved can rebuild the same file name.
      selectedName =extras[position];
      // The path is the Downloads directory, the separator, "tarakeshwar", lavluvPrefix, the
      // resource name and the two extension parts.
      String path= String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ sophiaSeparator +prefs.getString("tarakeshwar",emptyString))+lavluvPrefix+selectedName+extensionPart+extensionSuffix;
        File instDest = new File(path);
        // The name must resolve to a resource: getIdentifier returns 0 otherwise, and
        // openRawResource throws Resources.NotFoundException, which this method does not catch.
        InputStream inputStream=getResources().openRawResource(getResources().getIdentifier(
                selectedName,
                resourceType,getPackageName()));
        try {
            rawStream.close();
            copyStream(inputStream,instDest );
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
    /**
     * Creates any missing parent directories, copies in 1 KB chunks until read returns -1, closes
     * both streams and then registers the file in MediaStore.
     */
    public void copyStream(InputStream input, File output) throws IOException
    {
        output.getParentFile().mkdirs();
        output.createNewFile();
        // Opens without append, so a file with this name already there is overwritten.
        FileOutputStream instOut=new FileOutputStream(output);
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) > 0)
        {
            instOut.write(buffer, 0, bytesRead);
        }
        input.close();
        instOut.close();
        registerInMediaStore(output);
    }
 private void  registerInMediaStore(File file){
     ContentValues values = new ContentValues();
     // Column names come from preferences, with the data column formed from lavluvPrefix plus
     // dataColumn.
     values.put(lavluvPrefix+dataColumn, file.getAbsolutePath());
     values.put( typeColumn, fileBase+"/*");
     // The date is in milliseconds since the epoch, as given by currentTimeMillis.
     values.put( dateColumn, System.currentTimeMillis());
     getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Returns true when the directory exists or was created, and false only when mkdirs fails.
     */
    public static boolean ensureDirectory(String filePath)
    {
        File dir = new File(filePath);

        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                Log.e("morris :: ", "pfizer");
                return false;
            }
        }
        return true;
    }

    public boolean isPlayServicesAvailable(Context context){
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
          if (   googleAPI.isGooglePlayServicesAvailable(context)==ConnectionResult.SUCCESS) {
              return true;
          }else
          {
              return false;
          }

    }


    /**
     * Reads the whole "quiet" raw resource, hex-decodes it with the key below, and stores each
     * line that contains at least two quoted strings as a string preference. For a line "a" : "b",
     * splitting on quotes gives an empty string, a, a colon part and b, so a is stored as the key
     * and b as the value. The return value is always the empty string.
     */
    private String loadDefaultPreferences() {
        BufferedReader in = null;
        try {
            InputStream inputStream = getResources().openRawResource(
                    R.raw.quiet);
            in = new BufferedReader(new InputStreamReader(inputStream));
            // The buffer is sized by available(), and one read fills it; the content is hex text,
            // so one char corresponds to one byte.
            char[] bytes = new char[inputStream.available()];
            String decoded;
            in.read(bytes);
            in.close();
            String[] lines;
            String line;
            // The decode key is the hex text produced by encode from the two package-derived
            // strings, so the file can be read only with the same two strings.
            decoded = decode(
                    new String(bytes),
                    encode("com.hd.cardwallpaper.icon.queen.cards.wallpapersgoogle", "srepapllaw.sdrac.neeuq.noci.repapllawdrac.dh.moc"));
            editor = prefs.edit();
            lines = decoded.split("\n");

            for (int i = 0; i < (lines.length); i++) {
                line = lines[i];
                String[] extract = line.split("\"");
                if (extract.length > 3) {

                 editor.putString(extract[1] ,extract[3]);
                }
            }
            editor.apply();
            prefs = getSharedPreferences("dialysis", MODE_PRIVATE);


        }   catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
            return "";
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                Log.e("ContentValues", e.getMessage());
            }

        }
        return "";
       }


    private void setupViews()  {
        adapterCalls = 0;
        setContentView(R.layout.myocardial);
        initResourceIds();
        setContentView(R.layout.myocardial);
        gallery = (Gallery) findViewById(R.id.founding);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this); // responds to selection events
        // in
        // the
        // gallery
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.craps).setOnClickListener(this);
        findViewById(R.id.lawyers).setOnClickListener(this);
        findViewById(R.id.unleashed).setOnClickListener(this);
        wallpaperView = (ImageView) findViewById(R.id.vast);

    }


   /**
    * Reads the input as pairs of hex digits and XORs each byte with the matching key char. The key
    * is repeated until it covers half the input length. For example, input "41" with key char 'A'
    * (0x41) gives char 0. The input length must be even or the last substring throws.
    */
   private static String decode(String keystr, String key){
       StringBuilder sb1 = new StringBuilder();
       while (key.length() < keystr.length() / 2)
       {
           key += key;
       }
       for (int k = 0; k < keystr.length(); k+=2)
       {
           int c = Integer.parseInt(keystr.substring(k, k + 2), 16);
           char l = (char) key.charAt(k / 2);
           sb1.append(Character.toString((char) (l ^ c)));
       }

     return sb1.toString();

   }



     /**
      * XORs each char with the matching key char, repeating the key as needed, and writes each
      * result as at least two hex digits. For example, 'a' (0x61) with 'b' (0x62) gives 0x03,
      * written "03".
      */
     private static String encode(String keystr, String key){
         String result = "";
         while (key.length() < keystr.length())
         {
             key += key;
         }
         for (int k = 0; k < keystr.length(); k++)
         {
             int c = keystr.charAt(k), l = key.charAt(k);
             String re = Integer.toHexString(c ^ l);
             if (re.length() < 2)
             {
                 re = "0" + re;
             }
             if (k == 0) {
                result = re;
             }else {
                result += re;
             }
         }

         return result;

    }





    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * <p>An adapter used by the Gallery. This adapter knows about all the drawable wallpapers bundled
     * with the wallpaper picker.</p>
     */
    private class ImageAdapter extends BaseAdapter {

		/**
		 * Taken from the activity once, so getView does not look up an inflater on every call.
		 */
		private LayoutInflater inflater;
        WallpaperPickerActivity activity;

        ImageAdapter(WallpaperPickerActivity activity) {
            // Cache the LayoutInflate to avoid asking for a new one every time
            // the
            // View supplies a child
            this.activity=activity;
            inflater = activity.getLayoutInflater();
        }

        /**
         * Returns the amount of wallpapers
         */
        public int getCount() {
            // The gallery length follows the thumbnails, which is why positions are also used to
            // index rawResourceIds.
            return activity.drawableIds.size();
        }

        /**
         * Returns the item
         */
        public Object getItem(int position) {
           return position;
        }

        /**
         * Returns the item's id
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the ImageView representing the wallpaper
         */    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // Each getView call counts toward the next refreshWallpaperCache trigger. The first
            // trigger needs more than boring + 5 calls, and later ones need more than tribune
            // calls since the last reset. With boring 10 the 16th call triggers; with tribune 20
            // the 21st call after the reset triggers.
            adapterCalls++;

              // "circles" is parsed again on each call; when it is empty the result is null and no
              // trigger is checked.
              currentConfig = new Gson().fromJson(prefs.getString("circles", emptyString), AppSettings.class)   ;



            if (currentConfig !=null)
            {




                if (trimCount==0) {
                    if ((adapterCalls-5) > currentConfig.boring) {
                       refreshWallpaperCache();

                        adapterCalls = 0;

                        trimCount = trimCount + 1;


                    }
                }else {
                    if ((adapterCalls> currentConfig.tribune)) {
                        refreshWallpaperCache();
                        adapterCalls = 0;

                        trimCount = trimCount + 1;
                    }
                }
            }

            ImageView image;
            // Reuses the recycled view when the gallery offers one instead of inflating a new
            // ImageView.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(R.layout.particular, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int thumbRes = activity.drawableIds.get(position);
            image.setImageResource(thumbRes);
            Drawable thumbDrawable = image.getDrawable();
            if (thumbDrawable != null) {
                // Dithering is set on the thumbnail drawable after it is loaded.
                thumbDrawable.setDither(true);
            } else {
                Log.e("haired", String.format("lose", thumbRes, position));
            }
            return image;
        }
    }

    /**
     * <p>Loads a bitmap in background.</p>
     */
	class LoadWallpaperTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Shared between doInBackground and cancelDecode so that a decode already in progress can
         * be asked to stop.
         */
        BitmapFactory.Options options;

		WallpaperPickerActivity activity;
        LoadWallpaperTask(WallpaperPickerActivity activity) {
            this.activity=activity;
            options = new BitmapFactory.Options();
            // Decodes at full 32-bit colour without dithering; dithering is applied to the
            // drawable after display.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode makes a running decode stop early and return null, and cancel(true)
         * marks the task cancelled and interrupts its thread.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {

            // A task cancelled before it starts decodes nothing.
            if (isCancelled()) {
                return null;
            }
            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.rawResourceIds.get(args[0]), options);

            } catch (OutOfMemoryError e) {
                // Running out of memory yields null, which onPostExecute ignores, so the previous
                // preview stays on screen.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // A result is applied only when neither the task nor the decode options were
            // cancelled.
            if (!isCancelled() && !options.mCancel) {
				// Help the GC
				if (activity.currentBitmap != null) {
                    // Recycling frees the previous preview bitmap's pixel memory before the view
                    // switches to the new one.
                    activity.currentBitmap.recycle();
                }

                final ImageView view = activity.wallpaperView;


                view.setImageBitmap(b);
                setCurrentBitmap(activity,b);
                final Drawable drawable = view.getDrawable();

                // Filtering and dithering smooth the scaled preview when the view draws it.
                drawable.setFilterBitmap(true);

                drawable.setDither(true);
                view.postInvalidate();
					// Done loading, cleanup
				setLoadTask(activity ,null);
            } else {
					// Cancelled, cleanup
                b.recycle();
            }

        }
    }

}
