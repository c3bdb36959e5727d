/* Stand-in for the 3D scene holder of the renderer, which is not rebuilt here: it keeps the context and the surface the scene is drawn on. */
package mnw.render3d;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SceneHolder {
    final Context context;
    final ImageView surface;

    public SceneHolder(Context context, ImageView surface, ViewGroup container) {
        this.context = context;
        this.surface = surface;
    }
}
