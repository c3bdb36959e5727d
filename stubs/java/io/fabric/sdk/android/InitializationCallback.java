/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android;

/** The callback a kit is handed for its result. */
public interface InitializationCallback<Result> {
}
