/*
 * Click listener for three share buttons in a fragment's view. Each click logs an analytics event
 * on the hosting activity, then shares in one of three ways: a Facebook link dialog, installed
 * Twitter-like apps, or the system share sheet. bind() stores the activity that every share path
 * uses and registers this listener, so it must run before any button can respond. The Twitter path
 * opens a web tweet page when no installed app matches.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.R;

@SuppressLint("DefaultLocale")
public class ShareHandler implements View.OnClickListener {
	/**
	 * Set only in bind(), which also attaches the listener, so a click always finds it set.
	 */
	private AppCompatActivity activity;

	@Override
	public void onClick(View v) {
		// Each branch casts the stored activity to ActivityMain to reach its analytics field, so
		// binding any other activity type makes a click throw ClassCastException. Views with other
		// IDs are ignored.
		switch (v.getId()) {
			case R.id.ib_share_fb:
				((ActivityMain) activity).analytics.logEvent("SHARE_TO_FB", null);

				shareToFacebook();
				break;
			case R.id.ib_share_twitter:
				((ActivityMain) activity).analytics.logEvent("SHARE_TO_TWITTER", null);

				shareToTwitter();
				break;
			case R.id.ib_share_other:
				((ActivityMain) activity).analytics.logEvent("SHARE_TO_OTHER", null);

				shareToOther();
				break;
			default:
				break;
		}
	}

	private void shareToOther() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The wildcard text type lets any app that accepts text appear in the system chooser. The
		// body is the slogan, a blank line, then the sharing text formatted with the link.
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.slogan) + "\n\n" + activity.getString(R.string.sharing_text,
			activity.getString(R.string.sharing_link_other)));
		activity.startActivity(intent);
	}

	private void shareToFacebook () {
		ShareDialog facebookShareDialog = new ShareDialog(activity);
		// When the SDK cannot present a link share, the click does nothing.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=mnw.mcpe_skins&referrer=utm_source%3Dapp_sharing%26utm_medium%3Dfb"))
				.setQuote("MineSkins - Best skins for Minecraft PE!").
				build();
			facebookShareDialog.show(content);
		}
	}

	private void shareToTwitter() {
		List<Intent> targetShareIntents = new ArrayList<>();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		// Lists every activity that accepts a text send; the loop keeps only those whose package
		// or activity name matches.
		List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
		if (!resInfos.isEmpty()) {
			for (ResolveInfo resInfo : resInfos) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/*");

				// Only keep apps that look like Twitter clients
				if (resInfo.activityInfo.packageName.toLowerCase().contains("twit") ||
					resInfo.activityInfo.name.toLowerCase().contains("twit") ||
					resInfo.activityInfo.packageName.toLowerCase().contains("touiteur")) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.slogan) + " " +
						activity.getString(R.string.sharing_text_short, activity.getString(R.string.sharing_link_twitter)));
					// Pinning each kept intent to its package means the chooser offers only the
					// matched apps.
					targetedShare.setPackage(resInfo.activityInfo.packageName);
					targetShareIntents.add(targetedShare);
				}
			}
			if (!targetShareIntents.isEmpty()) {
				// The first targeted intent becomes the chooser's base and the rest become initial
				// intents. For example, three matches give one base plus two extras. remove(0)
				// keeps the base from appearing twice.
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), activity.getString(R.string.select_app_to_share));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
				activity.startActivity(chooserIntent);
			} else {
				openTwitterWeb();
			}
		} else {
			openTwitterWeb();
		}
	}

	private void openTwitterWeb() {
		// A fixed, already URL-encoded tweet-intent address, opened by whichever app handles
		// ACTION_VIEW for it.
		String url = "https://twitter.com/intent/tweet?source=webclient&text=%23MineSkins%3A%20Skin%20installer%20for%20Android%20Minecraft!%0A%0AExplore%20lots%20of%20awesome%20skins%2C%20apply%20them%20in%20just%20one%20tap%20and%20play%20right%20away!%0A%0ADownload%20from%20Google%20Play%3A%20" +
			"https%3A%2F%2Fbit.ly%2FMineSkinsTw";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	public void bind(AppCompatActivity activity, View thisFragmentRootView) {
		this.activity = activity;
		// Each view found under the given root is cast to ImageButton; an ID absent from that root
		// yields null.
		zorioutils.ui.ViewUtils.setOnClickListener(this,
			(ImageButton) thisFragmentRootView.findViewById(R.id.ib_share_fb),
			(ImageButton) thisFragmentRootView.findViewById(R.id.ib_share_twitter),
			(ImageButton) thisFragmentRootView.findViewById(R.id.ib_share_other));
	}
}
