/*
 * Main settings screen with a link to the privacy screen, an ad personalization entry and the app
 * version. onCreatePreferences inflates the XML, and onActivityCreated then gets the activity and
 * preference store and runs setupPreferences to set summaries and click handlers. Tapping ad
 * personalization calls showConsentForm. That method builds a consent form, loads it and shows it
 * once loaded, then refreshes the On/Off summary from the stored ad_consent_granted flag when the
 * form closes. adConsentInProgress is set on the tap and cleared when the form opens.
 */
package mnw.mcpe_skins.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.share.ConsentListener;

import io.fabric.sdk.android.Fabric;

import app.rating.PreferenceStore;

import java.net.MalformedURLException;
import java.net.URL;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.App;
import mnw.mcpe_skins.R;

public class SettingsFragment extends PreferenceFragmentCompat {
	private ActivityMain activity;
	private Preference adPreference;
	private boolean adConsentInProgress;
	private PreferenceStore prefs;
	private ConsentForm consentForm;

	/**
	 * If the privacy URL string is malformed, privacyUrl stays null. The exception is logged to
	 * Crashlytics only when Fabric.isInitialized() returns true.
	 */
	private void showConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(getString(R.string.privacy_policy_url));
		} catch (MalformedURLException e) {
			if (Fabric.isInitialized()) {
				Crashlytics.logException(e);
			}
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(activity, privacyUrl);
		builder.withListener(new ConsentListener((App)activity.getApplication()) {
			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				super.onConsentFormClosed(consentStatus, userPrefersAdFree);
				// The summary is read again from the store after super.onConsentFormClosed has
				// run, and it defaults to Off when no flag is stored.
				adPreference.setSummary(prefs.getBoolean("ad_consent_granted", Boolean.FALSE) ? "On" : "Off");
			}

			@Override
			public void onConsentFormLoaded() {
				// This callback reads the consentForm field, so the field must be assigned before
				// load() is called, as it is below.
				consentForm.show();
			}

			@Override
			public void onConsentFormOpened() {
				adConsentInProgress = false;
			}
		});
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		consentForm = builder.build();
		consentForm.load();
	}

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	/**
	 * Sets up preference summaries and click listeners
	 */
	private void setupPreferences() {
		// The whole ad personalization category stays hidden unless the store says consent is
		// required; it defaults to hidden.
		findPreference("pref_cat_ad_personalization").setVisible(prefs.getBoolean("ad_consent_required", Boolean.FALSE));
		findPreference("pref_privacy").setOnPreferenceClickListener(pref -> {
			activity.pushFragment(PrivacyFragment.newInstance());
			return true;
		});
		adPreference = findPreference("pref_ad_personalization");
		adPreference.setSummary(prefs.getBoolean("ad_consent_granted", Boolean.FALSE) ? "On" : "Off");
		adPreference.setOnPreferenceClickListener(pref -> {
			// Repeated taps are ignored until onConsentFormOpened() clears the flag.
			if (adConsentInProgress) {
				return true;
			}
			adConsentInProgress = true;
			showConsentForm();
			return true;
		});
		Preference pref = findPreference("pref_version");
		try {
			// versionName comes from the installed package info; if the lookup fails, the
			// preference keeps whatever summary it already had.
			pref.setSummary(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (ActivityMain)getActivity();
		prefs = PreferenceStore.getInstance(activity);
		FirebaseAnalytics.getInstance(activity);
		setupPreferences();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.preferences_main, rootKey);
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this fragment as the current analytics screen each time it comes back to the
		// foreground.
		FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Settings", SettingsFragment.class.getSimpleName());
	}

}
