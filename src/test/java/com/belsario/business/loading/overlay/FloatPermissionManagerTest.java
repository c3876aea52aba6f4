/*
 * Checks the overlay-permission flow. After the launcher starts its next page it shows a dialog:
 * the negative button starts nothing, and the positive button, reached again through
 * applyPermission, opens the system overlay settings for this package. grantFor picks a
 * manufacturer-specific grant that opens that maker's security app in a new task, and
 * DefaultOverlayGrant for other makers.
 */
package com.belsario.business.loading.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.belsario.TestSupport;
import com.belsario.business.loading.view.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class FloatPermissionManagerTest {
	@Test
	public void launcherAsksForOverlayPermission() throws Exception {
		TestSupport.setUp();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestSupport.nextPage(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs anything the click posted, so the null check sees every
		// start the click could have made.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		FloatPermissionManager.applyPermission(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
		// The data is package: followed by the app's package name, the form the overlay settings
		// screen takes.
		assertEquals("package:com.belsario", intent.getDataString());
	}

	@Test
	public void grantFitsTheRom() {
		Application app = RuntimeEnvironment.getApplication();
		String[][] roms = { { "Xiaomi", "com.miui.securitycenter" }, { "Meizu", "com.meizu.safe" },
				{ "HUAWEI", "com.huawei.systemmanager" }, { "360", "com.android.settings" } };
		for (String[] rom : roms) {
			// ShadowBuild changes Build.MANUFACTURER, so each pass sees a different maker; 360
			// maps to the plain settings package.
			ShadowBuild.setManufacturer(rom[0]);
			// onPermissionResult(true) starts the intent from the application context, which is
			// why FLAG_ACTIVITY_NEW_TASK is the only flag expected.
			FloatPermissionManager.grantFor(app).onPermissionResult(true);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(rom[1], intent.getComponent().getPackageName());
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		}
		ShadowBuild.setManufacturer("Google");
		// Any maker outside the table falls back to the default grant.
		assertTrue(FloatPermissionManager.grantFor(app) instanceof DefaultOverlayGrant);
	}
}
