/*
 * Process-wide setup that runs once per start: optional crash reporting, the Facebook SDK, a
 * stored flag for whether ad consent is needed, and the shared interstitial ad.
 */
package mnw.mcpe_skins;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.InterstitialAd;

import app.rating.PreferenceStore;
import app.share.AdFactory;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    /** Skins fetched by player name, kept for the whole run. */
    public LruCache<String, Bitmap> bitmapCache = new LruCache<>(32);
    /**
     * Package-private, and ActivityMain reads it directly to show the ad.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore prefs = PreferenceStore.getInstance(this);
        // Changed in the privacy settings; takes effect here, at the next start.
        if (prefs.getBoolean("crashlytics_enabled", Boolean.TRUE)) {
            Fabric.with(this, new Crashlytics());
        }
        FacebookSdk.sdkInitialize(this);
        // Recomputed on every start, so the stored flag follows the current location answer.
        prefs.putBoolean("ad_consent_required", ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
        interstitialAd = AdFactory.createInterstitialAd(this);
        // Must come after createInterstitialAd, because applyConsent loads the ad held in the
        // field set there.
        applyConsent();
    }

    /** Loads the interstitial again so that its request follows the stored consent. */
    public void applyConsent() {
        interstitialAd.loadAd(AdFactory.buildAdRequest(this));
    }
}
