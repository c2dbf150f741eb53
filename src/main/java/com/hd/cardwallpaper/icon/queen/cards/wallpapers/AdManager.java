/*
 * Loads, shows and counts interstitial ads from the AdMob, Facebook or Unity ad SDKs, choosing the
 * SDK by comparing the adNetwork string with type names that init reads from the "dialysis"
 * preferences. There are two slots. loadAd fills the primary slot and shows it through
 * showPrimaryAd as soon as it loads. preloadAd fills the Alt slot, which callers later test with
 * isAdReady and show with showInterstitial. Both show paths either call showLoadedAd at once, or
 * start CountdownActivity and wait for its result, which the host forwards to onAdActivityResult.
 * Every field is static and shared, and per-day impression and click counters are stored under
 * keys built from a prefix, the date without dashes and a tag, so calls need the order
 * setAdNetwork and init, then a load, then a show.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Never instantiated here; every member is static, so one set of ad state is shared by all
 * activities in the process.
 */
public class AdManager
{
    /**
     * One request object serves both AdMob slots; each load builds a fresh one just before
     * starting the request.
     */
    private static AdRequest adRequest;
    /**
     * Primary AdMob slot, replaced on every loadAd call and read by showLoadedAd when primarySlot
     * is true.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Alt AdMob slot, filled by preloadAd and checked by isAdReady; destroyAds sets it back to
     * null.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAlt;
    /**
     * Primary Facebook slot, created per loadAd call with the placement id.
     */
    private static InterstitialAd facebookInterstitial;
    /**
     * Alt Facebook slot, filled by preloadAd and polled through isAdLoaded in isAdReady.
     */
    private static InterstitialAd facebookInterstitialAlt;

    /**
     * Activity of the latest loadAd or preloadAd. isAdReady and showInterstitial go on only when
     * the caller has the same local class name, and showPrimaryAd and Unity shows use it as the
     * host.
     */
    private static Activity adActivity;
    /**
     * adTag and adTagAlt are read when a click callback fires, not when the load starts, so a
     * later load changes which tag an older ad's clicks are counted under.
     */
    public static String adTagAlt, adTag, lastShownTag, lastAdTag;
    /**
     * Set only by showInterstitial.
     */
    private static Activity currentActivity;
    /**
     * Application context taken in showInterstitial; toasts in isAdReady and showLoadedAd use it,
     * so before the first showInterstitial it is null.
     */
    private static Context appContext;
    /**
     * Set by both load methods and used for their toasts and for the CountdownActivity intent in
     * showPrimaryAd.
     */
    private static Context toastContext;

    /**
     * Filled once in init: the three type names are compared with adNetwork, empty is the default
     * for every preference read, dateSeparator is the dash removed from dates, defaultCount is the
     * fallback text for requestCode, and errorSuffix is appended to logged errors.
     */
    private static String facebookType, admobType, unityType, adNetwork, empty
            , dateSeparator, defaultCount, errorSuffix;
    /**
     * Unity game and placement ids split from a "#"-joined id; the plain pair belongs to the
     * primary slot and the pair ending in 2 to the Alt slot.
     */
    public static String unityGameId = "", unityPlacementId = "", unityGameId2 = "", unityPlacementId2 = "";
    /**
     * loadCount counts load and preload calls and only tells isAdReady whether any load has run;
     * requestCode marks the CountdownActivity request so onAdActivityResult can recognise the
     * reply.
     */
    private static int loadCount, requestCode;

    /**
     * Reassigned at the start of most methods; callbacks and showLoadedAd use whichever instance
     * was stored last.
     */
    private static SharedPreferences prefs;

    /**
     * True after showPrimaryAd and false after showInterstitial; showLoadedAd reads it later,
     * possibly after the countdown returns, so a show call in between switches the slot that gets
     * shown.
     */
    private static boolean primarySlot;

