package com.belsario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belsario.core.data.UserInfo;
import com.belsario.core.pushmessage.PushMessageManager;
import com.belsario.database.dao.UserDao;
import com.belsario.stub.StubServer;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Starts the stub server, clears the app's singletons between tests and waits for replies. */
public final class TestSupport {
	public static void setUp() throws Exception {
		StubServer.start(StubServer.PORT);
		ReflectionHelpers.setStaticField(UserDao.class, "instance", null);
		ReflectionHelpers.setStaticField(UserInfo.class, "instance", null);
		PushMessageManager.appRunning = false;
	}

	/** Lets the replies reach the main looper until the condition holds. */
	public static void await(BooleanSupplier condition) {
		boolean met = false;
		for (int i = 0; i < 500 && !(met = condition.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(met);
	}

	/** The next page that was started, once it is. */
	public static Intent nextPage(Activity activity) {
		Intent[] page = new Intent[1];
		await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return page[0];
	}
}
