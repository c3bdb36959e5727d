/*
 * Decides on each launch whether to offer a rate-this-app dialog, using launch and first-launch
 * counters stored in the "apprater" preferences file. onAppLaunched stores the activity, context
 * and package name in static fields, returns early when no store app can handle market links or
 * the user has opted out, then shows the dialog after at least three launches and one day. The
 * dialog's three buttons share the launch's preference editor to record the choice, log an
 * analytics event and finish the activity.
 */
package app.rating;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import mnw.mcpe_skins.R;

public class AppRater {
    /**
     * Static fields are overwritten on every onAppLaunched call and read later by the dialog's
     * click handlers.
     */
    private static AppCompatActivity activity;
    private static Context appContext;
    private static String packageName;

    static public void onAppLaunched(AppCompatActivity activity, FirebaseAnalytics analytics){
        AppRater.activity = activity;
        appContext = activity;
        packageName = activity.getApplicationContext().getPackageName();

        if(!isMarketAvailable()){ // Don't try to show the dialog if there is no market available
            return;
        }

        SharedPreferences prefs = appContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Set by either the rate or the no-thanks button; once true, launches are no longer
        // counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        editor.putLong("launch_count", launch_count);
        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means unset, either on the first run or after "remind later" reset it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // Wait for at least 3 launches and one day since the first launch
        if (launch_count >= 3) {
            // 24*3600000 is 86,400,000 ms, one day. With a first launch at time T, a third launch
            // at T+2h shows nothing, but any launch with count ≥3 after T+24h does.
            if (System.currentTimeMillis() >= date_firstLaunch + (24*3600000) ) {
                showRateDialog(editor, analytics);
            }
        }
        // Runs right after show() returns, not after a button press, so the count and date are
        // saved even while the dialog is open.
        editor.apply();
    }

    /**
     * True when at least one installed activity resolves an ACTION_VIEW intent with a market: URI.
     */
    static private boolean isMarketAvailable(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + "foo"));
        boolean marketFound = !appContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();

        return marketFound;
    }

    @SuppressLint("InflateParams")
	static private void showRateDialog(final SharedPreferences.Editor editor, final FirebaseAnalytics analytics) {
        final Dialog dialog = new Dialog(appContext, R.style.CustomDialog);
        dialog.setTitle(appContext.getString(R.string.rate_dialog_title));

        LayoutInflater inf = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the dialog takes the view via setContentView.
        RelativeLayout l = (RelativeLayout) inf.inflate(R.layout.misc_rating, null);

        Button b1 = l.findViewById(R.id.btn_rating_rate);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("RATE_CLICKED", null);
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true).commit();
                }
                // Opens the store page for this app's own package name.
                appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                dialog.dismiss();
                activity.finish();
            }
        });

        Button b2 = l.findViewById(R.id.btn_rating_remind_later);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("RATE_REMIND_LATER_CLICKED", null);
                if (editor != null) {
                    // The next launch then stores a fresh first-launch time. Since launch_count is
                    // already at least 3, only the new one-day wait gates the next prompt.
                    editor.putLong("date_firstlaunch", 0).commit();
                }
                dialog.dismiss();
                activity.finish();
            }
        });

        Button b3 = l.findViewById(R.id.btn_rating_no_thanks);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("RATE_DONT_REMIND_CLICKED", null);
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
                activity.finish();
            }
        });
        // The dialog can close only through its three buttons, and each of them also finishes the
        // activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(l);
        dialog.show();
    }
}
