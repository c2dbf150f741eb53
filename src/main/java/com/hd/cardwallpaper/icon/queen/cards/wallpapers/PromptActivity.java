/*
 * Builds a prompt screen whose texts, button labels, URL prefixes and tags come from the
 * "dialysis" preferences, with ad limits parsed by AdSettings from the attn31 and attn32 strings
 * of the AppSettings JSON in "circles". onCreate picks the rating variant or the "served" message,
 * may load an attn31 ad and may preload an attn32 ad through AdManager. The listeners then open
 * the store, MoreAppsActivity or a store URL, show the preloaded interstitial, or finish.
 * "buckley" is shared state: CountdownActivity and the store-URL click write tags into it,
 * onResume compares it to decide whether to stay, and onCreate, onResume and onDestroy reset it to
 * promptTag.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

/**
 * A prompt screen driven by strings and counters in the "dialysis" preferences and by an AppSettings
 * parsed from the "circles" JSON.
 */
public class PromptActivity extends Activity {
    AppSettings store;

    String thoroughlyText;
    String limbText;
    String governorsText;
    String sophiaText;
    String jonesText;

    Button watchButton;
    Button childhoodButton;
    String alienwareText;

    /**
     * Intent flags added to the store-URL intent in ChildhoodClickListener.
     */
    int flagValue;

    SharedPreferences prefs;
    String marketPrefix;
    String webPrefix;
    String thighText;
    String yaleText;
    String vineyardsValue;
    String assuranceText;
    String financesText;
    String storeLinkMode;
    String alternatingLinkMode;

    /**
     * Counters read once in onCreate; the ishit+sushil and populated+dyutit sums drive the
     * collapsed layout, and the parity of ishit+sushil drives the childhood routing.
     */
    long ishitCount;
    long sushilCount;
    long populatedCount;
    long dyutitCount;
    String storeUrlPrefix;
    String promptTag;
    String adShownTag;
    String graphicTag;

    /**
     * Mirrors the "silent" preference; ChildhoodClickListener raises both by one together.
     */
    long silentCount;
    long commandCount;
    String storeLinkTag;

    /**
     * Mirrors "conquest"; the rating path and the first childhood path are offered only while it
     * is below 5.
     */
    long conquestCount;
    SharedPreferences.Editor editor;
    private InterstitialAd interstitialAd;
    long resumeCount;

    String committingValue;

    String appPackage;
    String watchAdTag;

