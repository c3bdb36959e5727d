/*
 * Single activity that hosts every screen in content_frame, starting with FragmListTabs, and lets
 * fragments stack further screens through pushFragment. It owns the SkinDatabase opened in
 * onCreate and closed in onDestroy, which fragments reach through getNavigator. It also shows the
 * interstitial that the App object loads. Fragments call onListShown and onFragmentCreated to hide
 * or show the up arrow, and pressing that arrow acts like the back button.
 */
package mnw.mcpe_skins;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.rating.AppRater;
import app.share.AdFactory;
import app.share.SkinDatabase;

import mnw.mcpe_skins.settings.SettingsFragment;

public class ActivityMain extends AppCompatActivity {
    public FirebaseAnalytics analytics;
    private SkinDatabase navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        analytics = FirebaseAnalytics.getInstance(this);
        navigator = new SkinDatabase(this);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // shown fragments itself, and replacing them here would throw away the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmListTabs()).commit();
        }
        ((AdView) findViewById(R.id.adView)).loadAd(AdFactory.buildAdRequest(this));
        // Runs on every onCreate, including recreations, and AppRater receives the same analytics
        // instance.
        AppRater.onAppLaunched(this, analytics);
    }

    @Override
    protected void onDestroy() {
        // The database lives exactly as long as this activity instance.
        navigator.close();
        super.onDestroy();
    }

    public SkinDatabase getNavigator() {
        return navigator;
    }

    public void pushFragment(Fragment fragment) {
        // Adding the transaction to the back stack lets back, or the up arrow, return to the
        // previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showInterstitial() {
        InterstitialAd ad = ((App) getApplication()).interstitialAd;
        // If the ad has not finished loading, the call does nothing and no ad is shown.
        if (ad.isLoaded()) {
            ad.show();
        }
    }

    /** The lists are the top screen: no up arrow. */
    public void onListShown() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void onFragmentCreated() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                pushFragment(SettingsFragment.newInstance());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
