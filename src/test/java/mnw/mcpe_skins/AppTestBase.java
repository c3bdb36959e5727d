package mnw.mcpe_skins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.rating.PreferenceStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts ActivityMain as the launcher does and waits for its lists; clears the app's singletons. */
public abstract class AppTestBase {
    @Before
    public void clearSingletons() throws Exception {
        java.lang.reflect.Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        java.lang.reflect.Field fabric = io.fabric.sdk.android.Fabric.class.getDeclaredField("singleton");
        fabric.setAccessible(true);
        fabric.set(null, null);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityMain start(Intent intent) {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        idle();
        return activity;
    }

    static ActivityMain start() {
        return start(new Intent(context(), ActivityMain.class));
    }

    /** Runs the main looper and lets the loaders' background work finish. */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GridView visibleGrid(ActivityMain activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment list = tabs.getChildFragmentManager().getFragments().get(0);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("extra_list_type") == pager.getCurrentItem()) list = f;
        }
        return list.getView().findViewById(R.id.gv_gridview);
    }
}
