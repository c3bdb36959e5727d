/*
 * Loads drawable resources as bitmaps at the pixel size they are stored at.
 */
package images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    /**
     * Decodes a drawable at its own pixel size, without density scaling, since skins are read by
     * pixel position.
     */
    public static Bitmap loadBitmap(Context context, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling left on, the decoded bitmap could come out at a density-scaled size, which
        // would move pixels away from the positions skin reading expects.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
    }
}
