/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The kit host: sets up each kit, then starts them, kits that depend on others after those. */
public class Fabric {
    private static Fabric singleton;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Fabric with(Context context, Kit... kits) {
        // Each call builds a new host and replaces the singleton; the library's with builds one
        // only on the first call.
        Fabric fabric = new Fabric();
        List<Kit> ordered = new ArrayList<>(Arrays.asList(kits));
        Collections.sort(ordered);
        IdManager provider = new IdManager();
        for (Kit kit : ordered) {
            kit.injectParameters(context, fabric, null, provider);
        }
        for (Kit kit : ordered) {
            kit.initialize();
        }
        singleton = fabric;
        return fabric;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }
}
