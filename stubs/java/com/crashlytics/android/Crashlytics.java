/* Stand-in for the Crashlytics crash-reporting kit, which no registry serves: it sends nothing and only logs. */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics";
    }

    @Override
    public String getVersion() {
        // A fixed text, where the real kit returns its version number.
        return "stand-in";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Non-fatal exception", throwable);
    }
}
