package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    @Before
    public void clearInstance() throws Exception {
        Field instance = PreferenceStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void singleStoreOverPrefsFile() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance(context);
        assertSame(store, PreferenceStore.getInstance(context));
        assertEquals(1, store.incrementInt("runs", 0));
        assertEquals(2, store.incrementInt("runs", 0));
        assertEquals(2, context.getSharedPreferences("prefs", 0).getInt("runs", -1));
        assertTrue(store.getBoolean("rated", true));
        store.putBoolean("rated", false);
        assertFalse(store.getBoolean("rated", true));
    }
}
