/*
 * Returns, on each call, a new one-element array naming the notification-posting permission.
 */
package oa;

import android.Manifest;

/**
 * The permissions app lock asks for before it can post its notification.
 */
public final class PermissionConstants {

    private PermissionConstants() {
    }

    public static String[] getAll() {
        return new String[]{Manifest.permission.POST_NOTIFICATIONS};
    }
}
