/*
 * Static helpers that build a fresh permission array on every call, so a caller may change its
 * copy. The label is read from the given Context's resources.
 */
package util;

import android.Manifest;
import android.content.Context;

import com.evvovan.secure.lock.R;

/**
 * The runtime permissions the vault screens ask for: storage for the vaults, camera with storage
 * for intruder photos and alerts, and the label the rationale dialog shows for storage.
 */
public final class Permissions {

    private Permissions() {
    }

    public static String[] storagePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] intruderPermissions() {
        // Camera comes first, followed by the same two storage permissions that storagePermissions
        // returns.
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String storagePermissionLabel(Context context) {
        return context.getString(R.string.storage);
    }
}
