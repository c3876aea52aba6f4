/*
 * Dialog button listener that reports refusal (false) to the wrapped PermissionCallback, then
 * dismisses the dialog, so the callback runs while the dialog is still showing.
 */
package com.belsario.business.loading.overlay;

import android.content.DialogInterface;

import com.belsario.business.loading.overlay.FloatPermissionManager.PermissionCallback;

class NegativeClickListener implements DialogInterface.OnClickListener {
    private final PermissionCallback listener;

    NegativeClickListener(PermissionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onPermissionResult(false);
        dialog.dismiss();
    }
}
