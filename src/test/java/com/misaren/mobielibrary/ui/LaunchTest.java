/*
 * Checks LaunchActivity when the start request gets no usable answer: a toast names the error, the
 * activity finishes and starts LoginActivity, and that screen must then build its login form. One
 * test points ServerPort at a port that has just been freed, so the connection is refused. The
 * other runs a small local HTTP server whose every answer has an unknown result code and an empty
 * desc, which must fall back to the generic server_error text.
 */
package com.misaren.mobielibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.user.LoginActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

	@Test
	public void withoutServerShowsConnectionErrorAndOpensLogin() throws Exception {
		int freePort;
		// Binding port 0 makes the system pick a free port. The socket closes at the end of the
		// block, so nothing is listening there afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		assertToastThenLogin(freePort, R.string.server_connect_error);
	}

	@Test
	public void unknownAnswerWithoutTextShowsServerErrorAndOpensLogin() throws Exception {
		// Binds to loopback only, on any free port, with the default backlog.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// An unknown resultCode with an empty desc leaves the app no server text to show.
		byte[] answer = "{\"resultCode\":\"100001\",\"desc\":\"\"}".getBytes("UTF-8");
		other.createContext("/", exchange -> {
			// The length given in the headers must match the body exactly, or the client would
			// wait for more bytes.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		other.start();
		try {
			assertToastThenLogin(other.getAddress().getPort(), R.string.server_error);
		} finally {
			other.stop(0);
		}
	}

	private static void assertToastThenLogin(int port, int message) {
		// Only the port is changed, so the request goes to the same host but reaches the chosen
		// listener or nothing.
		MainApplation.getInstance().modifyConfigValue("ServerPort", String.valueOf(port));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(MainApplation.getInstance(), LaunchActivity.class);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(launch.getString(message), ShadowToast.getTextOfLatestToast());
		waitFor(launch::isFinishing);
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// LoginActivity is built with the very intent the launch sent, so it gets the same extras
		// it would get in the app.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.login_name));
		assertNotNull(login.findViewById(R.id.password));
	}
}
