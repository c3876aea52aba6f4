/*
 * Runs the launcher once for a stored oa user and prints the class of the page it opened, the
 * latest alert dialog message and the latest toast. It asserts nothing beyond nextPage's wait for
 * a started page.
 */
package com.belsario;

import static org.robolectric.Shadows.shadowOf;

import com.belsario.business.loading.view.LoadingActivity;
import com.belsario.database.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The README's start: the launcher against the stub server, with a stored user. Plain mvn test skips it. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		// The user must be stored before the activity is built, since the launcher starts from the
		// stored user. zs123 is the password that LoadingActivityTest logs in with successfully.
		UserDao.getInstance(RuntimeEnvironment.getApplication()).saveUser("zhangsan", "u1001", "", "zs123", "张三", "",
				"", "", "", "", "", "", "", "oa");
		// setup() runs create, start and resume, so the launcher's requests are already under way
		// when nextPage starts polling.
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		System.out.println("page opened: " + TestSupport.nextPage(activity).getComponent().getClassName());
		System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
