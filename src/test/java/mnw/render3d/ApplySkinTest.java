/*
 * Covers the apply button of the 3D skin screen. With the game installed and storage permission
 * granted, it writes custom.png and rewrites the game's options file. Without the game it offers
 * the store; when a rationale is due it explains before asking for the permission; after a refusal
 * it sends the user to the app's settings. installGame registers the game's package and launcher
 * activity with the shadow package manager, gameFile resolves names under the game's folder on
 * external storage, and press taps a button of the latest dialog and idles.
 */
package mnw.render3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.AppTestBase;
import mnw.mcpe_skins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplySkinTest extends AppTestBase {
    /**
     * The game's package name, used for the install check, the launcher lookup and the store
     * addresses.
     */
    static final String GAME = "com.mojang.minecraftpe";
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(context().getPackageManager()).installPackage(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = GAME;
        launcher.activityInfo.name = GAME + ".MainActivity";
        // The launcher entry is keyed on a main-launcher intent limited to the game's package,
        // which is the intent the app must resolve to start the game.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), launcher);
    }

    public static File gameFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/" + name);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void applyWritesSkinMarksOptionsAndOffersTheGame() throws Exception {
        installGame();
        shadowOf(context()).grantPermissions(STORAGE);
        // With an empty name gameFile gives the game folder itself, created so options.txt can be
        // written into it.
        gameFile("").mkdirs();
        Files.write(gameFile("options.txt").toPath(),
                "mp_username:Steve\ngame_skintypefull:skin_Steve\ngame_recentskin1:skin_Alex\n".getBytes(StandardCharsets.UTF_8));
        ActivityMain activity = start();
        // Opens the first cell of the Males list, Astronaut.
        Fragm3D fragment = Fragm3DTest.open(activity, 1, 0);
        click(fragment.getView().findViewById(R.id.btn_apply));

        byte[] png = Files.readAllBytes(gameFile("custom.png").toPath());
        Bitmap custom = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The written skin is 64 wide, and its pixel (10, 10) has the light grey that the grid
        // shows for this figure.
        assertEquals(64, custom.getWidth());
        assertEquals(Color.rgb(240, 240, 240), custom.getPixel(10, 10));
        // Both skin entries now read skin_Custom, while the username line and the line order stay
        // as they were.
        assertEquals(Arrays.asList("mp_username:Steve", "game_skintypefull:skin_Custom", "game_recentskin1:skin_Custom"),
                Files.readAllLines(gameFile("options.txt").toPath()));
        assertEquals(View.INVISIBLE, latestDialog().findViewById(R.id.fl_adplaceholder).getVisibility());
        click(latestDialog().findViewById(R.id.btn_open_mcpe));
        // The dialog's open button starts an activity in the game's package.
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void withoutTheGameTheInstallDialogOpensTheStore() {
        ActivityMain activity = start();
        Fragm3D fragment = Fragm3DTest.open(activity, 1, 0);
        click(fragment.getView().findViewById(R.id.btn_apply));
        // Without the game installed, apply shows an install dialog whose positive button opens
        // the market address first.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=" + GAME), shadowOf(activity).getNextStartedActivity().getData());

        // no store app: the web store
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting the market intent fails because nothing resolves it.
        // Only the web intent, given a resolve entry here, can start, so the app must fall back to
        // it.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + GAME));
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        click(fragment.getView().findViewById(R.id.btn_apply));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rationaleAsksThenAppliesWhenGranted() {
        installGame();
        // With a rationale due, apply first shows an explanation dialog, and its positive button
        // sends the permission request.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        ActivityMain activity = start();
        click(Fragm3DTest.open(activity, 1, 0).getView().findViewById(R.id.btn_apply));
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);

        // The grant is set on the shadow before the result is delivered, so a later permission
        // check agrees with the reported grant. The skin is then written without another tap on
        // apply.
        shadowOf(context()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(gameFile("custom.png").exists());
    }

    @Test
    public void refusedForGoodLeadsToTheAppSettings() {
        installGame();
        ActivityMain activity = start();
        // With no rationale due, apply requests the permission straight away, with no dialog.
        click(Fragm3DTest.open(activity, 1, 0).getView().findViewById(R.id.btn_apply));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A denial with no rationale due counts as refused for good, so the following dialog's
        // positive button opens this app's details screen in the system settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:mnw.mcpe_skins"), settings.getData());
        // Nothing is written while the permission stays denied.
        assertTrue(!gameFile("custom.png").exists());
    }
}
