/*
 * Tests the 3D skin screen opened from a grid cell. The name, the arrows and the renderer's skin
 * follow the position in the list. The walk, stand and clothes buttons and horizontal drags reach
 * the renderer, and SkinCursorLoader places its cursor on the requested row. open and shownName
 * are shared with ApplySkinTest, and the renderer is read from the fragment's private field by
 * reflection.
 */
package mnw.render3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.share.SkinDatabase;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.AppTestBase;
import mnw.mcpe_skins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Fragm3DTest extends AppTestBase {
    /** Taps the cell at position in the list of listType, as a person would. */
    public static Fragm3D open(ActivityMain activity, int listType, int position) {
        GridView grid = grid(activity, listType);
        // performItemClick receives the cell view, its position and its row id, the same three
        // values a real tap passes to the grid's item listener.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        idle();
        // The 3D fragment has replaced the tabs in content_frame, so the cast holds only after the
        // click has been handled.
        return (Fragm3D) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static String shownName(Fragm3D fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tv_name)).getText().toString();
    }

    static void touch(View view, int action, long time, float x) {
        // Every event sits at y 100 and only x changes, so only horizontal drags are simulated;
        // the final 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 100, 0));
    }

    @Test
    public void cellOpensSkinAndArrowsWalkTheList() throws Exception {
        Fragm3D fragment = open(start(), 1, 0);
        View previous = fragment.getView().findViewById(R.id.ib_previous), next = fragment.getView().findViewById(R.id.ib_next);
        assertEquals("Astronaut", shownName(fragment));
        // At position 0 the previous arrow is gone and next shows; at the last position, Steve
        // Classic, next is gone instead.
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        SteveSkinRenderer renderer = field(fragment, "renderer");
        // Astronaut's profile id is 3 and Knight's is 2, so the renderer swaps skins as the arrows
        // move.
        assertEquals("3", renderer.getSkin().getProfileId());

        click(next);
        click(next);
        assertEquals("Steve Classic", shownName(fragment));
        assertEquals(View.GONE, next.getVisibility());
        click(previous);
        assertEquals("Knight", shownName(fragment));
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals("2", renderer.getSkin().getProfileId());
        ImageView scene = (ImageView) ((ViewGroup) fragment.getView().findViewById(R.id.sceneHolder)).getChildAt(0);
        // The scene is the first child of sceneHolder. Pixel (64, 40) is figure pixel (8, 5) at 8
        // times scale, which is grey for Knight.
        assertEquals(Color.rgb(150, 150, 160), ((BitmapDrawable) scene.getDrawable()).getBitmap().getPixel(8 * 8, 5 * 8));
    }

    @Test
    public void buttonsAndGesturesReachTheRenderer() throws Exception {
        Fragm3D fragment = open(start(), 1, 0);
        SteveSkinRenderer renderer = field(fragment, "renderer");
        click(fragment.getView().findViewById(R.id.btn_walk));
        // Walk sets mode 2 and stand sets mode 1; clothes start on, and one click turns them off.
        assertEquals(2, renderer.getMode());
        click(fragment.getView().findViewById(R.id.btn_stand));
        assertEquals(1, renderer.getMode());
        click(fragment.getView().findViewById(R.id.btn_clothes));
        assertEquals(false, renderer.isClothesOn());

        View scene = fragment.getView().findViewById(R.id.sceneHolder);
        long t = SystemClock.uptimeMillis();
        touch(scene, MotionEvent.ACTION_DOWN, t, 100);
        touch(scene, MotionEvent.ACTION_MOVE, t + 10, 130);
        // A 30 pixel drag turns the angle by 30, one degree per pixel.
        assertEquals(30f, renderer.getAngle(), 0.01f);
        touch(scene, MotionEvent.ACTION_MOVE, t + 20, 230);
        // The last moves cover 100 pixels per 10 ms. After the finger lifts, the angle must keep
        // changing while idle runs frames.
        touch(scene, MotionEvent.ACTION_UP, t + 30, 330);
        float afterGesture = renderer.getAngle();
        idle();
        assertNotEquals(afterGesture, renderer.getAngle(), 0.01f);
    }

    @Test
    public void loaderPositionsOnTheRequestedSkin() {
        SkinDatabase database = new SkinDatabase(context());
        // With 2 and 4 the cursor is left at position 2, the row whose column 1 holds 4. With 7 in
        // place of 4 no row matches, and the cursor ends after the last row.
        Cursor found = new Fragm3D.SkinCursorLoader(context(), 2, 4, database).loadInBackground();
        assertEquals(4, found.getInt(1));
        assertEquals(2, found.getPosition());
        assertTrue(new Fragm3D.SkinCursorLoader(context(), 2, 7, database).loadInBackground().isAfterLast());
    }
}
