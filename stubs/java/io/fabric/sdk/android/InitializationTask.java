/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

/** A kit's initialization task. */
class InitializationTask<Result> {
    private final Kit<Result> kit;
    private final Collection<Task> dependencies = new ArrayList<>();

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    Collection<Task> getDependencies() {
        return dependencies;
    }

    void executeOnExecutor(Executor executor, Void... params) {
        if (!kit.onPreExecute()) {
            kit.onCancelled(null);
            return;
        }
        // onPostExecute also runs on the executor thread here, not on the main thread as in the
        // library.
        executor.execute(() -> kit.onPostExecute(kit.doInBackground()));
    }
}
