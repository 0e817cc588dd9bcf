/*
 * Tests the reader message board and the form for adding a message. openBoard reaches
 * LeaveMessageActivity from the home grid and waits for at least two laid-out rows. The tests read
 * rows 0 and 1 through row, which looks among the list's visible children. Leaving a message needs
 * a logged-in reader: the board's button sends a guest to LoginActivity and sends a reader to
 * AddMessageActivity for a result. That result, fed back to the board, makes it reload and list
 * the new message.
 */
package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.user.LoginActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageBoardTest extends AppTestCase {

	private static LeaveMessageActivity openBoard() {
		LeaveMessageActivity board = Robolectric.buildActivity(LeaveMessageActivity.class,
				tapHomeCell(R.string.reader_comments)).setup().get();
		ListView list = board.findViewById(R.id.leave_message_list);
		// More than one child is required because the tests click and inspect the second row.
		waitFor(() -> list.getChildCount() > 1);
		return board;
	}

	private static TextView row(LeaveMessageActivity board, int position, int view) {
		return ((ListView) board.findViewById(R.id.leave_message_list)).getChildAt(position).findViewById(view);
	}

	@Test
	public void repliesOpenOneAtATimeAndGuestsLogInFromTheBoardToLeaveAMessage() {
		LeaveMessageActivity board = openBoard();
		ListView list = board.findViewById(R.id.leave_message_list);
		// Every reply starts hidden, whatever its row.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(View.GONE, row(board, i, R.id.replay).getVisibility());
		}
		// A message's text begins with the question label.
		assertTrue(row(board, 1, R.id.message).getText().toString().startsWith(board.getString(R.string.question)));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, row(board, 0, R.id.replay).getVisibility());
		// Opening another row's reply hides the first one, so at most one reply is shown at a
		// time.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(View.GONE, row(board, 0, R.id.replay).getVisibility());
		assertEquals(View.VISIBLE, row(board, 1, R.id.replay).getVisibility());
		assertTrue(row(board, 1, R.id.replay).getText().toString().startsWith(board.getString(R.string.replay)));

		// As a guest, the button starts LoginActivity with a plain start, not for a result.
		board.findViewById(R.id.leave_message_btn).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		login("20230101", "123456");
		// After login the same board instance starts AddMessageActivity for a result instead.
		board.findViewById(R.id.leave_message_btn).performClick();
		assertEquals(AddMessageActivity.class.getName(),
				shadowOf(board).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void leftMessageIsSentAndListedOnReturn() {
		login("20230101", "123456");
		LeaveMessageActivity board = openBoard();
		board.findViewById(R.id.leave_message_btn).performClick();
		IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
		AddMessageActivity add = Robolectric.buildActivity(AddMessageActivity.class, started.intent).setup().get();
		fill(add, "张明", "010-62750001", "zhangming@example.com", "借书", "能否增加借书册数？");
		add.findViewById(R.id.add_message).performClick();
		waitFor(add::isFinishing);
		assertEquals(add.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
		// The test expects the new message first in the server's "messages" array.
		assertEquals("能否增加借书册数？", server.getData().get("messages").get(0).get("message").getTextValue());

		// The form's result code and intent are handed back to the board, which then reloads. The
		// checks below wait for that reload.
		shadowOf(board).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> row(board, 0, R.id.message).getText().toString().endsWith("能否增加借书册数？"));
		// A new message shows the unreplied status.
		assertEquals(board.getString(R.string.unreplay), row(board, 0, R.id.status).getText().toString());
	}

	@Test
	public void addMessageChecksEachFieldInTurn() {
		AddMessageActivity add = Robolectric.buildActivity(AddMessageActivity.class).setup().get();
		int stored = server.getData().get("messages").size();
		// Fields are in fill's order: name, phone, email, title, message. Each row breaks one
		// rule, and toasts gives the expected message at the same index. Unlike the suggestion
		// form, this form rejects an empty email and an empty phone.
		String[][] forms = {
				{ " ", "1", "a@b.cn", "t", "m" }, { "n", "1", "a@b.cn", "t", "" }, { "n", "1", "", "t", "m" },
				{ "n", "1", "a@b", "t", "m" }, { "n", "1", "a@b.cn", "", "m" }, { "n", "", "a@b.cn", "t", "m" } };
		int[] toasts = { R.string.your_name_null, R.string.your_content_null, R.string.your_email_null,
				R.string.email_format_error, R.string.your_title_null, R.string.your_phone_null };
		for (int i = 0; i < forms.length; i++) {
			fill(add, forms[i][0], forms[i][1], forms[i][2], forms[i][3], forms[i][4]);
			add.findViewById(R.id.add_message).performClick();
			assertEquals(add.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// An always-true wait is placed before the count comparison. The stored count must be the
		// same as before all six attempts.
		waitFor(() -> true);
		assertEquals(stored, server.getData().get("messages").size());
	}

	private static void fill(AddMessageActivity add, String name, String phone, String email, String title, String message) {
		((EditText) add.findViewById(R.id.your_name)).setText(name);
		((EditText) add.findViewById(R.id.your_phone)).setText(phone);
		((EditText) add.findViewById(R.id.your_email)).setText(email);
		((EditText) add.findViewById(R.id.your_title)).setText(title);
		((EditText) add.findViewById(R.id.your_message)).setText(message);
	}

	@Test
	public void leavingWhileTheBoardLoadsLeavesNoWaitDialog() {
		ActivityController<LeaveMessageActivity> controller = Robolectric.buildActivity(LeaveMessageActivity.class)
				.create().start().resume();
		ListView list = controller.get().findViewById(R.id.leave_message_list);
		controller.pause().stop().destroy();
		// No wait dialog may stay on screen after destroy.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The test still waits for the late reply to set the adapter on the list of the destroyed
		// screen.
		waitFor(() -> list.getAdapter() != null);
	}
}
