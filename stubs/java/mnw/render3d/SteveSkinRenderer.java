/*
 * Stand-in for the 3D skin renderer, which is not rebuilt here: no 3D. It shows the skin's front
 * figure, turned by touch and fling, and keeps the mode and clothes state the buttons set.
 */
package mnw.render3d;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import app.share.MojangSkinLoader;
import app.share.MojangSkinLoader.SkinProfile;
import images.ImageUtils;

public class SteveSkinRenderer {
    private final SceneHolder holder;
    private SkinProfile skin;
    private int mode = 1;
    private boolean clothes = true;
    private float angle, spin, lastX;
    private long lastFrame;

    public SteveSkinRenderer(android.content.Context context, SceneHolder holder) {
        this.holder = holder;
    }

    /** A profile from the database has no bitmap: its drawable "s" + id is shown. */
    public void setSkin(SkinProfile profile) {
        skin = profile;
        Bitmap bitmap = profile.isVisible() ? profile.getBitmap()
                : ImageUtils.loadBitmap(holder.context, holder.context.getResources().getIdentifier(
                "s" + profile.getProfileId(), "drawable", holder.context.getPackageName()));
        holder.surface.setImageBitmap(MojangSkinLoader.renderHead(bitmap, 8));
    }

    public void animate(long time) {
        if (lastFrame != 0) {
            angle += spin * (time - lastFrame) / 1000f;
            spin *= 0.95f;
        }
        lastFrame = time;
        holder.surface.setRotationY(angle % 360);
    }

    /** 1 stands, 2 walks. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void toggleClothes() {
        clothes = !clothes;
    }

    public void fling(float velocityX, float velocityY) {
        spin = velocityX / 10f;
    }

    public void handleTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            angle += event.getX() - lastX;
        }
        lastX = event.getX();
    }

    public SkinProfile getSkin() {
        return skin;
    }

    public int getMode() {
        return mode;
    }

    public boolean isClothesOn() {
        return clothes;
    }

    public float getAngle() {
        return angle;
    }
}
