/*
 * Puts a Fragm3D call behind the write-storage runtime permission using PermissionUtils, and the
 * fragment forwards its permission results to handlePermissionResult.
 */
package mnw.render3d;

import android.Manifest;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs Fragm3D.applySkin behind the storage permission: granted at once, after the rationale, or
 * the settings rationale when it was refused for good.
 */
class StoragePermissionHelper {
    /**
     * The request code that handlePermissionResult checks for. Results of any other request are
     * ignored there.
     */
    private static final int REQUEST_APPLY_SKIN = 0;
    private static final String[] PERMISSION_APPLY_SKIN = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void applySkinWithPermissionCheck(final Fragm3D target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_APPLY_SKIN)) {
            target.applySkin();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_APPLY_SKIN)) {
            // requestStoragePermission receives the request: proceed asks the system, while cancel
            // does nothing, so the skin is then not applied.
            target.requestStoragePermission(new PermissionRequest() {
                @Override
                public void proceed() {
                    target.requestPermissions(PERMISSION_APPLY_SKIN, REQUEST_APPLY_SKIN);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            target.requestPermissions(PERMISSION_APPLY_SKIN, REQUEST_APPLY_SKIN);
        }
    }

    static void handlePermissionResult(Fragm3D target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_APPLY_SKIN) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.applySkin();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_APPLY_SKIN)) {
            target.showSettingsRationale();
        }
    }
}
