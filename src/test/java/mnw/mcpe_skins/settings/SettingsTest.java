/*
 * Drives the settings screen opened from the action bar menu. Under the de-rDE qualifiers the ad
 * personalization category shows, and its preference opens the consent form, whose pick is stored
 * in PreferenceStore and shown as the summary. Without that qualifier the category is hidden. The
 * privacy screen's switches write the analytics and crash report flags, and a crash report change
 * takes effect only at the next start, shown by Fabric still being initialized until restartApp.
 */
package mnw.mcpe_skins.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.rating.PreferenceStore;

import io.fabric.sdk.android.Fabric;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.AppTestBase;
import mnw.mcpe_skins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    /**
     * The main screen, the settings and its privacy subscreen all sit in content_frame, so this
     * returns whichever preference fragment shows now.
     */
    static PreferenceFragmentCompat shown(ActivityMain activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static PreferenceFragmentCompat openSettings(ActivityMain activity) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        return shown(activity);
    }

    static void choose(Preference preference, int option) {
        preference.performClick();
        idle();
        // The options appear in the latest dialog, and option is the index of the item tapped
        // there.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        idle();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void adPersonalizationOpensTheConsentFormAndStoresTheChoice() {
        ActivityMain activity = start();
        PreferenceFragmentCompat settings = openSettings(activity);
        assertEquals("1.0", settings.findPreference("pref_version").getSummary());
        assertTrue(settings.findPreference("pref_cat_ad_personalization").isVisible());
        Preference ad = settings.findPreference("pref_ad_personalization");
        assertEquals("Off", ad.getSummary());

        ad.performClick();
        choose(ad, 0); // the second tap came before the form opened
        // Only one dialog was shown although the preference was tapped twice, so a tap while the
        // form is still loading must not start another form.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Item 0 is stored as ad_consent_granted true with summary On; item 1 is stored as false
        // with summary Off.
        assertTrue(PreferenceStore.getInstance(activity).getBoolean("ad_consent_granted", false));
        assertEquals("On", ad.getSummary());
        choose(ad, 1);
        assertFalse(PreferenceStore.getInstance(activity).getBoolean("ad_consent_granted", true));
        assertEquals("Off", ad.getSummary());
    }

    @Test
    public void privacySwitchesAreStoredAndCrashReportsFollowAtTheNextStart() throws Exception {
        ActivityMain activity = start();
        PreferenceStore store = PreferenceStore.getInstance(activity);
        // analytics_enabled is set false before settings open, so the switch must read the store
        // rather than a default.
        store.putBoolean("analytics_enabled", false);
        PreferenceFragmentCompat settings = openSettings(activity);
        assertFalse(settings.findPreference("pref_cat_ad_personalization").isVisible());
        settings.findPreference("pref_privacy").performClick();
        idle();
        SwitchPreferenceCompat analytics = shown(activity).findPreference("pref_send_analytics");
        SwitchPreferenceCompat crashReports = shown(activity).findPreference("pref_send_crash_reports");
        assertFalse(analytics.isChecked());
        assertTrue(crashReports.isChecked());

        // Each click flips its switch and writes the new value to the store at once.
        analytics.performClick();
        crashReports.performClick();
        assertTrue(store.getBoolean("analytics_enabled", false));
        assertFalse(store.getBoolean("crashlytics_enabled", true));
        // Turning crash reports off only shows a restart toast. Fabric stays initialized until
        // restartApp reruns App.onCreate, which then finds crashlytics_enabled false and leaves
        // Fabric off.
        assertEquals(activity.getString(R.string.restart_needed), ShadowToast.getTextOfLatestToast());
        assertTrue(Fabric.isInitialized());
        restartApp();
        assertFalse(Fabric.isInitialized());
    }
}
