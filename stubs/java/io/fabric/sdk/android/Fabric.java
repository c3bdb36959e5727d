/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.m.b.s;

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

    public static Fabric with(Context context, h_2... kits) {
        Fabric fabric = new Fabric();
        List<h_2> ordered = new ArrayList<>(Arrays.asList(kits));
        Collections.sort(ordered);
        s provider = new s();
        for (h_2 kit : ordered) {
            kit.A(context, fabric, null, provider);
        }
        for (h_2 kit : ordered) {
            kit.z();
        }
        singleton = fabric;
        return fabric;
    }

    public static boolean u() {
        return singleton != null;
    }

    public ExecutorService j() {
        return executor;
    }
}
