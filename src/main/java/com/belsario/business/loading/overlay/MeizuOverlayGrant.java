/*
 * On acceptance it hands the stored context to the matching vendor utility's
 * openPermissionSettings; a refusal is only logged as an error.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.util.Log;

import com.belsario.business.loading.overlay.FloatPermissionManager.PermissionCallback;

class MeizuOverlayGrant implements PermissionCallback {
    private final Context context;

    MeizuOverlayGrant(Context context) {
        this.context = context;
    }

    @Override
    public void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            MeizuUtils.openPermissionSettings(context);
        } else {
            Log.e("FloatPermissionManager", "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
        }
    }
}
