package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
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
    static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    static class BaseKit extends h_2<String> {
        String id = "base";
        boolean enabled = true;

        public String s() { return id; }
        public String u() { return "1.0"; }
        protected String k() { events.add("k:" + id); return id + "!"; }
        protected void B(String result) { events.add("B:" + result); }
        protected void C(String result) { events.add("C:" + result); }
        protected boolean D() { return enabled; }
    }

    @io.fabric.sdk.android.services.concurrency.d_2(BaseKit.class)
    static class DependentKit extends h_2<String> {
        public String s() { return "dependent"; }
        public String u() { return "1.0"; }
        protected String k() { events.add("k:dependent"); return "dependent!"; }
        protected void B(String result) { events.add("B:" + result); }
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
        assertFalse(Fabric.u());
        Fabric fabric = Fabric.with(context, dependent, new BaseKit());
        dependent.p().j().submit(() -> { }).get();
        assertEquals(Arrays.asList("k:base", "B:base!", "k:dependent", "B:dependent!"), events);
        assertTrue(Fabric.u());
        assertSame(fabric, dependent.p());
        assertEquals(".Fabric" + File.separator + "dependent", dependent.t());
        assertSame(context, ((ContextWrapper) dependent.l()).getBaseContext());
    }

    @Test
    public void disabledKitIsCancelledWithoutWork() throws Exception {
        BaseKit kit = new BaseKit();
        kit.enabled = false;
        Fabric.with(RuntimeEnvironment.getApplication(), kit).j().submit(() -> { }).get();
        assertEquals(Arrays.asList("C:null"), events);
    }
}
