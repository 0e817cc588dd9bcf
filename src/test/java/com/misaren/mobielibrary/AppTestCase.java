package com.misaren.mobielibrary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.misaren.mobielibrary.stub.LibraryServer;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: starts the stub library server on a free port once and points the
 * app at it through its own settings; resets the application singleton after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static LibraryServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		// The static field keeps one server for all test classes in the same JVM; later tests
		// reuse it and only update the config values.
		if (server == null) {
			// Port 0 asks the system for a free port; the port actually bound is read back with
			// getPort.
			server = LibraryServer.start(0);
		}
		MainApplation app = MainApplation.getInstance();
		app.modifyConfigValue("ServerIP", "127.0.0.1");
		app.modifyConfigValue("ServerPort", String.valueOf(server.getPort()));
		app.modifyConfigValue("ServerAddress", null);
	}

	@After
	public void resetApplication() {
		// Clearing the field makes the next test's getInstance create a fresh application, so
		// config changes do not carry over.
		ReflectionHelpers.setStaticField(MainApplation.class, "instance", null);
	}

	/** Runs the main looper until the condition holds (a background reply has been handled). */
	protected static void waitFor(BooleanSupplier condition) {
		// The condition is checked for up to 10 seconds. Each round advances the main looper's
		// clock by 20 ms and runs whatever is due.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				// Sleeping on the test thread gives background threads real time to finish and
				// post their results to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until a background reply is queued on the main looper, then handles it. */
	protected static void handleNextReply() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The loop polls at most 500 times, 20 ms apart, which is about 10 seconds in total. It
		// stops as soon as any task is queued, and idle then runs only what is due at that point.
		for (int i = 0; i < 500 && main.isIdle(); i++) {
			Thread.sleep(20);
		}
		main.idle();
	}

	/** Logs the reader in through the login screen, as the app does. */
	protected static void login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((Button) login.findViewById(R.id.login_btn)).performClick();
		// The login screen finishes only after the server's reply is handled, so this waits for
		// the whole login round trip.
		waitFor(login::isFinishing);
	}

	/** Taps the home grid cell with this label on the main screen; returns the screen it starts. */
	protected static Intent tapHomeCell(int label) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.home_gridview);
		// The position is found by the label's index in the grid's string array, so the test
		// follows the array order and does not hard-code it.
		int pos = Arrays.asList(main.getResources().getStringArray(R.array.gridview_data)).indexOf(main.getString(label));
		grid.performItemClick(grid.getChildAt(pos), pos, 0);
		return shadowOf(main).getNextStartedActivity();
	}
}
