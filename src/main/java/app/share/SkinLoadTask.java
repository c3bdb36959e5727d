/*
 * Background task that loads a skin profile for a username and hands it to a 3D fragment.
 * doInBackground stores any exception in error instead of throwing. onPostExecute, on the UI
 * thread, then shows a toast for API errors or logs other exceptions. On success it sets the skin
 * only while the fragment is still added.
 */
package app.share;

import android.os.AsyncTask;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import mnw.render3d.Fragm3D;
import mnw.mcpe_skins.R;

public class SkinLoadTask extends AsyncTask<Object, Void, MojangSkinLoader.SkinProfile> {

	private Fragm3D fragment;

	Exception error;

	@Override
	protected MojangSkinLoader.SkinProfile doInBackground(Object... objects) {
		// Arguments are positional, fragment first and username second. The fragment is kept for
		// onPostExecute.
		fragment = ((Fragm3D) objects[0]);
		String username = (String) objects[1];
		try {
			return MojangSkinLoader.loadSkin(fragment, username);
		} catch (Exception e) {
			error = e;
		}

		return null;
	}

	@Override
	protected void onPostExecute(MojangSkinLoader.SkinProfile skinProfile) {

		if (error != null) {

			// An error code that matches no case leaves this empty, so the toast shows no text.
			String text = "";

			if (error instanceof MojangApiException) {
				// A fragment the user has left shows no toast.
				if (!fragment.isAdded()) return;
				// 0: services down, 1: profile not found, 2: network error
				switch (((MojangApiException) error).getErrorCode()) {
					case 0:
						text = fragment.getString(R.string.err_mojang_servers_down);
						break;
					case MojangApiException.EMPTY_RESPONSE:
						text = fragment.getString(R.string.err_profile_not_found);
						break;
					case MojangApiException.ERROR_CONNECTING:
						text = fragment.getString(R.string.err_network_error);
						break;
				}
			} else {
				// Non-API failures are only logged; the user sees no message.
				Crashlytics.logException(error);
				return;
			}

			Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_LONG).show();
		} else if (fragment.isAdded()) {
			fragment.setSkin(skinProfile);
		}
	}
}
