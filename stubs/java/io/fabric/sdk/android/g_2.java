/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.l;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

/** A kit's initialization task. */
class g_2<Result> {
    private final h_2<Result> kit;
    private final Collection<l> dependencies = new ArrayList<>();

    g_2(h_2<Result> kit) {
        this.kit = kit;
    }

    Collection<l> k() {
        return dependencies;
    }

    void L(Executor executor, Void... params) {
        if (!kit.D()) {
            kit.C(null);
            return;
        }
        executor.execute(() -> kit.B(kit.k()));
    }
}
