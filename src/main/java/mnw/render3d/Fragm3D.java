/*
 * Shows one skin from a stored list in a 3D scene and writes the chosen skin into the game's
 * external-storage folder. onCreate reads the list type and starting id from the arguments. Once
 * the scene is initialized, SkinCursorLoader queries that list and moves its cursor to the
 * requested row, and onLoadFinished turns that row into a SkinProfile. onUpdate pushes the skin to
 * the renderer once per change, guarded by the loaded and pendingSkinUpdate flags, and then
 * animates. Applying a skin checks that the game is installed and goes through the
 * storage-permission flow, then saves a PNG, edits options.txt and offers to launch the game in a
 * dialog that carries a native ad.
 */
package mnw.render3d;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.TextViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import images.ImageUtils;
import common.scene.BaseFragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.share.AdFactory;
import app.share.MojangSkinLoader.SkinProfile;
import app.share.ShareHandler;
import app.share.SkinDatabase;
import app.share.SkinLoadTask;

import app.rating.AppInstallChecker;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

import mnw.mcpe_skins.ActivityMain;
import mnw.mcpe_skins.App;
import mnw.mcpe_skins.R;

import zorioutils.ui.ViewUtils;

public class Fragm3D extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set by casting getActivity() in onCreate, so the host must be an ActivityMain.
     */
    private ActivityMain activity;

    /**
     * Selects the query in SkinCursorLoader: 0 favorites, 1 male, 2 female, 3 other; any other
     * value falls back to favorites.
     */
    private int listType;
    /**
     * Starts as the id from the arguments and is replaced by the id of each row read in
     * loadSkinFromCursor, so a loader created later starts from the skin currently shown.
     */
    private int skinId;

    /**
     * The loader's cursor; its position is the skin on screen, and the previous/next buttons move
     * it.
     */
    private Cursor cursor;
    private SkinProfile skin;
    /**
     * Null until onSceneReady, which is why the click and touch handlers check it first.
     */
    private SteveSkinRenderer renderer;
    /**
     * Starts true so the first loaded skin reaches the renderer; onLoadFinished accepts data only
     * while this is true, and onUpdate clears it after calling renderer.setSkin.
     */
    private boolean pendingSkinUpdate = true;
    /**
     * Gates onUpdate; navigation clears it before moving the cursor and loadSkinFromCursor sets it
     * again.
     */
    private boolean loaded;
    /**
     * Filled asynchronously by loadNativeAd's listener and null until an ad arrives; destroyed and
     * cleared when the launch dialog is dismissed and in onStop.
     */
    private UnifiedNativeAd nativeAd;

    private GestureDetector gestureDetector;
    private LinearLayout sceneHolder;
    private TextView nameView;
    private ImageView previousButton, nextButton;

    /**
     * Application-wide cache taken from App, keyed by lowercased profile names.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Kept so the launch button's listener, created before the dialog is shown, can dismiss it.
     */
    private AlertDialog dialog;

    private FirebaseAnalytics analytics;

    /**
     * Binds each asset view to the ad view before filling it, because the getters used below
     * return the views set here. A missing icon or advertiser is hidden with INVISIBLE rather than
     * GONE, so the layout keeps its space. setNativeAd is called last, after every asset is in
     * place.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if (adView == null || nativeAd == null)
            return;

        adView.setHeadlineView(adView.findViewById(R.id.native_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.native_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.native_ad_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.native_ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);

        // Image children that the media view adds later get adjusted bounds, so images keep their
        // aspect ratio inside the view.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if(child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });



        NativeAd.Image adIcon = nativeAd.getIcon();
        if (adIcon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(adIcon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * The loaded ad is only stored in nativeAd and is not shown here; showOpenMcpeDialog reads the
     * field later and hides the placeholder if no ad has arrived yet.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
        builder
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAd = ad;
                    }
                });
        builder
                .build().loadAd(AdFactory.buildAdRequest(activity));
    }

    /**
     * Takes the bitmap from the cache by profile name when skin.isVisible() is true; otherwise it
     * loads the drawable resource named "s" plus the profile id (id 12 gives "s12"). The bitmap is
     * written as PNG at quality 100 over custom.png in the game folder. Returns false only when an
     * IOException occurs, and applySkin then stops.
     */
    private boolean saveSkinToFile() {
        String path = Environment.getExternalStorageDirectory().toString() + "/games/com.mojang/minecraftpe/";
        File file = new File(path, "custom.png");
        Bitmap bitmap = skin.isVisible()
                ? getCachedBitmap(skin.getProfileName())
                : ImageUtils.loadBitmap(activity, getResources().getIdentifier("s" + skin.getProfileId(), "drawable",
                activity.getPackageName()));
        try {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            if (!file.exists()) //noinspection ResultOfMethodCallIgnored
                file.createNewFile();

            // Try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (IOException ex) {
            Log.e("saveSkinToFile", "Couldn't save skin", ex);
            return false;
        }
        return true;
    }

    /**
     * A dialog that cannot be cancelled and offers to install the game. The store app's market URI
     * is tried first; if no activity handles it, ActivityNotFoundException switches to the store's
     * web page.
     */
    private void showInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(R.string.msg_no_minecraft)
                .setMessage(R.string.msg_mcpe_not_installed)
                .setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Fragm3D.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                } catch (ActivityNotFoundException anfe) {
                    Fragm3D.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                }
            }
        });
        builder.create().show();
    }

    /**
     * Inflates the dialog layout that holds the ad placeholder, shows the stored native ad if
     * there is one, and wires the button that opens the game.
     */
    private void showOpenMcpeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_nativead, null);
        UnifiedNativeAdView adView = view.findViewById(R.id.fl_adplaceholder);

        if (nativeAd == null)
            adView.setVisibility(View.INVISIBLE);
        else {
            populateNativeAd(nativeAd, adView);
            adView.setNativeAd(nativeAd);
        }

        builder.setView(view);
        // Each dismissal destroys the ad that was shown and starts loading a new one, so the next
        // dialog can show a different ad.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                loadNativeAd();
            }
        });
        // Checks for the game first and shows the install dialog if it is missing, then dismisses
        // this dialog and starts the launch intent from the package manager.
        view.findViewById(R.id.btn_open_mcpe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppInstallChecker.isInstalled(activity, "com.mojang.minecraftpe")) {
                    showInstallDialog();
                }
                dialog.dismiss();
                PackageManager manager = activity.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage("com.mojang.minecraftpe");
                startActivity(intent);
            }
        });

        // show() returns the dialog, which is stored in the field that the button listener reads
        // when it is clicked.
        dialog = builder.show();
    }

    /**
     * Shows the rationale first; the pending request continues only through request.proceed() in
     * that dialog's button.
     */
    void requestStoragePermission(final PermissionRequest request) {
        showStorageRationale(request);
    }

    /**
     * The dialog cannot be cancelled, and its only button runs request.proceed().
     */
    private void showStorageRationale(final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.permissions_button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setCancelable(false)
                .setMessage(R.string.permissions_storage_rationale)
                .show();
    }

    /**
     * When the user has blocked further prompts, the dialog's only button opens this package's
     * app-details screen so the permission can be granted there; the dialog cannot be cancelled.
     */
    void showSettingsRationale() {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.permissions_button_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        final Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        getActivity().startActivity(intent);
                    }
                })
                .setCancelable(false)
                .setMessage(R.string.permissions_storage_never_ask_again_rationale)
                .show();
    }

    /**
     * Hides "previous" on the first row and "next" on the last row, so a one-row list shows
     * neither. Needs both cursor and skin to be non-null.
     */
    private void updateNavigation() {
        previousButton.setVisibility(cursor.isFirst() ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(cursor.isLast() ? View.GONE : View.VISIBLE);
        nameView.setText(skin.getProfileName());
    }

    /**
     * Copies options.txt line by line into options_tmp.txt, then deletes the original and renames
     * the copy into its place. Returns at once when options.txt does not exist.
     */
    private void markCustomSkinInOptions() {

        String optionsFile = Environment.getExternalStorageDirectory().toString() + "/games/com.mojang/minecraftpe/options.txt";
        File file = new File(optionsFile);
        if (!file.exists())
            return;
        String optionsCopyFile = Environment.getExternalStorageDirectory().toString() + "/games/com.mojang/minecraftpe/options_tmp.txt";

        PrintWriter writer;
        try {
            // If the temporary file cannot be opened, the method returns before reading, leaving
            // options.txt unchanged.
            writer = new PrintWriter(optionsCopyFile, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.startsWith("game_skintypefull") || line.startsWith("game_recentskin1")) {
                    // The regex replaces the longest trailing run without an underscore:
                    // "game_skintypefull:Standard_Steve" becomes
                    // "game_skintypefull:Standard_Custom".
                    writer.println(line.replaceFirst("([^_]+)$", "Custom"));
                } else {
                    writer.println(line);
                }
            }

            //noinspection ResultOfMethodCallIgnored
            file.delete();
            new File(optionsCopyFile).renameTo(new File(optionsFile));

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path once the writer exists, including after an exception.
            writer.close();
        }


    }

    /**
     * Shows the given profile: refreshes the name and arrows (this requires a cursor) and marks
     * the skin pending so the next onUpdate hands it to the renderer.
     */
    public void setSkin(SkinProfile profileSource) {
        skin = profileSource;
        updateNavigation();
        pendingSkinUpdate = true;
    }

    /**
     * The keys written here are the ones onCreate reads. Passing them as fragment arguments keeps
     * them when the system recreates the fragment.
     */
    public static Fragm3D newInstance(int listType, int profileId) {
        Fragm3D instance = new Fragm3D();
        Bundle args = new Bundle();
        args.putInt("extra_list_type", listType);
        args.putInt("extra_id", profileId);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Reads the row at the cursor's current position. skinId is taken from the "id" column so
     * later loaders start from this skin; then the fragment is marked loaded and the skin pending.
     */
    private void loadSkinFromCursor() {
        skinId = cursor.getInt(cursor.getColumnIndex("id"));
        skin = new SkinProfile(cursor);
        updateNavigation();
        loaded = true;
        pendingSkinUpdate = true;
    }

    void refresh() {

    }

    /**
     * Does nothing until a skin is loaded. A changed skin is passed to the renderer only once, and
     * then the animation advances using wall-clock milliseconds.
     */
    @Override
    public void onUpdate() {
        if (!loaded) {
            return;
        }
        if (pendingSkinUpdate) {
            renderer.setSkin(skin);
            pendingSkinUpdate = false;
        }
        renderer.animate(System.currentTimeMillis());
    }

    /**
     * context and surface are inherited from the base fragment. A skin that finished loading
     * before the scene was ready is passed to the new renderer here.
     */
    @Override
    public void onSceneReady() {

        SceneHolder holder = new SceneHolder(context, surface, sceneHolder);
        renderer = new SteveSkinRenderer(context, holder);
        if (skin != null) {
            renderer.setSkin(skin);
        }
    }

    //region Lifecycle

    @Override
    public void onSceneInitialized() {
        super.onSceneInitialized();
        if(!isAdded()) return;
        // The loader is started only after the scene exists and while the fragment is still
        // attached; loader id 0 is the only one used here.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View layout = getView();

        sceneHolder = layout.findViewById(R.id.sceneHolder);
        // The inherited GL view is placed inside the scene holder, and the holder receives the
        // touches that drive rotation and flings.
        sceneHolder.addView(glView);
        sceneHolder.setOnTouchListener(this);
        gestureDetector = new GestureDetector(context, new FlingGestureListener());

        previousButton = layout.findViewById(R.id.ib_previous);
        nextButton = layout.findViewById(R.id.ib_next);

        nameView = getView().findViewById(R.id.tv_name);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        // Both arrows stay hidden until the first load calls updateNavigation.
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        Button applyButton = layout.findViewById(R.id.btn_apply);
        // All six views share onClick, which dispatches on the view id.
        ViewUtils.setOnClickListener(this, previousButton, nextButton, applyButton,
                layout.findViewById(R.id.btn_walk),
                layout.findViewById(R.id.btn_stand),
                layout.findViewById(R.id.btn_clothes)
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_walk:
                // The walk, stand and clothes buttons do nothing until onSceneReady has created
                // the renderer.
                if (renderer == null) return;
                // walking animation
                renderer.setMode(2);
                break;
            case R.id.btn_stand:
                if (renderer == null) return;
                // standing animation
                renderer.setMode(1);
                break;
            case R.id.btn_clothes:
                if (renderer == null) return;
                renderer.toggleClothes();
                break;
            case R.id.btn_apply:
                if (skin == null) return;
                // The game must be installed before the permission flow starts. Any exception from
                // the check or from the permission helper is logged to Crashlytics instead of
                // crashing.
                try {
                    if (!AppInstallChecker.isInstalled(activity, "com.mojang.minecraftpe")) {
                        showInstallDialog();
                        return;
                    }
                    StoragePermissionHelper.applySkinWithPermissionCheck(this);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
                break;
            case R.id.ib_previous:
                if (cursor==null || cursor.isFirst()) return;
                previousButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pulse));
                // Cleared before the cursor moves so onUpdate does nothing until
                // loadSkinFromCursor has read the new row.
                loaded = false;
                cursor.moveToPrevious();
                loadSkinFromCursor();
                break;
            case R.id.ib_next:
                if (cursor==null || cursor.isLast()) return;
                nextButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pulse));
                loaded = false;
                cursor.moveToNext();
                loadSkinFromCursor();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        activity = (ActivityMain) getActivity();
        // Tells the host activity that this fragment now exists; the cast fails if the host is
        // another activity type.
        activity.onFragmentCreated();

        analytics = FirebaseAnalytics.getInstance(activity);

        // Starts loading an ad early, so one is likely ready when the launch dialog opens.
        loadNativeAd();

        listType = getArguments().getInt("extra_list_type");
        skinId = getArguments().getInt("extra_id");

        bitmapCache = ((App) activity.getApplication()).bitmapCache;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // activity.getNavigator() is passed where the loader expects a SkinDatabase, so it serves
        // as the skin source.
        return new SkinCursorLoader(activity, listType, skinId, activity.getNavigator());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the existing items before inflating this fragment's menu, then forces every item
        // to show as an action.
        menu.clear();
        inflater.inflate(R.menu.fragm3d_menu, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItemCompat.setShowAsAction(menu.getItem(i), MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_3d, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                // The sharing layout is bound by ShareHandler, and returning true marks the item
                // as handled.
                RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.misc_sharing, null);

                ShareHandler handler = new ShareHandler();
                handler.bind(activity, view);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle(R.string.share_this_app)
                        .setIcon(R.drawable.ic_launcher)
                        .setView(view);

                // create alert dialog
                builder.show();
                return true;
            case R.id.action_steal_skin:

                final LinearLayout stealView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.misc_stealing, null);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

                builder1.setTitle(R.string.steal_player_skin)
                        .setIcon(R.drawable.ic_search_skin_black)
                        .setView(stealView)
                        .setPositiveButton(R.string.btn_steal, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText editText = stealView.findViewById(R.id.et_player_name);
                                // Strips every character except letters, digits and underscore:
                                // "ab-c!" becomes "abc", which passes; "a b" becomes "ab", which
                                // is too short and shows a toast. An empty result returns
                                // silently.
                                String name = editText.getText().toString().replaceAll("[^A-Za-z0-9_]", "");
                                if (name.isEmpty()) return;
                                if (name.length() < 3) {
                                    Toast.makeText(activity, R.string.err_steal_name_too_short, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                SkinLoadTask task = new SkinLoadTask();
                                // The task receives this fragment together with the cleaned name,
                                // and the same name is logged as the analytics event's parameter.
                                task.execute(Fragm3D.this, name);
                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                bundle.putString("username", name);
                                analytics.logEvent("MY_STEAL_SKIN", bundle);
                            }
                        });
                // create alert dialog
                builder1.show();

                break;
            default:
                break;
        }
        // The steal branch breaks and falls through to the superclass result; only the share
        // branch returns true directly.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Accepts data only while a skin update is pending. The loader has already positioned the
     * cursor, so the profile is built from that row. pendingSkinUpdate stays true so onUpdate
     * hands the skin to the renderer.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (!pendingSkinUpdate) {
            return;
        }
        cursor = data;
        skin = new SkinProfile(data);
        updateNavigation();

        loaded = true;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Moves the activity's banner to the top and places the content below it while this screen is
     * shown; onStop puts the banner back at the bottom.
     */
    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "3D");
        analytics.logEvent("screen_view", bundle);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        activity.findViewById(R.id.adView).setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.BELOW, R.id.adView);
        activity.findViewById(R.id.content_frame).setLayoutParams(params1);
    }

    @Override
    public void onStop() {
        super.onStop();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        activity.findViewById(R.id.adView).setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ABOVE, R.id.adView);
        activity.findViewById(R.id.content_frame).setLayoutParams(params1);

        // An ad loaded for this screen is destroyed when it stops; a new one is requested only by
        // onCreate or when the launch dialog is dismissed.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    //endregion lifecycle

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null || renderer == null) {
            return true;
        }

        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        renderer.handleTouch(event);
        return true;
    }

    //region Loader
    static class SkinCursorLoader extends CursorLoader {
        private int listType;
        private SkinDatabase skinSource;
        private int skinId;

        @SuppressWarnings("WeakerAccess")
        SkinCursorLoader(Context context, int listType, int skinId, SkinDatabase skinSource) {
            super(context);
            this.listType = listType;
            this.skinId = skinId;
            this.skinSource = skinSource;
        }

        @Override
        public Cursor loadInBackground() {

            Cursor cursor;

            // default is grouped with case 0, so an unknown list type such as 7 loads favorites.
            switch (listType) {
                default:
                case 0:
                    cursor = skinSource.getFavoriteSkins();
                    break;
                case 1:
                    cursor = skinSource.getMaleSkins();
                    break;
                case 2:
                    cursor = skinSource.getFemaleSkins();
                    break;
                case 3:
                    cursor = skinSource.getOtherSkins();
                    break;
            }

            // position the cursor on the requested skin
            while (cursor.moveToNext() && cursor.getInt(1) != skinId) {

            }
            return cursor;
        }
    }
    //endregion

    public void putCachedBitmap(String profileName, Bitmap bitmap) {
        if (getCachedBitmap(profileName) == null) {
            bitmapCache.put(profileName.toLowerCase(), bitmap.copy(bitmap.getConfig(), false));
        }
    }

    void applySkin() {

        // A null profile name is logged as an empty string so the analytics bundle always has the
        // item name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, skin.getProfileName() != null ? skin.getProfileName() : "");
        activity.analytics.logEvent("MY_APPLY_SKIN", bundle);

        // The skin file and options are written before the dialog that offers to launch the game.
        // A skin file that could not be saved stops both.
        if (!saveSkinToFile()) return;
        markCustomSkinInOptions();
        showOpenMcpeDialog();
    }

    /**
     * Uses the same lowercased key as putCachedBitmap and returns null when the name was never
     * cached or has been evicted from the LruCache.
     */
    public Bitmap getCachedBitmap(String profileName) {
        return bitmapCache.get(profileName.toLowerCase());
    }

    /**
     * Sends fling velocities to the renderer; onTouch feeds the detector only when the renderer is
     * non-null, so renderer is set whenever this runs.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            renderer.fling(velocityX, velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