    /**
     * Has to run before any load, readiness check or show, since those compare adNetwork with
     * equals and a null value throws into their catch blocks.
     */
    public static void setAdNetwork(String value)
    {
        // Stored lowercased, and the later equals checks against the stored type names are exact,
        // so a type name must match this lowercased form. A null value throws here.
        adNetwork = value.toLowerCase();
    }

    /**
     * Reads the network type names and the other settings from the dialysis preferences; it must
     * run before the counter, load and show methods.
     */
    public static void init(Activity activity)
    {
        // facebookType acts as the initialised flag: getString with a non-null default does not
        // return null, so after the first call this block is skipped and the first activity's
        // values stay.
        if (facebookType == null)
        {
            prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);

            // With loadCount at zero, isAdReady answers false until a load or preload has run.
            loadCount = 0;
            empty = "";
            errorSuffix = prefs.getString("assurance", empty);

            defaultCount = prefs.getString("teenager", empty);
            facebookType = prefs.getString("chancellor", empty);
            admobType = prefs.getString("fucked", empty);
            unityType = prefs.getString("aghat", empty);
            // The stored request code is text that gets parsed; when the key is absent, the text
            // under teenager is parsed instead. Text that is not a whole number throws
            // NumberFormatException out of init.
            requestCode = Integer.parseInt(prefs.getString("adityanandana", defaultCount));
            // The day-keyed counter methods depend on this value, so calling them before init
            // makes String.replace throw a NullPointerException.
            dateSeparator = "-";
        }
    }

    /**
     * Reads today's impression count for a tag, as written by showInterstitial and showPrimaryAd.
     */
    public static long getImpressionCount(Activity activity, String key)
    {
        // java.sql.Date prints as yyyy-mm-dd. With the dashes removed, the key becomes stands plus
        // an eight-digit day plus the tag, so the counts start again from zero each day. A missing
        // key reads as 0.
        String date = new Date(System.currentTimeMillis()).toString();
        key = "stands" + date.replace(dateSeparator, empty) + key;
        // Reassigning the shared prefs here also changes the instance that later callbacks and
        // showLoadedAd use.
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Day-keyed click count under the berlin prefix, raised by the click, leave-application and
     * Unity finish callbacks in both load methods; it reads 0 when nothing was counted that day.
     */
    public static long getClickCount(Activity activity, String key)
    {
        String date = new Date(System.currentTimeMillis()).toString();
        key = "berlin" + date.replace(dateSeparator, empty) + key;
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    // Counts a request for the key and decides whether an ad is due this time
    public static Boolean shouldShowAd(Activity activity, String key, Long after, Long times, Long interval)
    {
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The request counter is stored under duck plus the key, and it is raised and saved before
        // the decision, so every call counts even when it returns false.
        key = "duck" + key;
        long requests = prefs.getLong(key, 0) + 1;
        editor.putLong(key, requests);
        editor.apply();
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        // substring(4) removes the four-letter duck prefix again, giving absent plus the original
        // key; that value is only read here and compared with interval.
        key = "absent" + key.substring(4);
        long draw = prefs.getLong(key, 0);
        // result counts requests past the first one after the skip. With after 2 and times 3,
        // request 3 gives 0 (due), 4 gives 1, 5 gives 2 and 6 gives 3 (due), so ads fall on
        // requests 3, 6, 9. times must be non-zero or the modulo throws ArithmeticException, and
        // null arguments throw on unboxing.
        Long result = requests - after - 1;
        // All three conditions must hold, so a stored absent value at or above interval blocks the
        // ad whatever the request count is.
        if (requests > after && result % times == 0 && draw < interval)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Fills the primary slot and shows it from the SDK's load or ready callback through
     * showPrimaryAd, using the same countdownMillis and key. The request runs asynchronously; this
     * method returns once it has been started.
     */
    public static void loadAd(String id, final Activity activity, final Long countdownMillis, final String key)
    {
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        try
        {
            // Both load methods overwrite adActivity, toastContext and lastAdTag, so the most
            // recent load decides the host activity for both slots.
            adActivity = activity;
            toastContext = activity;
            adTag = key;
            lastAdTag = key;
            // Any call that gets this far counts, even one that matches no network or throws
            // below, so isAdReady only learns that some load was attempted.
            loadCount++;
            // Branches are tried in the order AdMob, Facebook, Unity. If two type names are equal,
            // for example both blank, the first match wins; a null adNetwork throws here and ends
            // in the catch.
            if (adNetwork.equals(admobType))
            {
                // A new AdMob object replaces the previous primary on each call, and the listener
                // attached below shows it once it has loaded.
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitial.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // destroyAds can clear this reference before the load finishes, and in
                        // that case the loaded ad is not shown.
                        if (admobInterstitial != null)
                        {
                            // A loaded AdMob ad goes through showPrimaryAd. A non-zero
                            // countdownMillis shows the intermediate screen
                            // first; zero shows the ad at once.
                            AdManager.showPrimaryAd(adActivity, countdownMillis, key);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        // The error code goes to standard output, and it is shown as a toast only
                        // while the stored lambda flag is true; the other error paths in this
                        // class use the same flag.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("lambda", false))
                        {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        // Leaving the app from the ad is counted as a click. Two day-keyed berlin
                        // counters, one for adTag and one for the tag stored under committing, are
                        // raised in one editor and saved together.
                        SharedPreferences.Editor anotherEditor = prefs.edit();
                        String anotherDate = new Date(System.currentTimeMillis()).toString();
                        String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTag;
                        long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                        anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherEditor.apply();
                        prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed()
                    {
                    }

                    @Override
                    public void onAdOpened()
                    {
                    }

                });
                // Loading is asynchronous; the result arrives only through the listener above.
                admobInterstitial.loadAd(adRequest);
            }
            else if (adNetwork.equals(facebookType))
            {
                // Facebook takes the placement id in the constructor, and each call replaces the
                // previous primary object.
                facebookInterstitial = new InterstitialAd(activity, id);
                facebookInterstitial.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onError(Ad ad, AdError adError)
                    {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("lambda", false))
                        {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {
                        if (facebookInterstitial != null)
                        {
                            // Shown through showPrimaryAd, as the AdMob ad is.
                            AdManager.showPrimaryAd(adActivity, countdownMillis, key);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad)
                    {
                        // Facebook reports clicks directly, and they go to the same two berlin
                        // counters as AdMob's leave-application event.
                        SharedPreferences.Editor anotherEditor = prefs.edit();
                        String anotherDate = new Date(System.currentTimeMillis()).toString();
                        String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTag;
                        long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                        anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherEditor.apply();
                        prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad)
                    {
                    }

                });
                // Like the AdMob load, this returns at once and the result comes through the
                // listener.
                facebookInterstitial.loadAd();
            }
            else if (adNetwork.equals(unityType))
            {
                // Unity ids arrive as gameId#placementId. The ids are blanked first, so a split
                // into any other count leaves them blank and, with the flag on, shows the ignored
                // message instead of loading.
                final String[] ids = id.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if(ids.length == 2)
                {
                    unityGameId = ids[0];
                    unityPlacementId = ids[1];
                    // initialize runs only while the placement is not ready. When it already is,
                    // this call attaches no listener, so nothing here shows the ad.
                    if (!UnityAds.isReady(unityPlacementId))
                    {
                        UnityAds.initialize(adActivity, unityGameId, new IUnityAdsListener()
                        {
                            @Override
                            public void onUnityAdsReady(String s)
                            {
                                // Readiness is reported per placement, so only the requested one
                                // is shown, through showPrimaryAd as the AdMob ad is.
                                if (s.equals(unityPlacementId))
                                {
                                    AdManager.showPrimaryAd(adActivity, countdownMillis, key);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s)
                            {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState f)
                            {
                                // COMPLETED and ERROR both raise the berlin counters for adTag and
                                // for the committing tag, while SKIPPED changes nothing.
                                if (f == UnityAds.FinishState.COMPLETED)
                                {
                                    SharedPreferences.Editor anotherEditor = prefs.edit();
                                    String anotherDate = new Date(System.currentTimeMillis()).toString();
                                    String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTag;
                                    long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                                    anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherEditor.apply();
                                    prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                                }
                                else if (f == UnityAds.FinishState.SKIPPED)
                                {
                                }
                                else if (f == UnityAds.FinishState.ERROR)
                                {
                                    SharedPreferences.Editor anotherEditor = prefs.edit();
                                    String anotherDate = new Date(System.currentTimeMillis()).toString();
                                    String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTag;
                                    long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                                    anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherEditor.apply();
                                    prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError u, String s)
                            {
                                // Unity errors are printed and, with the flag on, shown as a
                                // toast; no retry is made.
                                System.out.println(s);
                                if (prefs.getBoolean("lambda", false))
                                {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("lambda", false));
                    }
                }
                else
                {
                    // This else belongs to the id-split check, so it runs only for a Unity id that
                    // is not in gameId#placementId form.
                    if (prefs.getBoolean("lambda", false))
                    {
                        Toast.makeText(toastContext, prefs.getString("ignored", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Failures during setup, including a null adNetwork or an SDK exception, are printed
            // and toasted instead of being passed to the caller.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("lambda", false))
            {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the Alt slot without showing it; isAdReady and showInterstitial deal with it later. It
     * shares adActivity, toastContext, lastAdTag and loadCount with loadAd, but records its tag in
     * adTagAlt.
     */
    public static void preloadAd(String id, final Activity activity, String key)
    {
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        try
        {
            adActivity = activity;
            toastContext = activity;
            adTagAlt = key;
            lastAdTag = key;
            loadCount++;

            if (adNetwork.equals(admobType))
            {
                admobInterstitialAlt = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitialAlt.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialAlt.setAdListener(new AdListener()
                {
                    // A loaded Alt ad does nothing here; it waits until showInterstitial shows it,
                    // and isAdReady reports it through isLoaded.
                    @Override
                    public void onAdLoaded()
                    {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        // Alt-slot errors go to Logcat under the euro tag, with errorSuffix
                        // appended.
                        Log.e("euro", errorCode + errorSuffix);
                        if (prefs.getBoolean("lambda", false))
                        {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        SharedPreferences.Editor anotherEditor = prefs.edit();
                        String anotherDate = new Date(System.currentTimeMillis()).toString();
                        // Clicks on the Alt ad are counted under adTagAlt as it stands when the
                        // callback fires.
                        String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTagAlt;
                        long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                        anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherEditor.apply();
                        prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed()
                    {
                    }

                    @Override
                    public void onAdOpened()
                    {
                    }

                });
                admobInterstitialAlt.loadAd(adRequest);
            }
            else if (adNetwork.equals(facebookType))
            {
                facebookInterstitialAlt = new InterstitialAd(activity, id);
                facebookInterstitialAlt.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onError(Ad ad, AdError adError)
                    {
                        Log.e("euro", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("lambda", false))
                        {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {
                    }

                    @Override
                    public void onAdClicked(Ad ad)
                    {
                        SharedPreferences.Editor anotherEditor = prefs.edit();
                        String anotherDate = new Date(System.currentTimeMillis()).toString();
                        String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTagAlt;
                        long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                        anotherValue = prefs.getLong(anotherKey, 0) + 1;
                        anotherEditor.putLong(anotherKey, anotherValue);
                        anotherEditor.apply();
                        prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad)
                    {
                    }

                });
                facebookInterstitialAlt.loadAd();
            }
            else if (adNetwork.equals(unityType))
            {
                // Unlike loadAd, a malformed id here ends silently with both Alt ids blank; the
                // else further down belongs to the network chain, not to this split.
                final String[] ids = id.split("#");
                unityGameId2 = "";
                unityPlacementId2 = "";
                if(ids.length == 2)
                {
                    unityGameId2 = ids[0];
                    unityPlacementId2 = ids[1];
                    if (!UnityAds.isReady(unityPlacementId2))
                    {
                        UnityAds.initialize(adActivity, unityGameId2, new IUnityAdsListener()
                        {
                            // Readiness needs no action here, because isAdReady polls
                            // UnityAds.isReady for the Alt placement.
                            @Override
                            public void onUnityAdsReady(String s)
                            {
                            }

                            @Override
                            public void onUnityAdsStart(String s)
                            {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState f)
                            {
                                if (f == UnityAds.FinishState.COMPLETED)
                                {
                                    SharedPreferences.Editor anotherEditor = prefs.edit();
                                    String anotherDate = new Date(System.currentTimeMillis()).toString();
                                    // This listener counts under adTag, the primary slot's tag,
                                    // not under adTagAlt.
                                    String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTag;
                                    long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                                    anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherEditor.apply();
                                    prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                                }
                                else if (f == UnityAds.FinishState.SKIPPED)
                                {
                                }
                                else if (f == UnityAds.FinishState.ERROR)
                                {
                                    SharedPreferences.Editor anotherEditor = prefs.edit();
                                    String anotherDate = new Date(System.currentTimeMillis()).toString();
                                    String anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + adTag;
                                    long anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherKey = "berlin" + anotherDate.replace(dateSeparator, empty) + prefs.getString("committing", empty);
                                    anotherValue = prefs.getLong(anotherKey, 0) + 1;
                                    anotherEditor.putLong(anotherKey, anotherValue);
                                    anotherEditor.apply();
                                    prefs = adActivity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError u, String s)
                            {
                                System.out.println(s);
                                if (prefs.getBoolean("lambda", false))
                                {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("lambda", false));
                    }
                }
            }
            else
            {
                // Reached when adNetwork matches none of the three type names; the toast text is
                // read from the ignored preference.
                if (prefs.getBoolean("lambda", false))
                {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("dialysis", Context.MODE_PRIVATE).getString("ignored", empty), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            // Logged to both standard output and Logcat, unlike the primary load's catch.
            Log.e("euro", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("lambda", false))
            {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tells whether the Alt slot can be shown from the given activity. It answers false when
     * nothing was loaded, when the activity class differs from the one that loaded, or when the
     * SDK reports the ad as not loaded.
     */
    public static boolean isAdReady(Activity activity)
    {
        boolean result = false;
        if (adActivity == null)
        {
            return false;
        }
        if (activity == null)
        {
            return false;
        }
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        // The activities are compared by local class name, not by instance, so a new instance of
        // the same activity class still passes.
        if (!adActivity.getLocalClassName().equals(activity.getLocalClassName()))
        {
            return false;
        }
        try
        {
            // loadCount is raised by both load methods, so a primary load alone also gets past
            // this check.
            if (loadCount == 0)
            {
                result = false;
            }
            else
            {
                if (adNetwork.equals(admobType))
                {
                    if (admobInterstitialAlt == null)
                    {
                        result = false;
                    }
                    else
                    {
                        result = admobInterstitialAlt.isLoaded();
                    }

                }
                else if (adNetwork.equals(facebookType))
                {
                    if (facebookInterstitialAlt == null)
                    {
                        result = false;
                    }
                    else
                    {
                        result = facebookInterstitialAlt.isAdLoaded();
                    }
                }
                else if (adNetwork.equals(unityType))
                {
                    // Checking the Alt placement also blanks the primary Unity ids before reading
                    // readiness for unityPlacementId2.
                    unityGameId = "";
                    unityPlacementId = "";
                    result = UnityAds.isReady(unityPlacementId2);
                }
                else
                {
                    if (prefs.getBoolean("lambda", false))
                    {
                        // appContext comes only from showInterstitial, so this toast uses whatever
                        // context that call left, if any.
                        Toast.makeText(appContext, prefs.getString("ignored", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception makes the method report false, because result keeps its initial value.
            Log.e("euro", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("lambda", false))
            {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /**
     * Shows the preloaded (Alt) ad. A non-zero countdownMillis shows the CountdownActivity screen
     * first, and the ad follows only through onAdActivityResult.
     */
    public static void showInterstitial(Activity activity, long countdownMillis, String key)
    {
        // primarySlot is cleared before anything else, so even a call that returns early leaves
        // the Alt slot selected for the next showLoadedAd.
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        primarySlot = false;
        try
        {
            currentActivity = activity;
            appContext = activity.getApplicationContext();
            // adActivity must come from an earlier load. When it is null, getLocalClassName throws
            // into the catch; a class mismatch shows the deed message and returns before anything
            // is counted.
            if (!adActivity.getLocalClassName().equals(currentActivity.getLocalClassName()))
            {
                if (prefs.getBoolean("lambda", false))
                {
                    Toast.makeText(appContext, prefs.getString("deed", empty), Toast.LENGTH_LONG).show();
                }
                return;
            }

            lastShownTag = key;
            // One impression is counted for the passed key and one for the committing tag before
            // the countdown or show starts, even if the ad never appears.
            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            key = "stands" + date.replace(dateSeparator, empty) + key;
            long value = prefs.getLong(key, 0) + 1;
            editor.putLong(key, value);
            key = "stands" + date.replace(dateSeparator, empty) + prefs.getString("committing", empty);
            value = prefs.getLong(key, 0) + 1;
            editor.putLong(key, value);
            editor.apply();
            prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);

            // countdownMillis travels to CountdownActivity as the entering extra, together with
            // the canned text; the ad appears only if that activity later returns RESULT_OK.
            if (countdownMillis != 0)
            {
                Intent intent = new Intent(appContext, CountdownActivity.class);
                intent.putExtra("entering", countdownMillis);
                intent.putExtra("canned", prefs.getString("canned", empty));
                // The request code read in init lets onAdActivityResult tell this reply apart from
                // the host's other results.
                currentActivity.startActivityForResult(intent, AdManager.requestCode);
            }
            else
            {
                showLoadedAd();
            }
        }
        catch (Exception e)
        {
            Log.e("euro", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("lambda", false))
            {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the primary ad loaded by loadAd. A non-zero countdownMillis routes through the
     * CountdownActivity screen first, as showInterstitial does.
     */
    public static void showPrimaryAd(final Activity activity, final long countdownMillis, final String key)
    {
        prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);
        primarySlot = true;
        try
        {
            // No activity class check is made here; the impression counting below matches
            // showInterstitial.
            lastShownTag = key;
            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String anotherKey = "stands" + date.replace(dateSeparator, empty) + key;
            long value = prefs.getLong(anotherKey, 0) + 1;
            editor.putLong(anotherKey, value);
            anotherKey = "stands" + date.replace(dateSeparator, empty) + prefs.getString("committing", empty);
            value = prefs.getLong(anotherKey, 0) + 1;
            editor.putLong(anotherKey, value);
            editor.apply();
            prefs = activity.getSharedPreferences("dialysis", Context.MODE_PRIVATE);

            if (countdownMillis != 0)
            {
                // Before the countdown, buckley is set from the graphic preference; showLoadedAd
                // overwrites it with the mandan value once the ad is shown.
                prefs.edit().putString("buckley", prefs.getString("graphic", empty)).apply();
                // The intent is built from toastContext and started from adActivity, both from the
                // latest load, not from the activity passed in.
                Intent intent = new Intent(toastContext, CountdownActivity.class);
                intent.putExtra("entering", countdownMillis);
                intent.putExtra("canned", prefs.getString("canned", empty));
                adActivity.startActivityForResult(intent, AdManager.requestCode);
            }
            else
            {
                showLoadedAd();
            }
        }
        catch (Exception e)
        {
            if (prefs.getBoolean("lambda", false))
            {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the ads of the current network. AdMob references are set to null, so later shows of
     * those slots do nothing; Facebook objects get destroy called while their references are kept.
     */
    public static void destroyAds(Activity activity)
    {
        try
        {
            // With no network set, nothing is released and no message appears.
            if (adNetwork != null)
            {
                if (adNetwork.equals(admobType))
                {
                    if (admobInterstitialAlt != null)
                    {
                        admobInterstitialAlt = null;
                    }
                    if (admobInterstitial != null)
                    {
                        admobInterstitial = null;
                    }
                }
                else if (adNetwork.equals(facebookType))
                {
                    if (facebookInterstitialAlt != null)
                    {
                        facebookInterstitialAlt.destroy();
                    }
                    if (facebookInterstitial != null)
                    {
                        facebookInterstitial.destroy();
                    }
                }
                else if (adNetwork.equals(unityType))
                {
                    // Nothing to release for Unity ads
                }
                else
                {
                    if (prefs.getBoolean("lambda", false))
                    {
                        // The toast uses the passed activity, because appContext may never have
                        // been set.
                        Toast.makeText(activity, prefs.getString("ignored", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("euro", e.getMessage());
            if (prefs.getBoolean("lambda", false))
            {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The host activity has to forward its onActivityResult here. The ad is shown only when the
     * CountdownActivity screen returned RESULT_OK for this class's request code.
     */
    static void onAdActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Replies with another request code or result code, such as a cancelled countdown, are
        // ignored, and no ad is shown.
        if (requestCode == AdManager.requestCode && resultCode == Activity.RESULT_OK)
        {
            showLoadedAd();
        }
    }

    /**
     * Uses the prefs instance left by the last caller, so it must follow one of the load or show
     * methods. primarySlot decides the slot: the primary one after showPrimaryAd, Alt after
     * showInterstitial.
     */
    static void showLoadedAd()
    {
        try
        {
            // The mandan preference is copied into buckley right before each show, and only when a
            // show actually takes place.
            final String adShownTag = prefs.getString("mandan", empty);
            if (adNetwork.equals(admobType))
            {
                // A slot that was never loaded, or that destroyAds cleared, is skipped without any
                // message.
                if (primarySlot)
                {
                    if (admobInterstitial != null)
                    {
                        prefs.edit().putString("buckley", adShownTag).apply();
                        admobInterstitial.show();
                    }
                }
                else
                {
                    if (admobInterstitialAlt != null)
                    {
                        prefs.edit().putString("buckley", adShownTag).apply();
                        admobInterstitialAlt.show();
                    }
                }
            }
            else if (adNetwork.equals(facebookType))
            {
                if (primarySlot)
                {
                    if (facebookInterstitial != null)
                    {
                        prefs.edit().putString("buckley", adShownTag).apply();
                        facebookInterstitial.show();
                    }
                }
                else
                {
                    if (facebookInterstitialAlt != null)
                    {
                        prefs.edit().putString("buckley", adShownTag).apply();
                        facebookInterstitialAlt.show();
                    }
                }
            }
            else if (adNetwork.equals(unityType))
            {
                // Unity shows without a readiness check, from adActivity, using the placement id
                // of the slot that primarySlot selects.
                if (primarySlot)
                {
                    prefs.edit().putString("buckley", adShownTag).apply();
                    UnityAds.show(adActivity, unityPlacementId);
                }
                else
                {
                    prefs.edit().putString("buckley", adShownTag).apply();
                    UnityAds.show(adActivity, unityPlacementId2);
                }
            }
            else
            {
                // As in the other methods, a network matching no type name only shows the ignored
                // message while the flag is on.
                if (prefs.getBoolean("lambda", false))
                {
                    Toast.makeText(appContext, prefs.getString("ignored", empty), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e)
        {
            // A failed show is logged and, with the flag on, toasted; the counted impression
            // stays.
            Log.e("euro", e.getMessage());
            if (prefs.getBoolean("lambda", false))
            {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
