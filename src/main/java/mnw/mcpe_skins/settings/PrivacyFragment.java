/*
 * Settings screen with two switches, one for analytics and one for crash reporting.
 * onCreatePreferences inflates the preference XML. onActivityCreated then fetches the activity,
 * the preference store and the analytics instance before calling setupSwitches, which needs all
 * three. Each switch starts from its stored flag, which defaults to on, and writes the new value
 * back when toggled.
 */
package mnw.mcpe_skins.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.rating.PreferenceStore;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.R;

public class PrivacyFragment extends PreferenceFragmentCompat {
	private ActivityMain activity;
	private PreferenceStore prefs;
	private FirebaseAnalytics analytics;

	public static PrivacyFragment newInstance() {
		return new PrivacyFragment();
	}

	/**
	 * Sets up initial settings for all preference switch values as well as listener for changes.
	 */
	private void setupSwitches() {
		SwitchPreferenceCompat switchPref = findPreference("pref_send_analytics");
		switchPref.setChecked(prefs.getBoolean("analytics_enabled", Boolean.TRUE));
		switchPref.setOnPreferenceChangeListener((pref, val) -> {
			prefs.putBoolean("analytics_enabled", (Boolean)val);
			// The event is logged before collection is turned off, so switching analytics off is
			// still recorded.
			analytics.logEvent(((boolean)val) ? "SETTINGS_ANALYTICS_ENABLED" : "SETTINGS_ANALYTICS_DISABLED", null);
			analytics.setAnalyticsCollectionEnabled((boolean)val);
			return true;
		});
		switchPref = findPreference("pref_send_crash_reports");
		switchPref.setChecked(prefs.getBoolean("crashlytics_enabled", Boolean.TRUE));
		switchPref.setOnPreferenceChangeListener((pref, val) -> {
			prefs.putBoolean("crashlytics_enabled", (Boolean)val);
			analytics.logEvent(((boolean)val) ? "SETTINGS_CRASHLYTICS_ENABLED" : "SETTINGS_CRASHLYTICS_DISABLED", null);
			// The crash-report flag is only stored here, so the toast tells the user the change
			// takes effect after a restart.
			Toast.makeText(activity, R.string.restart_needed, Toast.LENGTH_SHORT).show();
			return true;
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (ActivityMain)getActivity();
		prefs = PreferenceStore.getInstance(activity);
		analytics = FirebaseAnalytics.getInstance(activity);
		setupSwitches();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing the menu hides the host activity's options items while this screen is shown.
		menu.clear();
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.preferences_privacy, rootKey);
		setHasOptionsMenu(true);
	}

}
