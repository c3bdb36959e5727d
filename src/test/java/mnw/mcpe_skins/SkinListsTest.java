/*
 * Checks the four skin grids. Each tab's cursor must list the expected names, and each cell must
 * show an enlarged figure and a heart whose colour marks favorite state. Toggling a favorite,
 * whether through the heart or the navigator, must show on the Favorites tab, and the last test
 * checks this still works after the activity is saved and restored. Helpers read names from the
 * adapter cursor, sample a pixel from a cell image and tap a tab in the strip.
 */
package mnw.mcpe_skins;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinListsTest extends AppTestBase {
    static List<String> names(GridView grid) {
        Cursor cursor = ((CursorAdapter) grid.getAdapter()).getCursor();
        List<String> names = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Column 2 of the adapter's cursor holds the display name the test compares.
            names.add(cursor.getString(2));
        }
        return names;
    }

    static int pixel(View cell, int id, int x, int y) {
        return ((BitmapDrawable) ((ImageView) cell.findViewById(id)).getDrawable()).getBitmap().getPixel(x, y);
    }

    static void selectTab(ActivityMain activity, int position) {
        // The tabs are the children of the first child of sliding_tabs, so position 0 is Favorites
        // and 3 is Others.
        click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(position));
    }

    @Test
    public void eachTabListsItsRowsWithFigureAndHeart() {
        ActivityMain activity = start();
        assertEquals(asList("Astronaut"), names(grid(activity, 0)));
        assertEquals(asList("Astronaut", "Knight", "Steve Classic"), names(grid(activity, 1)));
        assertEquals(asList("Astronaut", "Ninja Girl", "Princess"), names(grid(activity, 2)));
        assertEquals(asList("Creeper", "Robot"), names(grid(activity, 3)));

        View astronaut = grid(activity, 1).getChildAt(0), knight = grid(activity, 1).getChildAt(1);
        // the front figure of drawable s3, 14 times 16x33
        assertEquals(Color.rgb(240, 240, 240), pixel(astronaut, R.id.iv_image, 8 * 14, 5 * 14));
        // At 14 times scale the image is 16 * 14 = 224 wide, and the sample at (112, 70) falls in
        // figure pixel (8, 5).
        assertEquals(16 * 14, ((BitmapDrawable) ((ImageView) astronaut.findViewById(R.id.iv_image)).getDrawable()).getBitmap().getWidth());
        // Red marks a favorite and grey a non-favorite; Astronaut starts as a favorite and Knight
        // does not.
        assertEquals(Color.rgb(220, 30, 60), pixel(astronaut, R.id.iv_favorite, 0, 0));
        assertEquals(Color.rgb(170, 170, 170), pixel(knight, R.id.iv_favorite, 0, 0));

        // a change made elsewhere shows when its tab is selected
        activity.getNavigator().toggleFavorite("7");
        // Going by the expected lists, id 7 is Robot. Toggling it through the navigator, outside
        // any grid, must show once the Favorites tab is selected.
        selectTab(activity, 0);
        assertEquals(asList("Astronaut", "Robot"), names(visibleGrid(activity)));
    }

    @Test
    public void heartTogglesFavorite() {
        ActivityMain activity = start();
        View knight = grid(activity, 1).getChildAt(1);
        // Tapping Knight's heart turns it red and puts Knight into Favorites after Astronaut.
        click(knight.findViewById(R.id.iv_favorite));
        assertEquals(Color.rgb(220, 30, 60), pixel(grid(activity, 1).getChildAt(1), R.id.iv_favorite, 0, 0));
        selectTab(activity, 0);
        assertEquals(asList("Astronaut", "Knight"), names(grid(activity, 0)));

        // Tapping the same heart from inside the Favorites grid removes Knight again.
        click(grid(activity, 0).getChildAt(1).findViewById(R.id.iv_favorite));
        assertEquals(asList("Astronaut"), names(grid(activity, 0)));
    }

    @Test
    public void favoritesReloadAfterTheActivityIsRestored() {
        Bundle state = new Bundle();
        // The first activity saves its state and is torn down, then a second is set up from that
        // bundle. A favorite toggled afterwards must still reach its list.
        Robolectric.buildActivity(ActivityMain.class).setup().saveInstanceState(state).pause().stop().destroy();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup(state).get();
        idle();
        activity.getNavigator().toggleFavorite("7");
        selectTab(activity, 0);
        assertEquals(asList("Astronaut", "Robot"), names(visibleGrid(activity)));
    }
}
