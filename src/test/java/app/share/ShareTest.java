/*
 * Drives the share dialog in the 3D view and checks the intent each button starts. share reuses
 * one activity per test and opens the menu and dialog again on each call. addSendApp registers
 * send targets with the package manager, and these add up within a test, so the Twitter test can
 * show the result changing from the web intent to a chooser.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.AppTestBase;
import mnw.mcpe_skins.R;
import mnw.render3d.Fragm3DTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {
    /**
     * Created on the first share call and kept for the rest of the test.
     */
    ActivityMain activity;

    /** Opens the share dialog from the 3D view's menu and taps one of its buttons. */
    Intent share(int button) {
        if (activity == null) {
            // a device grants the manifest's normal permissions at install; Robolectric does not
            shadowOf(context()).grantPermissions(android.Manifest.permission.INTERNET);
            activity = start();
            Fragm3DTest.open(activity, 1, 0);
        }
        // Runs the menu item, then idles so the dialog is showing before it is read.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(button));
        // The intent the tapped button started, which getNextStartedActivity also removes from the
        // queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void addSendApp(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        // The registered intent has to match the plain-text send intent the share code queries.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/*"), info);
    }

    @Test
    public void shareDialogSendsToOtherAppsAndFacebook() {
        Intent other = share(R.id.ib_share_other);
        assertEquals(Intent.ACTION_SEND, other.getAction());
        assertEquals(activity.getString(R.string.app_name), other.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the app name, and the body is the slogan, a blank line, then the sharing
        // text with its link filled in.
        assertEquals(activity.getString(R.string.slogan) + "\n\n"
                        + activity.getString(R.string.sharing_text, activity.getString(R.string.sharing_link_other)),
                other.getStringExtra(Intent.EXTRA_TEXT));

        Intent facebook = share(R.id.ib_share_fb);
        // The Facebook button opens the Facebook SDK's own activity instead of a send intent.
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    @Test
    public void twitterGoesToMatchingAppsOrTheWeb() {
        assertTrue(share(R.id.ib_share_twitter).getDataString().startsWith("https://twitter.com/intent/tweet?"));

        addSendApp("com.example.mail", "com.example.mail.Compose");
        // An unrelated send app does not count, so the web intent is still used.
        assertTrue(share(R.id.ib_share_twitter).getDataString().startsWith("https://twitter.com/intent/tweet?"));

        addSendApp("com.twitter.android", "com.twitter.composer.Composer");
        addSendApp("org.example.client", "org.example.client.TwitShare");
        Intent chooser = share(R.id.ib_share_twitter);
        // With two matching apps, the first becomes the chooser's main intent and the rest go into
        // the initial intents. The mail app is left out, so only one remains.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", first.getPackage());
        // The short form joins the slogan and the short text with a single space.
        assertEquals(activity.getString(R.string.slogan) + " "
                        + activity.getString(R.string.sharing_text_short, activity.getString(R.string.sharing_link_twitter)),
                first.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, rest.length);
        assertEquals("org.example.client", ((Intent) rest[0]).getPackage());
    }
}
