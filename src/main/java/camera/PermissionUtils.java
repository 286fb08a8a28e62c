/*
 * Requests Android runtime permissions through an activity's ActivityResultRegistry. The given
 * names, flattened out of nested arrays, are cut down to those not yet granted and asked for in
 * one request. The listener hears onSuccess only when every requested one comes back granted. Each
 * call registers its own launcher under a fresh key and unregisters it when the result arrives.
 */
package camera;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: onSuccess when all are granted (at once if they already are), else onFailed.
 */
public class PermissionUtils {

    /**
     * The result, with the Context that was passed in.
     */
    public interface PermissionListener {
        void onSuccess(Context context);

        void onFailed(Context context);
    }

    /**
     * Counter appended to each registry key, so two requests made while another is pending never
     * share a key.
     */
    private static int requestCount;

    /**
     * permissions: permission names, arrays of them (e.g. AndPermission's Permission.Group
     * constants) or arrays of such arrays.
     */
    public static void applicationPermissions(final Context context, final PermissionListener listener, Object... permissions) {
        final List<String> missing = new ArrayList<>();
        addMissing(context, permissions, missing);
        if (missing.isEmpty()) {
            listener.onSuccess(context);
            return;
        }
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        // The context must be a ComponentActivity or this cast throws. The launcher sits in a
        // one-element list because the callback has to reach it, and it only exists once register
        // returns.
        launcher.add(((ComponentActivity) context).getActivityResultRegistry().register(
                "PermissionUtils" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher.get(0).unregister();
                    for (String permission : missing) {
                        // A permission absent from the result map counts as denied.
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            listener.onFailed(context);
                            return;
                        }
                    }
                    listener.onSuccess(context);
                }));
        launcher.get(0).launch(missing.toArray(new String[0]));
    }

    private static void addMissing(Context context, Object[] permissions, List<String> missing) {
        for (Object permission : permissions) {
            // Recurses into arrays: (CAMERA, [CAMERA, STORAGE]) with neither granted yields
            // [CAMERA, STORAGE], and contains drops the second CAMERA.
            if (permission instanceof Object[]) {
                addMissing(context, (Object[]) permission, missing);
            } else if (ContextCompat.checkSelfPermission(context, (String) permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add((String) permission);
            }
        }
    }
}
