/* Stand-in for the Crashlytics crash-reporting kit, which no registry serves: it sends nothing and only logs. */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.h_2;

public class Crashlytics extends h_2<Void> {
    @Override
    public String s() {
        return "com.crashlytics.sdk.android.crashlytics";
    }

    @Override
    public String u() {
        return "stand-in";
    }

    @Override
    protected Void k() {
        return null;
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Non-fatal exception", throwable);
    }
}
