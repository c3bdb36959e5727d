/*
 * Shared Robolectric helpers for the app's tests. start builds and sets up ActivityMain, then
 * idles. idle, click, grid and visibleGrid let tests act on views and find the grid of a given
 * list type among the tab fragments. The reflection helpers read private fields and overwrite
 * statics; clearSingletons runs after every test, and restartApp reuses it to mimic a fresh
 * process.
 */
package mnw.mcpe_skins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.rating.PreferenceStore;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts ActivityMain as the launcher does and waits for its lists. The app's singletons outlive
 * Robolectric's per-test application, so they are cleared after each test, before the next App.
 */
public abstract class AppTestBase {
    @After
    public void clearSingletons() throws Exception {
        // A null target writes the static field, so PreferenceStore and Fabric build new instances
        // against the next test's application.
        setField(PreferenceStore.class, null, "instance", null);
        setField(io.fabric.sdk.android.Fabric.class, null, "singleton", null);
    }

    /** The app's next start: a new process, so no singletons, then App.onCreate. */
    public static void restartApp() throws Exception {
        // An anonymous subclass is needed because the class is abstract and clearSingletons is an
        // instance method.
        new AppTestBase() { }.clearSingletons();
        ((App) context()).onCreate();
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    public static ActivityMain start(Intent intent) {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        idle();
        return activity;
    }

    public static ActivityMain start() {
        return start(new Intent(context(), ActivityMain.class));
    }

    /** Runs the main looper, frames included, and lets the loaders' background work finish. */
    public static void idle() {
        // Ten rounds each advance the main looper's clock by 20 ms and also sleep 20 ms of real
        // time. Background threads thus get about 200 ms in all, and whatever they post to the
        // main looper runs in a later round.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static GridView grid(ActivityMain activity, int listType) {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // Tab fragments are told apart by their extra_list_type argument, not by their order
            // in the fragment manager.
            if (f.getArguments().getInt("extra_list_type") == listType) {
                return f.getView().findViewById(R.id.gv_gridview);
            }
        }
        throw new AssertionError("no list " + listType);
    }

    public static GridView visibleGrid(ActivityMain activity) {
        // The pager's current item is used as the list type, so this holds only while tab position
        // and list type coincide.
        return grid(activity, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, not its superclasses, so the
        // field must be declared there.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
