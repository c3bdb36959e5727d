/*
 * Runs the rating prompt through real app launches under Robolectric and sets up its state by
 * editing the "apprater" preferences directly. The prompt is expected on a third launch once the
 * first-launch date is far enough back and a store app resolves the view intent. Each button's
 * effect on the stored flags and on later launches is then checked.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.AppTestBase;
import mnw.mcpe_skins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest extends AppTestBase {
    /**
     * 2 × 24 × 3600 × 1000 = 172,800,000 ms, and the final long literal makes the product a long.
     */
    static final long TWO_DAYS = 2 * 24 * 3600 * 1000L;

    static SharedPreferences prefs() {
        return context().getSharedPreferences("apprater", 0);
    }

    static void addMarket() {
        // Registers a resolver for a market view intent, because without one the app counts
        // nothing, as withoutAStoreAppNothingIsCounted shows.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=foo")), new ResolveInfo());
    }

    /** Launches the app once more; returns the rating dialog if that launch showed one. */
    static Dialog launch(ActivityMain[] activity) {
        // getLatestDialog keeps returning the dialog from an earlier launch, so only a new dialog
        // that is showing counts as shown by this launch.
        Dialog before = ShadowDialog.getLatestDialog();
        activity[0] = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != before && dialog != null && dialog.isShowing() ? dialog : null;
    }

    static Dialog launchADayLater(ActivityMain[] activity) {
        // Sets the state as if two launches had happened two days ago, so the next launch is the
        // third.
        prefs().edit().putLong("launch_count", 2).putLong("date_firstlaunch", System.currentTimeMillis() - TWO_DAYS).commit();
        return launch(activity);
    }

    @Test
    public void thirdLaunchADayLaterAsksAndRateOpensTheStore() {
        addMarket();
        ActivityMain[] activity = new ActivityMain[1];
        assertEquals(null, launch(activity));
        assertEquals(1, prefs().getLong("launch_count", 0));
        // Moves the recorded first launch two days further back, so the time condition holds on
        // the third launch.
        prefs().edit().putLong("date_firstlaunch", prefs().getLong("date_firstlaunch", 0) - TWO_DAYS).commit();
        assertEquals(null, launch(activity));
        Dialog dialog = launch(activity);
        // The dialog cannot be cancelled, so the user must pick one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());

        click(dialog.findViewById(R.id.btn_rating_rate));
        assertEquals(Uri.parse("market://details?id=mnw.mcpe_skins"), shadowOf(activity[0]).getNextStartedActivity().getData());
        assertTrue(prefs().getBoolean("dontshowagain", false));
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void remindLaterRestartsTheWaitAndNoThanksEndsIt() {
        addMarket();
        ActivityMain[] activity = new ActivityMain[1];
        click(launchADayLater(activity).findViewById(R.id.btn_rating_remind_later));
        // Remind later resets the date to zero, and the following launch shows no prompt.
        assertEquals(0, prefs().getLong("date_firstlaunch", -1));
        assertTrue(activity[0].isFinishing());
        assertEquals(null, launch(activity));

        click(launchADayLater(activity).findViewById(R.id.btn_rating_no_thanks));
        assertTrue(prefs().getBoolean("dontshowagain", false));
        assertEquals(null, launchADayLater(activity));
        // After no thanks the count stays at 2, so launches are no longer counted.
        assertEquals(2, prefs().getLong("launch_count", 0));
    }

    @Test
    public void withoutAStoreAppNothingIsCounted() {
        ActivityMain[] activity = new ActivityMain[1];
        assertEquals(null, launchADayLater(activity));
        // The count is still 2 after the launch: with no store app there is no count and no
        // prompt.
        assertEquals(2, prefs().getLong("launch_count", 0));
    }
}
