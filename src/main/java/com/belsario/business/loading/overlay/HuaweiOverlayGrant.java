/*
 * On acceptance it passes the stored context to the matching vendor utility's
 * openPermissionSettings; a refusal is only logged as an error naming the ROM.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.util.Log;

import com.belsario.business.loading.overlay.FloatPermissionManager.PermissionCallback;

class HuaweiOverlayGrant implements PermissionCallback {
    private final Context context;

    HuaweiOverlayGrant(Context context) {
        this.context = context;
    }

    @Override
    public void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            HuaweiUtils.openPermissionSettings(context);
        } else {
            Log.e("FloatPermissionManager", "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
        }
    }
}
