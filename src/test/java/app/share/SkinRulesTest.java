/*
 * Checks that renderHead draws a front-facing figure from both skin layouts, and that a favourite
 * toggles in SkinDatabase.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import mnw.mcpe_skins.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinRulesTest extends AppTestBase {
    /**
     * Right and bottom are exclusive, so fill(skin, 8, 8, 16, 16, c) paints an 8 by 8 block.
     */
    static void fill(Bitmap skin, int left, int top, int right, int bottom, int color) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                skin.setPixel(x, y, color);
            }
        }
    }

    @Test
    public void renderHeadDrawsTheFrontFigureOfBothLayouts() {
        for (int height : new int[]{64, 32}) {
            Bitmap skin = Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888);
            fill(skin, 8, 8, 16, 16, Color.RED);     // face
            fill(skin, 44, 20, 48, 32, Color.GREEN); // arm
            fill(skin, 20, 20, 28, 32, Color.BLUE);  // body
            fill(skin, 4, 20, 8, 32, Color.YELLOW);  // leg
            fill(skin, 44, 20, 45, 32, Color.CYAN);  // the arm's outer column, mirrored on the right
            // At scale 2 the 32 by 66 figure is 16 by 33 figure units, so each expected coordinate
            // below is doubled before the pixel is read.
            Bitmap figure = MojangSkinLoader.renderHead(skin, 2);
            assertEquals(32, figure.getWidth());
            assertEquals(66, figure.getHeight());
            // Both leg positions show the one filled leg region, and {0, 25, 0} expects a
            // transparent pixel outside the legs.
            int[][] expected = {{8, 5, Color.RED}, {1, 15, Color.GREEN}, {0, 15, Color.CYAN}, {15, 15, Color.CYAN},
                    {8, 15, Color.BLUE}, {5, 25, Color.YELLOW}, {10, 25, Color.YELLOW}, {0, 25, 0}};
            for (int[] e : expected) {
                assertEquals(height + " at " + e[0] + "," + e[1], e[2], figure.getPixel(e[0] * 2, e[1] * 2));
            }
        }
    }

    @Test
    public void toggleFavoriteFlipsBothWays() {
        SkinDatabase database = new SkinDatabase(context());
        // A fresh database reports 1 for this id, and each toggle flips the value.
        assertEquals(1, database.getFavoriteStatus("3"));
        database.toggleFavorite("3");
        assertEquals(0, database.getFavoriteStatus("3"));
        database.toggleFavorite("3");
        assertEquals(1, database.getFavoriteStatus("3"));
    }
}
