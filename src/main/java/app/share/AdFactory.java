/*
 * Builds the interstitial ad and each ad request from two stored preference flags. The underage
 * flag chooses the ad unit, and the consent flag that ConsentListener writes decides whether
 * requests carry the non-personalized extra.
 */
package app.share;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.rating.PreferenceStore;

public class AdFactory {
    public static InterstitialAd createInterstitialAd(Context context) {
        InterstitialAd ad = new InterstitialAd(context);
        // An unset underage flag counts as true, so this first branch is taken until the
        // preference is stored as false.
        if(PreferenceStore.getInstance(context).getBoolean("prefs_is_underage", Boolean.TRUE)) {
            ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }
        else {
            ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }
        return ad;
    }

    public static AdRequest buildAdRequest(Context context){
        AdRequest.Builder builder = new AdRequest.Builder();
        // Without granted consent, request non-personalized ads
        if(!PreferenceStore.getInstance(context).getBoolean("ad_consent_granted", Boolean.FALSE)){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The extra is attached for the AdMob adapter only, so other mediation networks do not
            // receive it.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