    String promptAdTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting at 0 lets onResume skip the resume that directly follows creation.
        resumeCount = 0;
        store =new AppSettings();
        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);
        promptTag = prefs.getString("tablets", "");

        promptAdTag = prefs.getString("writers", "");

        watchAdTag = prefs.getString("transplant", "");
        graphicTag = prefs.getString("graphic", "");
        adShownTag = prefs.getString("mandan", "");

        storeLinkTag = prefs.getString("capsule", "");
        committingValue = prefs.getString("committing", "");

        alternatingLinkMode = prefs.getString("jwalia", "");
        storeLinkMode = prefs.getString("labour", "");

        appPackage = prefs.getString("five", "");
        yaleText = "";
        assuranceText = prefs.getString("assurance", "");
        thoroughlyText = prefs.getString("thoroughly", "");

        limbText = prefs.getString("tutors", "");
        governorsText = prefs.getString("governors", "");

        sophiaText = prefs.getString("sophia", "");

        jonesText = prefs.getString("jones", "");

        alienwareText = prefs.getString("alienware", "");


        marketPrefix = prefs.getString("receptors", "");
        webPrefix = prefs.getString("noticed", "");
        storeUrlPrefix = prefs.getString("vidyut", "");

        thighText = prefs.getString("thigh", "");

        financesText = prefs.getString("finances", "");

        vineyardsValue = prefs.getString("vineyards", "");
        // "bahrain", or "finances" when "bahrain" is absent, must hold a decimal int, since
        // Integer.parseInt throws NumberFormatException otherwise.
        flagValue = Integer.parseInt(prefs.getString("bahrain", financesText));


        // Until another screen writes a different tag, onResume finds the prompt's own tag here
        // and keeps the screen open.
        SharedPreferences.Editor tagEditor = getSharedPreferences("dialysis", MODE_PRIVATE).edit();
        tagEditor.putString("buckley",promptTag);
        tagEditor.apply();

        // "circles" must hold an AppSettings JSON object. attn31 and attn32 may be absent and are
        // defaulted to "" below.
        AppSettings folioSettings = new Gson().fromJson(prefs.getString("circles", ""), AppSettings.class);

        ishitCount = prefs.getLong("ishit", 0);
        sushilCount = prefs.getLong("sushil", 0);
        populatedCount = prefs.getLong("populated", 0);
        dyutitCount = prefs.getLong("dyutit", 0);

        commandCount = prefs.getLong("command", 0);
        silentCount = prefs.getLong("silent", 0);
        conquestCount = prefs.getLong("conquest", 0);


        // The layout has to be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.ekanpreet);
        childhoodButton = findViewById(R.id.childhood);
        childhoodButton.setText(prefs.getString("disney", ""));
        watchButton = findViewById(R.id.watch);
        watchButton.setText(prefs.getString("spies", ""));


        childhoodButton.setOnClickListener(new ChildhoodClickListener(PromptActivity.this));
        watchButton.setOnClickListener(new WatchClickListener(PromptActivity.this));


        // Set to 1 only when the attn31 ad should be loaded; the rating variant needs it to be 0.
        int counter = 0;

        Button closeButton = findViewById(R.id.girls);
        RatingBar ratingBar = findViewById(R.id.latvia);
        // Hidden by default; only the rating branch makes it visible.
        ratingBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(new FinishClickListener(PromptActivity.this));

        // An empty attn31 makes AdSettings produce zero limits.
        if (folioSettings.attn31 == null) {
            folioSettings.attn31 = "";
        }

        AdManager.init(this);
        AdSettings adSettings = new AdSettings(folioSettings.attn31);
        // counter becomes 1 only when every condition holds. The && chain stops at the first
        // false, so later AdManager calls may not run.
        if ((AdManager.getImpressionCount(this, promptAdTag) < adSettings.maxCount)&& (AdManager.getClickCount(this, promptAdTag) < adSettings.maxClicks)&& (prefs.getLong("silent", 0) < 1)&& prefs.getBoolean("inserting", false)&& AdManager.shouldShowAd(this, promptAdTag, adSettings.firstThreshold, adSettings.secondThreshold, adSettings.thirdThreshold)) {
            counter = 1;
        } else {
            counter = 0;
        }

        // Rating variant needs no impressions under committingValue, no attn31 ad planned, silent
        // below 1 and conquest below 5. If the inner branch runs with conquest 4, it stores 5, so
        // the next onCreate shows "served" instead.
        if ((AdManager.getImpressionCount(this, committingValue) == 0)&& (counter==0)&& (silentCount<1)&& (conquestCount<5)) {

            TextView promptText = findViewById(R.id.birthdays);
            promptText.setText(prefs.getString("shapiro", ""));

            ratingBar.setVisibility(View.VISIBLE);

            // A fresh parse gives a new object, so attn32 is defaulted on it here and again below
            // for the path that skipped this branch.
            folioSettings = new Gson().fromJson(prefs.getString("circles", ""), AppSettings.class);

            if (folioSettings.attn32 == null) {
                folioSettings.attn32 = "";
            }


            // && binds tighter than ||, so this reads (first group && ishit+sushil > weaver &&
            // simplify equals "vineyards") || (populated+dyutit > 15 && ishit+sushil > 1). With
            // ishit 1, sushil 1, populated 10 and dyutit 6, the second group gives 16 > 15 and 2 >
            // 1, so it is true whatever the first group gives.
            if (( (!prefs.getBoolean("inserting", false) || (AdManager.getImpressionCount(this, committingValue) == 0)) && (ishitCount+sushilCount > folioSettings.weaver))&& (folioSettings.simplify.equals(vineyardsValue))|| ((populatedCount+dyutitCount> 15)&& (ishitCount+sushilCount> 1))) {

                Button watch = findViewById(R.id.watch);
                watch.setVisibility(View.GONE);

                Button childhood = findViewById(R.id.childhood);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childhood.getLayoutParams();
                // addRule with 0 clears ALIGN_PARENT_RIGHT, so the childhood button can sit
                // centered once the watch button is gone.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                childhood.setLayoutParams(layoutParams);

                editor = prefs.edit();
                // The stored "conquest" rises by one each time the collapsed layout is shown, and
                // the field is raised too so the click listener sees the new value.
                editor.putLong("conquest", prefs.getLong("conquest", 0)+1);
                editor.apply();
                prefs = getSharedPreferences("dialysis", MODE_PRIVATE);

                conquestCount=conquestCount+1;
            }
        } else {

            TextView promptText = findViewById(R.id.birthdays);
            // Message for every case that fails the rating conditions above.
            promptText.setText(prefs.getString("served", ""));
        }

        TextView titleText = findViewById(R.id.twelve);
        titleText.setText(prefs.getString("trimmed", ""));

        TextView messageText = findViewById(R.id.horizontal);
        messageText.setText(prefs.getString("cooke", ""));
        // These calls still use the attn31 settings, before adSettings is replaced below.
        if (counter==1) {
            AdManager.setAdNetwork(adSettings.network);
            AdManager.loadAd(adSettings.adId, PromptActivity.this, adSettings.countdownMillis, promptAdTag);
        }
        if (folioSettings.attn32 == null) {
            folioSettings.attn32 = "";
        }
        // From here adSettings holds the attn32 limits used for the watch-button ad.
        adSettings = new AdSettings(folioSettings.attn32);

        // Unlike the attn31 check, this has no shouldShowAd threshold test.
        if (( (AdManager.getImpressionCount(this, watchAdTag)< adSettings.maxCount)&& (AdManager.getClickCount(this, watchAdTag)< adSettings.maxClicks)&& (prefs.getLong("silent", 0) < 1)&& prefs.getBoolean("inserting", false))) {
            AdManager.setAdNetwork(adSettings.network);
            // The preloaded ad is the one WatchClickListener shows or onResume reloads.
            AdManager.preloadAd(adSettings.adId, PromptActivity.this, watchAdTag);
        }
    }

    /**
     * The first qualifying click opens the store through openStorePage and counts one "silent".
     * Later clicks go to MoreAppsActivity or to a store URL.
     */
    class ChildhoodClickListener implements View.OnClickListener {
        final PromptActivity activity;

        ChildhoodClickListener(PromptActivity activity) {
            this.activity = activity;
        }

        /**
         * Parsed once when the listener is built in onCreate, so later changes to "circles" are
         * not seen; endure must be present, or toLowerCase throws.
         */
        AppSettings settings = new Gson().fromJson(prefs.getString("circles", ""), AppSettings.class);

        @Override
        public void onClick(View v) {
            // Same committingValue, silent and conquest gate as the rating check, read from the
            // activity's fields. After one counted click silentCount is 1, so every later click
            // takes the else branch.
            if (( (AdManager.getImpressionCount(activity,committingValue ) == 0))&& (activity.silentCount<1)&& (activity.conquestCount<5)) {
                try {
                    // openStorePage runs before the counter, so a launch that throws
                    // ActivityNotFoundException is not counted.
                    openStorePage(activity, activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("silent", activity.prefs.getLong("silent", 0)+ 1);
                    activity.editor.apply();
                    prefs = getSharedPreferences("dialysis", MODE_PRIVATE);
                    activity.silentCount=activity.silentCount+ 1;
                } catch (ActivityNotFoundException ignored) {
                    activity.finish();
                }
            } else {
                // An odd ishit+sushil, or endure differing from "jwalia", opens MoreAppsActivity, unless
                // endure matches "labour". endure is lowercased but the stored values are not, so
                // they must be lowercase to match.
                if (((((activity.ishitCount+ activity.sushilCount) % 2) != 0) || !settings.endure.toLowerCase().equals(alternatingLinkMode))&& !((settings.endure.toLowerCase().equals(storeLinkMode)))) {
                    activity.startActivity(new Intent(activity, MoreAppsActivity.class));
                } else {
                    // The URL is the "vidyut" prefix followed by the "joints" value, launched with
                    // flagValue added.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrlPrefix + activity.prefs.getString("joints", "")));
                    intent.addFlags(flagValue);
                    try {
                        // Writes the "capsule" tag before launching; unless it equals one of the
                        // tags onResume accepts, the screen finishes when the user comes back.
                        SharedPreferences.Editor editor = getSharedPreferences("dialysis", MODE_PRIVATE).edit();
                        editor.putString("buckley", storeLinkTag);
                        editor.apply();
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                    }
                }
            }
        }
    }

    class WatchClickListener implements View.OnClickListener {
        final PromptActivity activity;

        WatchClickListener(PromptActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reparsed on each click, so the attn32 limits reflect the current "circles" value.
            AppSettings folioSettings = new Gson().fromJson(prefs.getString("circles", ""), AppSettings.class);

            if (folioSettings.attn32 == null) {
                folioSettings.attn32 = "";
            }
            AdSettings adSettings = new AdSettings(folioSettings.attn32);

            // Same attn32 limits as in onCreate plus the shouldShowAd thresholds. Failing any
            // gate, or having no ready ad, finishes the screen instead of showing anything.
            if (((AdManager.getImpressionCount(activity, watchAdTag) < adSettings.maxCount)&& (AdManager.getClickCount(activity, watchAdTag) < adSettings.maxClicks)&& (prefs.getLong("silent", 0) < 1)&& prefs.getBoolean("inserting", false))&& AdManager.shouldShowAd(activity, watchAdTag, adSettings.firstThreshold, adSettings.secondThreshold, adSettings.thirdThreshold)) {
                if (AdManager.isAdReady(activity)) {
                    AdManager.showInterstitial(activity, adSettings.countdownMillis, watchAdTag);

                } else {
                    activity.finish();
                }
            }else{
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves "buckley" at promptTag once the screen goes away.
        SharedPreferences.Editor editor = getSharedPreferences("dialysis", MODE_PRIVATE).edit();
        editor.putString("buckley",promptTag);
        editor.apply();
        super.onDestroy();

    }
    /**
     * The first resume, which follows onCreate, is skipped. On later resumes, a "buckley" equal to
     * "graphic" or "tablets" keeps the screen open. Equal to "mandan", it stays only when
     * AdManager.lastShownTag equals promptAdTag. Anything else finishes it.
     */
    protected void onResume() {
        super.onResume();
        // Equals 1 on the resume right after onCreate, so the checks below start from the second
        // resume.
        resumeCount=resumeCount+1;
        int stay = 0;
        if (resumeCount > 1) {
            if (resumeCount > 1) {
                // "buckley" is re-read from the preferences on each check, because other screens
                // write it while this one is paused.
                if( ( (getSharedPreferences("dialysis", MODE_PRIVATE).getString("buckley", "")).equals(graphicTag)) ){
                    stay=1;
                } else{
                    if( (getSharedPreferences("dialysis", MODE_PRIVATE).getString("buckley", "")).equals(adShownTag) ){
                        if(!AdManager.lastShownTag.equals(promptAdTag)){
                            AdManager.lastShownTag.equals(watchAdTag);
                        }else{
                            stay=1;
                        }
                    } else{
                        if( (getSharedPreferences("dialysis", MODE_PRIVATE).getString("buckley", "")).equals(promptTag) ){
                            stay=1;
                        }
                    }
                }
            }
            if( stay==1 ){
                AppSettings folioSettings = new Gson().fromJson(prefs.getString("circles", ""), AppSettings.class);

                if (folioSettings.attn32 == null) {
                    folioSettings.attn32 = "";
                }
                // The watch ad is refreshed only when the screen stays.
                AdSettings adSettings = new AdSettings(folioSettings.attn32);

                // This is the same attn32 limit check as in onCreate. When AdManager.isAdReady is true,
                // the calls run only if AdManager.lastAdTag differs from watchAdTag.
                if (((AdManager.getImpressionCount(this, watchAdTag) < adSettings.maxCount)&& (AdManager.getClickCount(this, watchAdTag) < adSettings.maxClicks)&& (prefs.getLong("silent", 0) < 1)&& prefs.getBoolean("inserting", false))) {
                    if( (AdManager.isAdReady(this)) ){
                        if (!(AdManager.lastAdTag.equals(watchAdTag)) ){
                            // When the ready ad was loaded under a different tag, destroyAds runs
                            // before a new preload under watchAdTag; a ready ad already under
                            // watchAdTag is kept.
                            AdManager.destroyAds(this);
                            AdManager.setAdNetwork(adSettings.network);
                            AdManager.preloadAd(adSettings.adId, PromptActivity.this, watchAdTag);
                        }
                    } else{
                        AdManager.setAdNetwork(adSettings.network);
                        AdManager.preloadAd(adSettings.adId, PromptActivity.this, watchAdTag);
                    }
                }
            }
            // Both branches reset "buckley" to promptTag, so a tag written by another screen
            // counts for one resume only.
            if( stay==0 ){
                SharedPreferences.Editor editor = getSharedPreferences("dialysis", MODE_PRIVATE).edit();
                editor.putString("buckley",promptTag);
                editor.apply();
                finish();
            } else{
                SharedPreferences.Editor editor = getSharedPreferences("dialysis", MODE_PRIVATE).edit();
                editor.putString("buckley",promptTag);
                editor.apply();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwards every activity result to AdManager.onAdActivityResult unchanged.
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }

    class FinishClickListener implements View.OnClickListener {
        final PromptActivity activity;

        FinishClickListener(PromptActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The close button only finishes; no counter or tag changes.
            activity.finish();
        }
    }

    /**
     * Builds a view intent from the "receptors" prefix plus packageName and looks among the
     * activities that resolve it for one whose app package equals the "five" value. The first
     * match is launched explicitly with new-task, reset-task-if-needed and clear-top flags. With
     * no match, the "noticed" prefix plus packageName is opened as an implicit view intent. An
     * ActivityNotFoundException from either launch reaches the caller, which
     * ChildhoodClickListener catches.
     */
    public void openStorePage(Context context, String packageName) {
        // Let's create an intent and pass the package name
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix+packageName));
        // Records whether a matching activity was launched, choosing the web fallback below.
        boolean flag = false;
        // Let's get package manager
        PackageManager manager = context.getPackageManager();
        // Let's get all activities
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            // And now, we are looking for an activity whose package name is equal to the configured app package
            if(info.activityInfo.applicationInfo.packageName.equals(appPackage)) {
                // We found the activity now start the activity
                flag = true;
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                context.startActivity(intent);
                break;
            }
        }

        // Reached when no resolving activity belongs to the configured package, including when
        // none resolve at all.
        if (!flag) {
            // No matching app found, so open the web link
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName)));
        }
    }
}
