/* Stand-in for a piece of the Fabric kit library (io.fabric.sdk.android), which no registry serves. */
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

/** A kit's context: the app's context, named after the kit. */
class d_2 extends ContextWrapper {
    d_2(Context base, String componentName, String componentPath) {
        super(base);
    }
}
