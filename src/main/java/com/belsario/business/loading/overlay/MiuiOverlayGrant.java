/*
 * On acceptance it hands the stored context to the matching vendor utility's
 * openPermissionSettings; a refusal is only logged as an error.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.util.Log;

import com.belsario.business.loading.overlay.FloatPermissionManager.PermissionCallback;

class MiuiOverlayGrant implements PermissionCallback {
    private final Context context;

    MiuiOverlayGrant(Context context) {
        this.context = context;
    }

    @Override
    public void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            MiuiUtils.openPermissionSettings(context);
        } else {
            Log.e("FloatPermissionManager", "ROM:miui, user manually refuse OVERLAY_PERMISSION");
        }
    }
}
