/*
 * Runs the steal-skin flow end to end against a local ProfileServer that knows one player,
 * Builder, with a solid-colour 64 by 64 PNG skin. Each test starts the app with the 3D view open,
 * enters a name in the steal dialog, and waits for the fragment's shown name or a toast. Together
 * they cover name cleanup, the bitmap cache, writing the fetched skin into the game files, rate
 * limiting, error toasts, and leaving before a result arrives.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.App;
import mnw.mcpe_skins.AppTestBase;
import mnw.mcpe_skins.R;
import mnw.render3d.ApplySkinTest;
import mnw.render3d.Fragm3D;
import mnw.render3d.Fragm3DTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StealSkinTest extends AppTestBase {
    final stubs.server.ProfileServer server = new stubs.server.ProfileServer(5);
    ActivityMain activity;
    Fragm3D fragment;

    @Before
    public void startServerAndView() throws Exception {
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // With a solid colour, any sampled pixel, here (5, 5), identifies this skin after PNG
        // encoding and decoding.
        skin.eraseColor(Color.rgb(10, 200, 30));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        skin.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addPlayer("Builder", "0123456789abcdef0123456789abcdef", png.toByteArray()).start();
        activity = start();
        fragment = Fragm3DTest.open(activity, 1, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Types the name and presses the dialog's positive button. The lookup finishes later, so
     * callers must wait.
     */
    void steal(String name) {
        shadowOf(activity).clickMenuItem(R.id.action_steal_skin);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_player_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void waitFor(BooleanSupplier condition) {
        // Background work finishes at its own pace, so the main looper is idled up to 50 times
        // until the condition holds, and the final assert fails the test if it never does.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    void waitForToast(int text) {
        waitFor(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fetchedSkinIsShownCachedAndApplied() throws Exception {
        // The entered "build er!" still resolves to Builder, and the cache key is "builder", so
        // the name is cleaned up and lowercased before lookup and caching.
        steal("build er!");
        waitFor(() -> Fragm3DTest.shownName(fragment).equals("Builder"));
        assertEquals(Color.rgb(10, 200, 30), ((App) activity.getApplication()).bitmapCache.get("builder").getPixel(5, 5));

        ApplySkinTest.installGame();
        // The apply button goes through the storage permission check, which passes at once after
        // this grant.
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(fragment.getView().findViewById(R.id.btn_apply));
        byte[] png = Files.readAllBytes(ApplySkinTest.gameFile("custom.png").toPath());
        assertEquals(Color.rgb(10, 200, 30), BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(5, 5));
    }

    @Test
    public void rateLimitedLookupGoesToTheMirror() {
        // With the per-minute session limit set to zero, the name still resolves to the same
        // player.
        server.setMaxSessionPerMinute(0);
        steal("Builder");
        waitFor(() -> Fragm3DTest.shownName(fragment).equals("Builder"));
    }

    @Test
    public void badNamesAndFailuresShowToasts() {
        steal("!!");
        idle();
        // This input produces no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        steal("a-b");
        waitForToast(R.string.err_steal_name_too_short);
        steal("Nobody");
        waitForToast(R.string.err_profile_not_found);
        server.stop();
        steal("Builder");
        waitForToast(R.string.err_network_error);
        // No failure replaced the skin that was shown before any steal.
        assertEquals("Astronaut", Fragm3DTest.shownName(fragment));
    }

    @Test
    public void leavingWhileLoadingDropsTheResult() throws Exception {
        steal("Nobody");
        activity.onBackPressed();
        // A no-op task queued on the serial executor, so once it completes, every task queued
        // there before it has also finished.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        // Delivers whatever the finished work posted to the main thread, and with the fragment
        // gone, no toast appears.
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
