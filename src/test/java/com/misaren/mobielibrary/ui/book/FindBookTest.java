/*
 * Tests the search flow. FindBookActivity trims the keyword, keeps it in the history file
 * bookname.obj and starts FindBookResultActivity with it as "str". That screen shows a count and
 * the first page, and fetches further pages when the scroll listener reaches the footer. Further
 * tests cover searching while logged out or with a blank keyword, a history row searching again,
 * deleting a history row, a reply that arrives after the screen was left, and paging after a
 * failed request and a repeated request. scrollingToTheFooterLoadsTheNextPage adds extra books to
 * the server's data and removes them again at the end.
 */
package com.misaren.mobielibrary.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.http.HttpThread;
import com.misaren.mobielibrary.util.tools.CommonUtil;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FindBookTest extends AppTestCase {

	/**
	 * Returns the activity the search button started, or null if the click started nothing.
	 */
	private static Intent search(FindBookActivity find, String keyword) {
		((EditText) find.findViewById(R.id.filter_edit)).setText(keyword);
		find.findViewById(R.id.search).performClick();
		return shadowOf(find).getNextStartedActivity();
	}

	/** Waits for the first page and returns the result list. */
	private static ListView results(FindBookResultActivity result) {
		TextView count = result.findViewById(R.id.count);
		// The count text is filled in when the first page has been handled, so a non-empty text
		// ends the wait.
		waitFor(() -> count.getText().length() > 0);
		return result.findViewById(R.id.book_list);
	}

	@Test
	public void searchKeepsHistoryAndListsMatchingBooks() throws Exception {
		login("20230101", "123456");
		FindBookActivity find = Robolectric.buildActivity(FindBookActivity.class).setup().get();

		Intent next = search(find, " java ");
		assertEquals(FindBookResultActivity.class.getName(), next.getComponent().getClassName());
		// The spaces around " java " are trimmed before the keyword is passed on.
		assertEquals("java", next.getStringExtra("str"));
		// The history holds the trimmed keyword.
		assertEquals(Arrays.asList("java"), CommonUtil.readFromFile(find, "bookname.obj"));

		FindBookResultActivity result = Robolectric.buildActivity(FindBookResultActivity.class, next).setup().get();
		ListView list = results(result);
		assertEquals("为您找到2条记录", ((TextView) result.findViewById(R.id.count)).getText().toString());
		assertEquals(2, list.getAdapter().getCount()); // fewer than a page: the footer is gone
		assertEquals("Java编程思想", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_name)).getText().toString());
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(GetBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Clicking row 1 passes that book's bookID to the detail screen.
		assertEquals("B012", detail.getStringExtra("bookID"));
	}

	@Test
	public void loggedOutOrBlankKeywordDoesNotSearch() {
		FindBookActivity find = Robolectric.buildActivity(FindBookActivity.class).setup().get();
		// A keyword that is blank or only spaces starts nothing and shows a toast each time, which
		// gives two toasts.
		assertEquals(null, search(find, "   "));
		assertEquals(find.getString(R.string.search_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(null, search(find, ""));
		assertEquals(2, ShadowToast.shownToastCount());

		Intent next = search(find, "java");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// A logged-out search goes to login and writes no history file.
		assertFalse(find.getFileStreamPath("bookname.obj").exists());
	}

	@Test
	public void historyRowSearchesAgainAndItsDeleteRewritesTheFile() throws Exception {
		login("20230101", "123456");
		ActivityController<FindBookActivity> c = Robolectric.buildActivity(FindBookActivity.class).setup();
		FindBookActivity find = c.get();
		search(find, "java");
		search(find, "红楼梦");
		search(find, "java"); // kept once
		// Pausing and resuming stands in for coming back from the results, which refreshes the
		// history list.
		c.pause().resume(); // back from the results
		ListView history = find.findViewById(R.id.history_list);
		assertEquals(2, history.getAdapter().getCount());

		// Row 1 holds 红楼梦, so clicking it searches for that again.
		shadowOf(history).performItemClick(1);
		Intent again = shadowOf(find).getNextStartedActivity();
		assertEquals(FindBookResultActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("红楼梦", again.getStringExtra("str"));
		FindBookResultActivity result = Robolectric.buildActivity(FindBookResultActivity.class, again).setup().get();
		assertEquals(1, results(result).getAdapter().getCount());

		// Deleting row 0 rewrites the file with only the remaining keyword and drops the row from
		// the list at once.
		history.getAdapter().getView(0, null, history).findViewById(R.id.delete).performClick();
		assertEquals(Arrays.asList("红楼梦"), CommonUtil.readFromFile(find, "bookname.obj"));
		assertEquals(1, history.getAdapter().getCount());
	}

	/** Waits until the replies to all requests sent so far are posted (not yet handled). */
	private static void repliesIn() throws InterruptedException {
		// Only live threads are in the map. join returns at once for any HttpThread that has
		// already finished.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof HttpThread) {
				t.join();
			}
		}
	}

	@Test
	public void aReplyAfterLeavingIsDropped() throws Exception {
		login("20230101", "123456");
		Intent next = new Intent(MainApplation.getInstance(), FindBookResultActivity.class).putExtra("str", "java");
		synchronized (server) { // the reply comes after the reader left
			// The screen is paused, stopped and destroyed while the server object is locked, and
			// the looper is idled, so the screen is gone before its reply can come.
			Robolectric.buildActivity(FindBookResultActivity.class, next).setup().pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
		handleNextReply(); // the left screen takes the reply without a crash
	}

	@Test
	public void scrollingToTheFooterLoadsTheNextPage() throws Exception {
		// Works on the server's live books array, so the added copies appear in its search
		// results.
		ArrayNode books = (ArrayNode) server.getData().get("books");
		synchronized (server) {
			for (int i = 1; i <= 23; i++) {
				// Each copy is parsed anew from book 1's JSON, so setting its bookID and title
				// leaves book 1 unchanged.
				ObjectNode copy = (ObjectNode) new ObjectMapper().readTree(books.get(1).toString());
				copy.put("bookID", "PAGE" + i);
				copy.put("title", "翻页样书" + i);
				books.add(copy);
			}
		}
		try {
			login("20230101", "123456");
			Intent next = new Intent(MainApplation.getInstance(), FindBookResultActivity.class).putExtra("str", "翻页样书");
			FindBookResultActivity result = Robolectric.buildActivity(FindBookResultActivity.class, next).setup().get();
			ListView list = results(result);
			assertEquals("为您找到23条记录", ((TextView) result.findViewById(R.id.count)).getText().toString());
			// 23 matches give a first page of 10 rows plus the footer, 11 in all.
			assertEquals(11, list.getAdapter().getCount()); // ten books and the footer
			AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
			// First visible 6 and 5 visible rows reach index 10, the footer, out of 11.
			scroll.onScroll(list, 6, 5, 11); // the footer comes into view
			// page 2 first fails (the server cannot be reached), then is asked for again
			try (ServerSocket closed = new ServerSocket(0)) {
				// The override points at a port that is freed when this block ends, so the page 2
				// request is refused.
				MainApplation.getInstance().modifyConfigValue("ServerAddress", "http://127.0.0.1:" + closed.getLocalPort() + "/library/");
			}
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> result.getString(R.string.server_connect_error).equals(ShadowToast.getTextOfLatestToast()));
			// Removing the override lets the next requests reach the test server again, as the
			// waits below require.
			MainApplation.getInstance().modifyConfigValue("ServerAddress", null);
			synchronized (server) { // stopping there twice before page 2 is in
				// Two idle stops are sent for the same footer while page 2 is still out.
				scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				Thread.sleep(300); // the requests go out
			}
			repliesIn(); // all answered before the list takes any reply
			// 21 rows are 20 books plus the footer: the two requests add only one page 2.
			waitFor(() -> list.getAdapter().getCount() == 21);
			// 16 plus 5 reaches index 20, the footer of the 21 rows.
			scroll.onScroll(list, 16, 5, 21);
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// 24 rows are all 23 books plus the footer.
			waitFor(() -> list.getAdapter().getCount() == 24);
			// Index 22 is the last book, the 23rd copy.
			assertEquals("翻页样书23", ((TextView) list.getAdapter().getView(22, null, list).findViewById(R.id.book_name)).getText().toString());

			// 19 plus 5 reaches the footer at index 23. No pages remain, so the load-more text is
			// hidden.
			scroll.onScroll(list, 19, 5, 24);
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(View.GONE, result.findViewById(R.id.tv_load_more).getVisibility()); // all shown
		} finally {
			synchronized (server) {
				// Removes the copies again so that later tests see the original books.
				for (Iterator<JsonNode> it = books.iterator(); it.hasNext();) {
					if (it.next().get("bookID").asText().startsWith("PAGE")) {
						it.remove();
					}
				}
			}
		}
	}
}
