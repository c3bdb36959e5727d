/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

/** A kit's context: the app's context, named after the kit. */
class FabricContext extends ContextWrapper {
    FabricContext(Context base, String componentName, String componentPath) {
        // Both names are ignored; the library's version keeps each kit's files and preferences
        // apart by these names.
        super(base);
    }
}
