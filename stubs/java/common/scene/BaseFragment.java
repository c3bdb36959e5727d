/*
 * Stand-in for the 3D scene base, an OpenGL engine that is not rebuilt here. The scene view is a
 * plain ImageView; the scene is ready on the first resume and updated once a frame while resumed.
 */
package common.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private static final long FRAME_MILLIS = 16;
    protected Context context;
    /** The view the scene is drawn on, and the one its holder adds to the layout. */
    protected ImageView surface, glView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean sceneReady;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            onUpdate();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        surface = glView = new ImageView(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!sceneReady) {
            sceneReady = true;
            onSceneReady();
            onSceneInitialized();
        }
        handler.post(frame);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(frame);
    }

    public abstract void onSceneReady();

    public void onSceneInitialized() {
    }

    public abstract void onUpdate();
}
