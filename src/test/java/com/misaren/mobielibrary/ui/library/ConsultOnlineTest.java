/*
 * Tests the online consultation screen, which shows its conversation by loading HTML data into a
 * WebView. Every test logs in as the same reader. The first test reads that reader's "_consults"
 * array in the server data to see what was stored. send waits for the first conversation load,
 * types a question, and taps send. It then sleeps until the main looper has a task queued, and
 * does not run that task. This lets a test choose whether the reply is handled before or after the
 * screen goes away. Each test ends by taking the activity through pause, stop and destroy.
 */
package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.user.LoginActivity;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ConsultOnlineTest extends AppTestCase {

	@Test
	public void loggedInReaderAsksAndSeesTheQuestionInTheConversation() {
		// Before login the home cell leads to LoginActivity, not to the consultation screen.
		Intent toLogin = tapHomeCell(R.string.online_consultation);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		login("20230103", "111111");
		ActivityController<ConsultOnlineActivity> controller = Robolectric.buildActivity(ConsultOnlineActivity.class,
				tapHomeCell(R.string.online_consultation)).setup();
		ConsultOnlineActivity consult = controller.get();
		ShadowWebView web = shadowOf((WebView) consult.findViewById(R.id.webview));
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		// The test requires the logged-in reader to be the third entry of "readers", since it
		// looks for the new question there.
		JsonNode reader = server.getData().get("readers").get(2);
		// path, unlike get, yields a missing node whose size is 0 when the reader has never asked
		// anything, so asked starts at 0. After the send, get is enough.
		int asked = reader.path("_consults").size();
		int toasts = ShadowToast.shownToastCount();

		EditText question = consult.findViewById(R.id.question);
		// A blank question is sent first. Later, the stored count grows by exactly one and the
		// toast count stays the same, so whitespace is dropped silently and stores nothing.
		question.setText("   ");
		consult.findViewById(R.id.send).performClick();
		question.setText("寒假 借期能延长吗？100%");
		consult.findViewById(R.id.send).performClick();
		// The question mixes a space, a full-width question mark and a percent sign, and the page
		// data must contain it literally.
		waitFor(() -> web.getLastLoadDataWithBaseURL().data.contains("寒假 借期能延长吗？100%"));

		assertEquals(asked + 1, reader.get("_consults").size());
		assertEquals("寒假 借期能延长吗？100%", reader.get("_consults").get(asked).get("question").getTextValue());
		// A successful send empties the question field.
		assertEquals("", question.getText().toString());
		assertEquals(toasts, ShadowToast.shownToastCount());
		controller.pause().stop().destroy();
	}

	/** Waits for the opened consultation's conversation and sends a question; its reply is left queued. */
	private static ConsultOnlineActivity send(ActivityController<ConsultOnlineActivity> controller) throws Exception {
		ConsultOnlineActivity consult = controller.get();
		waitFor(() -> shadowOf((WebView) consult.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		((EditText) consult.findViewById(R.id.question)).setText("馆际互借怎么申请？");
		consult.findViewById(R.id.send).performClick();
		// isIdle turns false once a task is queued on the main looper; the loop waits for that
		// without running the task.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(10);
		}
		return consult;
	}

	@Test
	public void aPollWhileTheSendsReplyIsPendingStillClearsTheQuestion() throws Exception {
		login("20230103", "111111");
		ActivityController<ConsultOnlineActivity> controller = Robolectric.buildActivity(ConsultOnlineActivity.class).setup();
		// created marks when the screen was set up. The sleep below lasts until 5.5 seconds after
		// it: if send took 1.2 seconds, the test sleeps 4.3 more. Math.max keeps the value from
		// going negative when send was slower.
		long created = System.currentTimeMillis();
		ConsultOnlineActivity consult = send(controller);
		// the first 5-second poll goes out before the send's reply is handled
		Thread.sleep(Math.max(0, created + 5500 - System.currentTimeMillis()));
		ShadowWebView web = shadowOf((WebView) consult.findViewById(R.id.webview));
		waitFor(() -> web.getLastLoadDataWithBaseURL().data.contains("馆际互借怎么申请？"));
		// Even with the poll's reload arriving in between, the question box must end up empty.
		assertEquals("", ((EditText) consult.findViewById(R.id.question)).getText().toString());
		controller.pause().stop().destroy();
	}

	@Test
	public void leavingWhileAQuestionIsSentLeavesNoWaitDialog() throws Exception {
		login("20230103", "111111");
		// Both rounds build a fresh screen and send. They differ only in whether the queued reply
		// runs before destroy (round 1) or after it (round 0).
		for (int answered = 0; answered < 2; answered++) {
			ActivityController<ConsultOnlineActivity> controller = Robolectric.buildActivity(ConsultOnlineActivity.class).setup();
			send(controller);
			if (answered == 1) { // the send is answered: the wait dialog is up for the reload
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			controller.pause().stop().destroy();
			if (answered == 0) { // the send is answered after the screen is gone
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// getShownDialogs lists dialogs from earlier rounds too, so round 1 also rechecks
			// round 0's dialog.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertFalse(dialog.isShowing());
			}
		}
	}
}
