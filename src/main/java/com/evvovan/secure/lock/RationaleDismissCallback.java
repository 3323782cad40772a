/*
 * Listener set on the shared permission dialog by showPermissionRationale; cancelling clears the
 * static pending flag so a later item click can start a new PermissionX request, while onAllow
 * does nothing.
 */
package com.evvovan.secure.lock;

import app.dialogs.PermissionDialog;

class RationaleDismissCallback implements PermissionDialog.PermissionDialogListener {

    private final AppLockSelectionActivity activity;

    RationaleDismissCallback(AppLockSelectionActivity activity) {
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
