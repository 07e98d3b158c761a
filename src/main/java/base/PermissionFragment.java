/*
 * Requests runtime permissions and reports when a whole request is granted. askPermissions records
 * the request code and permissions, then either goes straight to onPermissionsGranted when all are
 * held or launches the system request for the full set. The result is routed through
 * MultiTargetHandler, and onPermissionsGranted calls onPermissionGranted only once every pending
 * permission is in the granted list. The dialog listeners either open the app's system settings or
 * drop the pending request.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.jaltetec.didgah.common.ui.BaseFragment;

import com.jaltetec.didgah.common.ui.MultiTargetHandler;

/**
 * A fragment that asks for runtime permissions. A permanently denied permission gets a dialog
 * that leads to the app's settings.
 */
public abstract class PermissionFragment extends BaseFragment {

    public String[] pendingPermissions;
    public int pendingRequestCode;
    /** What a subclass runs once the pending permissions are granted. */
    public Object pendingPermissionCallback;
    public boolean permissionDialogDisabled;
    public DialogButtonListener positiveButtonListener = (dialog, which) -> {
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getActivity().getPackageName(), null)));
        }
    };
    public DialogButtonListener negativeButtonListener = (dialog, which) -> {
        // Clearing the pending permissions makes any later grant result return early, so the
        // request is abandoned.
        pendingPermissions = null;
        pendingPermissionCallback = null;
    };
    /**
     * registerForActivityResult must be called before the fragment is created; as a field
     * initializer it runs during construction, which meets that rule.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MultiTargetHandler(2, this));

    /**
     * Permissions already held are granted at once; the others are requested.
     */
    public final void askPermissions(int requestCode, String[] permissions) {
        pendingRequestCode = requestCode;
        pendingPermissions = permissions;
        // One permission not yet held is enough to launch the request, and the whole array is
        // sent, including permissions already granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(permissions);
                return;
            }
        }
        // Every permission already held, so the full array counts as granted and the hook runs
        // without showing a system prompt.
        onPermissionsGranted(permissions);
    }

    /**
     * Once every pending permission is among the granted ones, the request is done.
     */
    public void onPermissionsGranted(String[] granted) {
        // Null means no request is pending, either because none was made, it already completed or
        // the user declined the settings dialog.
        if (pendingPermissions == null)
            return;
        // For example, pending CAMERA and RECORD_AUDIO with only CAMERA granted returns here,
        // keeping the request pending and not calling the hook.
        for (String permission : pendingPermissions) {
            if (!java.util.Arrays.asList(granted).contains(permission))
                return;
        }
        // The pending list is cleared before the hook, so a repeated result is ignored and a new
        // askPermissions from inside the hook keeps its own list.
        pendingPermissions = null;
        onPermissionGranted(pendingRequestCode);
    }

    /**
     * The hook a subclass overrides to continue what needed the permissions.
     */
    public void onPermissionGranted(int requestCode) {
    }

    /**
     * The system's label of the permission, or its name when the system does not know it.
     */
    public static String getPermissionDescription(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            // loadLabel returns a CharSequence; String.valueOf turns it into the plain string
            // callers get.
            return String.valueOf(info.loadLabel(context.getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }
}
