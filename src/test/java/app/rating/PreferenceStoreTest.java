/*
 * Checks that PreferenceStore is one shared instance that writes into the "prefs"
 * shared-preferences file.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import mnw.mcpe_skins.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest extends AppTestBase {
    @Test
    public void singleStoreOverPrefsFile() {
        Context context = context();
        PreferenceStore store = PreferenceStore.getInstance(context);
        assertSame(store, PreferenceStore.getInstance(context));
        // incrementInt starts from the given default and returns the stored value: 0 + 1 = 1, then
        // 1 + 1 = 2.
        assertEquals(1, store.incrementInt("runs", 0));
        assertEquals(2, store.incrementInt("runs", 0));
        assertEquals(2, context.getSharedPreferences("prefs", 0).getInt("runs", -1));
        // An absent key yields the default, and once false is stored, the default no longer
        // applies.
        assertTrue(store.getBoolean("rated", true));
        store.putBoolean("rated", false);
        assertFalse(store.getBoolean("rated", true));
    }
}
