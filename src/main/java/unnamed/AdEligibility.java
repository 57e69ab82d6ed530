package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Storage permission checks and requests. Requests use request code 2, which the activities and
 * fragments answer in onRequestPermissionsResult.
 */
public final class AdEligibility {
    private static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private AdEligibility() {
    }

    /**
     * An empty result (a cancelled request) counts as not granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 2);
    }

    public static void requestStoragePermission(Fragment fragment) {
        fragment.requestPermissions(STORAGE_PERMISSIONS, 2);
    }

    /**
     * True when the system will no longer ask ("don't ask again"), so the user must be sent to the
     * app settings instead of a new request.
     */
    public static boolean shouldShowPermissionDialog(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Self ads keep their downloaded images in storage, so they are offered only with the storage
     * permission.
     */
    public static boolean isEligible(Context context) {
        return hasStoragePermission(context);
    }
}
