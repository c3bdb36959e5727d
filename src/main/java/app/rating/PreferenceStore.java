/*
 * Wraps the private "prefs" preferences file in a lazily created, lock-guarded singleton that
 * offers boolean reads and writes and an integer counter.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences prefs;

    private PreferenceStore (Context ctx) {
        prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private static PreferenceStore instance;
    private static final Object lock = new Object();
    /**
     * Only the first caller's context opens the file; contexts passed on later calls are ignored.
     */
    public static PreferenceStore getInstance (Context ctx) {
        synchronized (lock) {
            if (instance == null)
                instance = new PreferenceStore(ctx);
            return instance;
        }
    }

    public boolean getBoolean (String name, Boolean defaultVal) {
        return prefs.getBoolean(name, defaultVal);
    }

    public int incrementInt (String name, int defaultVal) {
        prefs.edit().putInt(name, prefs.getInt(name, defaultVal) + 1).apply();
        // apply() updates the in-memory values at once, so this read sees the new value; a missing
        // key with default 0 is written and returned as 1.
        return prefs.getInt(name, defaultVal);
    }

    public void putBoolean (String name, boolean value) {
        prefs.edit().putBoolean(name, value).apply();
    }
}
