/*
 * Provides the common setup for the app's tests. The API server starts once per class on a free
 * port, and before each test the app's baseUrl is pointed at it and AsyncTasks are routed to a
 * paused executor. settle drains that executor and the main looper in turns, until no background
 * work is left or a round limit is reached. follow and startApp chain activities the way the app
 * starts them, so each test begins from screens in a loaded state.
 */
package com.gardavel.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import apistub.ApiServer;

import com.config.ApiConstants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app against the API stand-in started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ApiServer server;
	protected PausedExecutorService executor;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port. The real address is read back through
		// server.baseUrl.
		server = ApiServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		// baseUrl is static, so it is set before every test, in case an earlier test changed it.
		ApiConstants.baseUrl = server.baseUrl();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Runs the pending background loads and the main looper until both are quiet. */
	protected void settle() {
		// The limit of 20 rounds keeps a load that keeps queueing another from hanging the test.
		// After 20 rounds it returns even if work is still pending.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// When a round runs no task, one more idle delivers the last posted results before
			// returning.
			if (executor.runAll() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/** Starts the activity the given one started last, with that intent. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The test fails here if the activity started a different screen than the one expected.
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume, and settle then lets the new screen's loads finish.
		T activity = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return activity;
	}

	/** Splash, its config load, then MainActivity with its first grid loaded. */
	protected MainActivity startApp() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		settle();
		return follow(splash, MainActivity.class);
	}
}
