/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android.services.common;

/** The id provider handed to every kit. */
public class IdManager {
}
