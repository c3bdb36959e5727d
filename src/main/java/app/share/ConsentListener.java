/*
 * Receives the consent form result, stores whether personalized ads were allowed under the same
 * key AdFactory reads, and then hands control back to the app. Both the error callback and the
 * closed callback end in app.applyConsent(), so the app continues whether or not the form
 * succeeded.
 */
package app.share;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.rating.PreferenceStore;

import mnw.mcpe_skins.App;

public class ConsentListener extends ConsentFormListener {
    private final App app;
    private FirebaseAnalytics analytics;
    private PreferenceStore prefs;

    public ConsentListener(App app) {
        this.app = app;
        // Analytics and preferences are looked up once here and reused by every callback.
        this.analytics = FirebaseAnalytics.getInstance(app);
        this.prefs = PreferenceStore.getInstance(app);
    }

    @Override
    public void onConsentFormError(String errorDescription) {
        finishConsent();
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // Only PERSONALIZED stores true, and only PERSONALIZED and NON_PERSONALIZED log an event.
        // UNKNOWN silently stores false, and any other status leaves the stored flag unchanged.
        switch (consentStatus) {
            case PERSONALIZED:
                this.analytics.logEvent("PERSONALIZED_ADS_AGREED", null);
                prefs.putBoolean("ad_consent_granted", true);
                break;
            case NON_PERSONALIZED:
                this.analytics.logEvent("PERSONALIZED_ADS_REJECTED", null);
                prefs.putBoolean("ad_consent_granted", false);
                break;
            case UNKNOWN:
                prefs.putBoolean("ad_consent_granted", false);
                break;
            default:
                break;
        }
        finishConsent();
    }

    private void finishConsent() {
        app.applyConsent();
    }
}
