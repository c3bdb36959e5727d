/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android.services.concurrency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names the kits a kit depends on. */
@Retention(RetentionPolicy.RUNTIME)
public @interface DependsOn {
    Class[] value();
}
