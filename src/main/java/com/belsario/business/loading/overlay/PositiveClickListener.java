/*
 * Dialog button listener that reports acceptance (true) to the wrapped PermissionCallback, then
 * dismisses the dialog, so any settings screen is launched before dismissal.
 */
package com.belsario.business.loading.overlay;

import android.content.DialogInterface;

import com.belsario.business.loading.overlay.FloatPermissionManager.PermissionCallback;

class PositiveClickListener implements DialogInterface.OnClickListener {
    private final PermissionCallback listener;

    PositiveClickListener(PermissionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onPermissionResult(true);
        dialog.dismiss();
    }
}
