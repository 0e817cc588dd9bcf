/*
 * Tests GetBookDetailActivity and the reservation screens against the test server. It covers the
 * detail's labels and copies, reserving with the title's right button, the YuyueActivity list of
 * reservations, a reservation's YuyueDetailActivity, and cancelling. Each screen shows a progress
 * dialog until its reply is handled, so replied waits for that dialog to close. reserve returns
 * the toast that its own click brings, and reservations builds a new list screen each time, so it
 * shows the server's current state. The server's refusals are expected to appear as toasts with
 * the server's own text.
 */
package com.misaren.mobielibrary.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.YuyueBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book detail with its copies, reserving, and the reservations list (detail, cancel). */
public class BookDetailTest extends AppTestCase {

	/** Waits until the screen's progress dialog goes: the reply has been handled. */
	private static void replied() {
		// The dialog is taken right after setup, before any later dialog could replace it as the
		// latest one.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	/** Opens the detail as the result list does and waits for it. */
	private static GetBookDetailActivity detail(String bookID) {
		Intent in = new Intent(MainApplation.getInstance(), GetBookDetailActivity.class).putExtra("bookID", bookID);
		GetBookDetailActivity d = Robolectric.buildActivity(GetBookDetailActivity.class, in).setup().get();
		replied();
		return d;
	}

	private static String reserve(GetBookDetailActivity d) {
		// Counting the toasts first makes the wait end on this click's toast, not an earlier one
		// with the same text, as the repeated reserve in serverRefusalsShowTheirText needs.
		int toasts = ShadowToast.shownToastCount();
		d.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Goes through the decor view so the same lookup serves both whole screens and single
		// rows.
		return text(a.getWindow().getDecorView(), id);
	}

	private static ListView reservations() {
		// A new screen each call, so its list is fetched again from the server.
		YuyueActivity y = Robolectric.buildActivity(YuyueActivity.class).setup().get();
		replied();
		return y.findViewById(R.id.yuyue_list);
	}

	@Test
	public void detailShowsLabelsAndCopiesAndReservingListsTheBook() {
		login("20230102", "654321");
		GetBookDetailActivity d = detail("B002");
		assertEquals("算法导论/(美)科尔曼(Cormen, T. H.)等著；殷建平等译", text(d, R.id.book_name));
		assertEquals("(美)科尔曼(Cormen, T. H.)等著；殷建平等译", text(d, R.id.author));
		assertTrue(text(d, R.id.isbn_price).startsWith("9787111407010/"));
		ListView copies = d.findViewById(R.id.library_collect_list);
		assertEquals(2, copies.getAdapter().getCount());
		assertEquals("C0010202", text(copies.getAdapter().getView(1, null, copies), R.id.bar_code));

		assertTrue(reserve(d).startsWith("预约成功：《算法导论》"));

		ListView list = reservations();
		String rows = "";
		for (int i = 1; i < list.getAdapter().getCount(); i++) { // after the header
			// Each title is followed by a newline, so the contains check below only matches a
			// whole row.
			rows += text(list.getAdapter().getView(i, null, list), R.id.title_author_) + "\n";
		}
		assertTrue(rows, rows.contains("算法导论/(美)科尔曼(Cormen, T. H.)等著；殷建平等译\n"));
	}

	@Test
	public void serverRefusalsShowTheirText() {
		GetBookDetailActivity loggedOut = detail("B001");
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// A logged-out detail shows the server's refusal and leaves the copies list empty.
		assertEquals(0, ((ListView) loggedOut.findViewById(R.id.library_collect_list)).getCount());

		login("20230102", "654321");
		GetBookDetailActivity d = detail("B008");
		assertTrue(reserve(d).startsWith("预约成功"));
		// Reserving the same book a second time is refused, and the server's text is shown
		// unchanged.
		assertEquals("您已预约过《计算机网络》", reserve(d));
	}

	@Test
	public void reservingBeforeTheDetailArrivesShowsBoth() {
		login("20230101", "123456");
		Intent in = new Intent(MainApplation.getInstance(), GetBookDetailActivity.class).putExtra("bookID", "B009");
		GetBookDetailActivity d;
		synchronized (server) { // the detail reply is not in yet
			// Inside this block the progress dialog is cancelled and reserve is clicked before the
			// detail reply is handled. After the block, both replies must still reach the screen:
			// its title and the success toast.
			d = Robolectric.buildActivity(GetBookDetailActivity.class, in).setup().get();
			ShadowDialog.getLatestDialog().cancel();
			d.findViewById(R.id.title_right_btn).performClick();
		}
		// String.valueOf turns a missing toast text into "null", so the check does not fail on
		// null while no toast has been shown.
		waitFor(() -> text(d, R.id.book_name).startsWith("图书馆学概论")
				&& String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("预约成功：《图书馆学概论》"));
	}

	@Test
	public void reservationOpensItsDetailAndCancelRemovesIt() {
		login("20230103", "111111");
		reserve(detail("B006"));
		ListView list = reservations();
		// The list's context is the YuyueActivity that reservations built, which records the next
		// started activity.
		YuyueActivity y = (YuyueActivity) list.getContext();
		// Two rows: the header and the one reservation made above.
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the first reservation after the header.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(y).getNextStartedActivity();
		assertEquals(YuyueDetailActivity.class.getName(), next.getComponent().getClassName());
		YuyueBook book = (YuyueBook) next.getSerializableExtra("yuyueBook");
		assertEquals("B006", book.getBookID());
		YuyueDetailActivity yd = Robolectric.buildActivity(YuyueDetailActivity.class, next).setup().get();
		// Detail values are written after ":" and a full-width space.
		assertEquals(":　" + book.getCallNo(), text(yd, R.id.callNo));
		assertEquals(":　" + book.getTitle() + "/" + book.getAuthor(), text(yd, R.id.title_author_));
		for (int id : new int[] { R.id.local, R.id.yuyueTime, R.id.endTime, R.id.get_local, R.id.status }) {
			TableRow row = (TableRow) yd.findViewById(id).getParent();
			String line = ((TextView) row.getChildAt(0)).getText() + text(row, id);
			// Joins each label with its value. A full-width colon followed by ":" would mean the
			// label carries its own colon as well.
			assertFalse(line, line.contains("：:"));
		}
		assertEquals(":　一楼总服务台", text(yd, R.id.get_local));

		// Clicks cancel in row 1's view and expects the success toast.
		list.getAdapter().getView(1, null, list).findViewById(R.id.cancel_yuyue).performClick();
		waitFor(() -> y.getString(R.string.cancel_yuyue_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount()); // the row leaves at once
		// A new reservations screen fetches again, so this shows the cancel reached the server.
		assertEquals(1, reservations().getAdapter().getCount()); // gone on the server
	}
}
