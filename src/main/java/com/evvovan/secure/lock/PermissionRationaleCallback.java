/*
 * Listener set on the shared permission dialog by showAppLockRationale; cancelling clears the
 * static pending flag so a later switch-on can start a new PermissionX request, while onAllow does
 * nothing.
 */
package com.evvovan.secure.lock;

import app.dialogs.PermissionDialog;

class PermissionRationaleCallback implements PermissionDialog.PermissionDialogListener {

    private final AppLockSelectionActivity activity;

    PermissionRationaleCallback(AppLockSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllow() {

    }

    @Override
    public void onCancel2() {
        AppLockSelectionActivity.permissionRequestPending = false;
    }
}
