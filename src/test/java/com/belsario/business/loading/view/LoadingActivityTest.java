/*
 * Runs LoadingActivity against the stub server and follows which page it starts next. start()
 * resets the singletons, stores an oa user with the given password and builds the launcher. page()
 * waits for the next started activity and keeps only the simple class name. The tests then call
 * the activity's callbacks directly (version check, loading info, errors) to walk each branch.
 * Each check looks at pages, dialogs, toasts, stored preferences or killed processes.
 */
package com.belsario.business.loading.view;

import static com.belsario.TestSupport.await;
import static com.belsario.TestSupport.nextPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;

import com.belsario.TestSupport;
import com.belsario.business.loading.model.LoadingInfo;
import com.belsario.business.loading.model.VersionInfo;
import com.belsario.core.data.UserInfo;
import com.belsario.core.pushmessage.PushMessageManager;
import com.belsario.core.util.PreferenceUtil;
import com.belsario.database.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private LoadingActivity activity;

	/** The launcher, started for a stored, logged-in user of the oa app, whose stub login type is mh. */
	private void start(String password) throws Exception {
		TestSupport.setUp();
		// Only account, userId, password and appType are set; later login replies fill fields such
		// as major, as appTypeAndLoginStateChooseThePage checks.
		UserDao.getInstance(app).saveUser("zhangsan", "u1001", "", password, "", "", "", "", "", "", "", "", "", "oa");
		activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	private String page() {
		// The regex drops everything up to the last dot, so com.belsario.x.NewOaAppCenterPage
		// becomes NewOaAppCenterPage.
		return nextPage(activity).getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void storedUserIsLoggedInAgainAndGetsTgc() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Output is captured while the launcher logs in, so the test can show the issued access
		// token is stored but never printed.
		System.setOut(new PrintStream(log, true));
		start("zs123");
		assertEquals("NewOaAppCenterPage", page());
		System.setOut(out);
		assertFalse(log.toString().contains(PreferenceUtil.getAccessToken(app)));
		// Starting the launcher fetches no tgc. requestTokenCheck does, and the stub accepts it
		// only because this run's mhLogin issued the stored token to the same account.
		assertEquals("", app.getSharedPreferences("catgc", 0).getString("tgc", ""));
		activity.requestTokenCheck();
		await(() -> app.getSharedPreferences("catgc", 0).getString("tgc", "").startsWith("TGT-"));
	}

	@Test
	public void versionCheckBranches() throws Exception {
		start("zs123");
		page();
		// updateType 1 forces an update: the notice is toasted, $$ in the announcement becomes a
		// line break, and the positive button opens the download URL and kills the process.
		activity.versionCompareResponse(new VersionInfo(Map.of("updateType", "1", "notice", "停机通知",
				"announcement", "修复$$加速", "updateData", "http://localhost/app.apk")));
		assertEquals("停机通知", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复\n加速", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("http://localhost/app.apk", nextPage(activity).getDataString());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// updateType 2 is optional, and declining goes on to the app center; type 0 and a failed
		// check go there directly.
		activity.versionCompareResponse(new VersionInfo(Map.of("updateType", "2", "notice", "", "announcement", "",
				"updateData", "")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("NewOaAppCenterPage", page());
		activity.versionCompareResponse(new VersionInfo(Map.of("updateType", "0", "notice", "")));
		assertEquals("NewOaAppCenterPage", page());
		activity.versionCompareErr("timeout");
		assertEquals("NewOaAppCenterPage", page());
	}

	@Test
	public void appTypeAndLoginStateChooseThePage() throws Exception {
		start("zs123");
		page();
		// While the user is still logged in, appType picks the app center, and the jw branch also
		// refreshes fields from the jw login reply, such as major 计算机.
		activity.onLoadingInfoSuccess(new LoadingInfo(Map.of("appType", "oa", "loginType", "oa")));
		assertEquals("NewOaAppCenterPage", page());
		activity.onLoadingInfoSuccess(new LoadingInfo(Map.of("appType", "jw", "loginType", "jw")));
		assertEquals("NewJwAppCenterPage", page());
		assertEquals("计算机", UserDao.getInstance(app).loadUser().getMajor());
		UserDao.getInstance(app).clearUser();
		// After clearUser a login page is chosen instead: loginType jw passes LoginTypeName, oa
		// with mh opens NewOaLoginPage, and mh opens LogicActivity.
		activity.onLoadingInfoSuccess(new LoadingInfo(Map.of("appType", "jw", "loginType", "jw")));
		assertEquals("jw", nextPage(activity).getStringExtra("LoginTypeName"));
		activity.onLoadingInfoSuccess(new LoadingInfo(Map.of("appType", "oa", "loginType", "mh")));
		assertEquals("NewOaLoginPage", page());
		activity.onLoadingInfoSuccess(new LoadingInfo(Map.of("appType", "mh", "loginType", "mh")));
		assertEquals("LogicActivity", page());
		assertTrue(UserInfo.getInstance().isLogin());
	}

	@Test
	public void failedMhLoginClearsTheUser() throws Exception {
		start("wrong");
		// The stored password fails the stub's mhLogin, so the launcher opens the login page and
		// removes the row; loadUser on the empty table then yields an empty account.
		assertEquals("NewOaLoginPage", page());
		assertEquals("", UserDao.getInstance(app).loadUser().getAccount());
		assertFalse(UserInfo.getInstance(app).isLogin());
	}

	@Test
	public void pendingPushMessageOpensLogicPage() throws Exception {
		// A stored push messageId sends the launcher to LogicActivity instead of the app center.
		PreferenceUtil.putString(app, "push", "messageId", "m1");
		start("zs123");
		assertEquals("LogicActivity", page());
		PushMessageManager.appRunning = true;
		// With appRunning set, gotoMainPage only clears the pending messageId and starts no page.
		activity.gotoMainPage();
		assertEquals("", app.getSharedPreferences("push", 0).getString("messageId", null));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void networkErrorDialogRetriesOrQuits() throws Exception {
		start("zs123");
		page();
		// The error is toasted and NetWorkDialog is shown; its confirm button restarts
		// LoadingActivity.
		activity.onLoadingInfoError("网络不可用");
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(android.R.id.button1).performClick();
		assertEquals("LoadingActivity", page());
		activity.onLoadingInfoError("");
		// The dialog fetched after the first error is used again: cancel kills the process.
		dialog.findViewById(android.R.id.button2).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Clearing the kill record makes the next assertion prove that back kills the process on
		// its own.
		ShadowProcess.clearKilledProcesses();
		// The event is null; NetWorkDialog's back branch only checks keyCode and never reads the
		// event.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
