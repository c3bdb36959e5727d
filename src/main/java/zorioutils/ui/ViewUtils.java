/*
 * Gives each of several views the same click listener in one call.
 */
package zorioutils.ui;

import android.view.View;

public class ViewUtils {
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
