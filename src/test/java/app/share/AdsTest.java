/*
 * Checks how ad consent shapes ad requests, and where the banner sits while the 3D view is open.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import app.rating.PreferenceStore;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.App;
import mnw.mcpe_skins.AppTestBase;
import mnw.mcpe_skins.R;
import mnw.render3d.Fragm3DTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {
    @Test
    public void consentOutcomesDecideNonPersonalizedRequests() {
        PreferenceStore store = PreferenceStore.getInstance(context());
        // With nothing stored yet, the request carries the AdMob extras with npa set to "1".
        assertEquals("1", AdFactory.buildAdRequest(context()).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ConsentListener listener = new ConsentListener((App) context());
        listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false);
        assertTrue(store.getBoolean("ad_consent_granted", false));
        // After personalized consent the request carries no AdMob extras bundle at all.
        assertNull(AdFactory.buildAdRequest(context()).getNetworkExtrasBundle(AdMobAdapter.class));
        // A form error leaves the stored consent unchanged.
        listener.onConsentFormError("offline");
        assertTrue(store.getBoolean("ad_consent_granted", false));
        // An UNKNOWN outcome withdraws consent, so the stored flag turns false.
        listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false);
        assertFalse(store.getBoolean("ad_consent_granted", true));
    }

    @Test
    public void theThreeDViewMovesTheBannerToTheTopUntilItStops() {
        ActivityMain activity = start();
        Fragm3DTest.open(activity, 1, 0);
        int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.adView).getLayoutParams()).getRules();
        // RelativeLayout.TRUE is -1, the value addRule stores for a rule with no anchor view.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        activity.onBackPressed();
        // Runs the main looper so that the back-stack pop and the fragment's teardown both
        // complete.
        idle();
        rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.adView).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // The top rule must be cleared, not just overridden, and 0 means the rule is absent.
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    }
}
