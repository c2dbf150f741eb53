/*
 * Shows a full-screen, title-less screen with one centered white message taken from the launching
 * intent. When the "entering" extra is positive, it closes itself after that many milliseconds
 * with RESULT_OK and an empty string under the extra key stored in "rene". On creation it copies
 * the "graphic" tag into "buckley", which PromptActivity.onResume reads.
 */
package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CountdownActivity extends Activity {
    /**
     * Delay before the screen closes itself; 0 or less means no timer is started and the screen
     * stays until closed another way.
     */
    long timeoutMillis;
    String message;
    Bundle extras;

    SharedPreferences prefs;

    /**
     * Key of the single extra in the returned intent, read from "rene" with "" as default.
     */
    String resultKey;

    /**
     * Stays null unless timeoutMillis is positive, which is why onDestroy checks it.
     */
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get extras from the intent
        extras = getIntent().getExtras();
        if (extras == null) {
            timeoutMillis = 0;
            message = "";
        } else {
            // Bundle.getLong returns 0 when "entering" is absent, which also leaves the screen
            // without a timer.
            timeoutMillis = extras.getLong("entering");
            message = extras.getString("canned");
        }
        prefs = getSharedPreferences("dialysis", MODE_PRIVATE);
        resultKey = prefs.getString("rene", "");
        // Copies the "graphic" tag into "buckley". PromptActivity.onResume treats "buckley" equal to
        // "graphic" as a reason to stay open.
        prefs.edit().putString("buckley",prefs.getString("graphic", "")).apply();
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Create a RelativeLayout programmatically
        RelativeLayout layout=new RelativeLayout(this);
        TextView quote = new TextView(this);

        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(scrollViewParams);
        // Configure the message text view
        quote.setText(message);
        quote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        quote.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(quote, textParams);

        setContentView(layout);
        // Set up a timer only if a valid timeout is provided
        if (timeoutMillis > 0) {
            // The tick interval equals the whole duration, so onTick has no work and only onFinish
            // matters; with "entering" 3000 the screen closes about 3 seconds after creation.
            timer = new CountDownTimer(timeoutMillis, timeoutMillis) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    Intent returnedIntent = new Intent();
                    // The caller gets RESULT_OK and one extra whose key is resultKey and whose
                    // value is "".
                    returnedIntent.putExtra(resultKey, "");
                    setResult(Activity.RESULT_OK, returnedIntent);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling setResult and finish after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    protected void onResume() {
        super.onResume();
    }
}
