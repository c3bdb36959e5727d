/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android.services.concurrency;

/** A task that another task waits for. */
public interface Task {
}
