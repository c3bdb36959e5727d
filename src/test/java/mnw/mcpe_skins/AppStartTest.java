/*
 * A stub profile server holding one player is started before and stopped after each test, so any
 * skin lookup made during start-up has somewhere to go. The test reads the tab titles from the
 * first child of the sliding tab view. It expects the second tab, Males, to be selected with three
 * grid rows, then renders the decor view into an ARGB bitmap and writes it out as a PNG.
 */
package mnw.mcpe_skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher intent opens the tab screen, saved to target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {
    /** The game's profile service, for a player's skin fetched from the 3D view. */
    final stubs.server.ProfileServer server = new stubs.server.ProfileServer(60).addPlayer("Steve", "8667ba71b85a4004af54457a9734eed7", null);

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensTabsOnMales() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ActivityMain activity = start(launch);
        // The tab titles sit in the first child of sliding_tabs, one TextView per tab in order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        String[] titles = {"Favorites", "Males", "Females", "Others"};
        assertEquals(titles.length, strip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        GridView males = visibleGrid(activity);
        assertEquals(3, males.getAdapter().getCount());
        // Index 1 is Males, the tab the launcher start selects.
        assertTrue(strip.getChildAt(1).isSelected());

        View decor = activity.getWindow().getDecorView();
        // The decor view's laid-out size is used, so the image covers the whole window; compress
        // must report success or the test fails.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
