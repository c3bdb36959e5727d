/*
 * Exercises Fabric kit start-up under Robolectric, with two kits that record their lifecycle calls
 * into a shared list. The tests check that a kit annotated with DependsOn runs after its
 * dependency even when passed first, and that results reach onPostExecute. They also check that a
 * kit whose onPreExecute returns false is cancelled without doInBackground running. Each test
 * clears the static singletons and the list first, so Fabric.with starts fresh.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import mnw.mcpe_skins.AppTestBase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KitTest extends AppTestBase {
    /**
     * Synchronized because the kits may append from worker threads while the test thread reads the
     * list.
     */
    static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    static class BaseKit extends Kit<String> {
        String id = "base";
        boolean enabled = true;

        public String getIdentifier() { return id; }
        public String getVersion() { return "1.0"; }
        protected String doInBackground() { events.add("run:" + id); return id + "!"; }
        protected void onPostExecute(String result) { events.add("done:" + result); }
        protected void onCancelled(String result) { events.add("cancelled:" + result); }
        protected boolean onPreExecute() { return enabled; }
    }

    @DependsOn(BaseKit.class)
    static class DependentKit extends Kit<String> {
        public String getIdentifier() { return "dependent"; }
        public String getVersion() { return "1.0"; }
        protected String doInBackground() { events.add("run:dependent"); return "dependent!"; }
        protected void onPostExecute(String result) { events.add("done:" + result); }
    }

    @Before
    public void reset() throws Exception {
        clearSingletons();
        events.clear();
    }

    @Test
    public void startsDependencyFirstAndDeliversResults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DependentKit dependent = new DependentKit();
        assertFalse(Fabric.isInitialized());
        Fabric fabric = Fabric.with(context, dependent, new BaseKit());
        // The test relies on this empty task, awaited on the kits' executor, finishing after the
        // kits' own work, so events is complete when read.
        dependent.getFabric().getExecutorService().submit(() -> { }).get();
        // DependentKit was passed first to with, yet it runs only after BaseKit has run and
        // delivered its result.
        assertEquals(Arrays.asList("run:base", "done:base!", "run:dependent", "done:dependent!"), events);
        assertTrue(Fabric.isInitialized());
        assertSame(fabric, dependent.getFabric());
        // A kit's path is the .Fabric folder plus its identifier, and its context wraps the
        // application context given to with.
        assertEquals(".Fabric" + File.separator + "dependent", dependent.getPath());
        assertSame(context, ((ContextWrapper) dependent.getContext()).getBaseContext());
    }

    @Test
    public void disabledKitIsCancelledWithoutWork() throws Exception {
        BaseKit kit = new BaseKit();
        kit.enabled = false;
        Fabric.with(RuntimeEnvironment.getApplication(), kit).getExecutorService().submit(() -> { }).get();
        // onPreExecute returning false skips doInBackground, so onCancelled receives a null
        // result.
        assertEquals(Arrays.asList("cancelled:null"), events);
    }
}
