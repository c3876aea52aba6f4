/*
 * Handles the answer to the overlay-permission prompt when no vendor-specific path applies. On
 * acceptance it opens the system overlay-permission screen for this package; on refusal it only
 * logs.
 */
package com.belsario.business.loading.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.belsario.business.loading.overlay.FloatPermissionManager.PermissionCallback;

import java.lang.reflect.Field;

class DefaultOverlayGrant implements PermissionCallback {
    private final Context context;

    DefaultOverlayGrant(Context context) {
        this.context = context;
    }

    @Override
    public void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            try {
                // The action is read by reflection, so where the field does not exist the
                // exception is caught and logged instead of crashing.
                Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                Intent intent = new Intent(field.get(null).toString());
                // NEW_TASK is required because the stored context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("FloatPermissionManager", Log.getStackTraceString(e));
            }
        } else
            Log.d("FloatPermissionManager", "user manually refuse OVERLAY_PERMISSION");
    }
}
