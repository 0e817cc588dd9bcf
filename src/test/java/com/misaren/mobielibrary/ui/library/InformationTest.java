/*
 * Tests the two paged lists, latest information and recommended resources, and their detail pages.
 * Both are driven from the SCREENS table, so every test runs once per list. items filters the
 * server's "information" array by "_type" and keeps server order, which is the order rows are
 * expected in. Tests that change the server array do so while holding the server's lock, and undo
 * the change in finally, so later tests see the seeded data. scrollToEnd selects the last adapter
 * position and waits until it is visible. It then reports the idle scroll state to the activity,
 * which implements the scroll listener.
 */
package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.Information;

import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

/** Latest information (type 1) and recommended resources (type 2): paged lists and details. */
public class InformationTest extends AppTestCase {

	/** list screen, its ListView, the row's title view, detail screen, server type, grid label */
	private static final Object[][] SCREENS = {
			{ NewInfoActivity.class, R.id.info_list, R.id.info_name, NewInfoDetailActivity.class, 1, R.string.new_msg },
			{ NewResourceActivity.class, R.id.resource_list, R.id.resource_name, NewResourceDetailActivity.class, 2,
					R.string.recommend_resource } };

	private static List<JsonNode> items(int type) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode info : server.getData().get("information")) {
			if (info.get("_type").getIntValue() == type) {
				out.add(info);
			}
		}
		return out;
	}

	private static String rowTitle(ListView list, int position, int titleId) {
		// Passing null as the convert view makes the adapter build a fresh row for any position,
		// including rows that are off screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(titleId)).getText().toString();
	}

	@Test
	public void homeGridOpensEachListAndARowShowsItsContent() {
		for (Object[] s : SCREENS) {
			// The home grid cell is found by its label, s[5].
			Intent intent = tapHomeCell((Integer) s[5]);
			assertEquals(((Class<?>) s[0]).getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[0], intent).setup().get();
			ListView list = screen.findViewById((Integer) s[1]);
			List<JsonNode> items = items((Integer) s[4]);
			// fewer than a page: all rows shown and the "more" footer removed
			waitFor(() -> list.getFooterViewsCount() == 0);
			assertEquals(items.size(), list.getAdapter().getCount());
			for (int i = 0; i < items.size(); i++) {
				assertEquals(items.get(i).get("title").asText(), rowTitle(list, i, (Integer) s[2]));
			}

			// Position 1 opens the second item. The seeded data therefore needs at least two items
			// of each type.
			list.performItemClick(null, 1, 0);
			Intent open = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) s[3]).getName(), open.getComponent().getClassName());
			Activity detail = Robolectric.buildActivity((Class<? extends Activity>) s[3], open).setup().get();
			WebView web = detail.findViewById(R.id.webview);
			// The detail page must hand the item's HTML content to the WebView unchanged.
			assertEquals(items.get(1).get("content").asText(), shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void scrollingToTheFooterLoadsTheNextPageUntilAllAreShown() {
		ArrayNode all = (ArrayNode) server.getData().get("information");
		int original = all.size();
		try {
			synchronized (server) {
				for (int type = 1; type <= 2; type++) {
					// Nine extras per type, plus the two or more seeded items, make at least 11.
					// That is more than the ten rows of a page, so a second page is needed.
					for (int i = 0; i < 9; i++) {
						ObjectNode extra = all.addObject();
						extra.put("_type", type);
						extra.put("title", "paging " + type + "-" + i);
						extra.put("content", "<p>" + i + "</p>");
					}
				}
			}
			for (Object[] s : SCREENS) {
				Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
				ListView list = screen.findViewById((Integer) s[1]);
				List<JsonNode> items = items((Integer) s[4]);
				waitFor(() -> list.getAdapter().getCount() == 11); // page 1 and the footer
				// Position 10 is the footer row, right after page 1's ten items.
				TextView more = list.getAdapter().getView(10, null, list).findViewById(R.id.tv_load_more);
				assertEquals(View.VISIBLE, more.getVisibility());
				// a tap on the footer opens nothing
				list.performItemClick(null, 10, 0);
				// getNextStartedActivity returns null when nothing was started.
				assertNull(shadowOf(screen).getNextStartedActivity());

				scrollToEnd(screen, list);
				// One rest at the footer must bring in all the remaining items, so page 2 holds
				// the rest.
				waitFor(() -> list.getAdapter().getCount() == items.size() + 1);
				for (int i = 0; i < items.size(); i++) {
					assertEquals(items.get(i).get("title").asText(), rowTitle(list, i, (Integer) s[2]));
				}
				// everything is shown: the footer hides its text instead of asking again
				scrollToEnd(screen, list);
				assertEquals(View.GONE, more.getVisibility());
			}
		} finally {
			synchronized (server) {
				// The appended entries were added last, so trimming from the end back to the
				// original size removes exactly those.
				while (all.size() > original) {
					all.remove(all.size() - 1);
				}
			}
		}
	}

	@Test
	public void emptyListsSaySoAndDropTheFooter() {
		ArrayNode all = (ArrayNode) server.getData().get("information");
		List<JsonNode> saved = new ArrayList<JsonNode>();
		synchronized (server) {
			// The entries are kept in a list so that finally can add them back in their original
			// order after removeAll has emptied the array.
			all.forEach(saved::add);
			all.removeAll();
		}
		try {
			int[] texts = { R.string.no_info, R.string.no_resource };
			for (int i = 0; i < SCREENS.length; i++) {
				Activity screen = Robolectric.buildActivity((Class<? extends Activity>) SCREENS[i][0]).setup().get();
				ListView list = screen.findViewById((Integer) SCREENS[i][1]);
				// An empty reply must also remove the footer. The count and the toast are read
				// only after that.
				waitFor(() -> list.getFooterViewsCount() == 0);
				assertEquals(0, list.getAdapter().getCount());
				// Each screen has its own empty message: no_info for information and no_resource
				// for resources.
				assertEquals(screen.getString(texts[i]), ShadowToast.getTextOfLatestToast());
			}
		} finally {
			synchronized (server) {
				saved.forEach(all::add);
			}
		}
	}

	@Test
	public void leavingBeforeTheListArrivesIsSafe() throws Exception {
		for (Object[] s : SCREENS) {
			synchronized (server) { // the reply comes only after the reader has left
				ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
				screen.destroy();
				// idle runs the main looper's queued work after destroy, while the server is still
				// held.
				shadowOf(Looper.getMainLooper()).idle();
			}
			// This runs after the lock has been released, so the reply reaches a screen that is
			// already destroyed. No dialog may remain showing.
			handleNextReply();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void aPageIsAskedForOnceWhileLoadingAndAgainAfterItFailed() throws Exception {
		ArrayNode all = (ArrayNode) server.getData().get("information");
		int original = all.size();
		String closed;
		// Binding port 0 gets a free local port. Closing the socket right away leaves an address
		// with nothing listening, which is used to make page 2 fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + socket.getLocalPort() + "/library/i/";
		}
		try {
			synchronized (server) {
				for (int type = 1; type <= 2; type++) {
					// Twenty-two extras per type, plus the seeded items, need at least three
					// pages. Page 1 shows 11 rows counting the footer, page 2 shows 21, and page 3
					// shows the rest.
					for (int i = 0; i < 22; i++) {
						ObjectNode extra = all.addObject();
						extra.put("_type", type);
						extra.put("title", "page " + type + "-" + i);
					}
				}
			}
			for (Object[] s : SCREENS) {
				Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
				ListView list = screen.findViewById((Integer) s[1]);
				List<JsonNode> items = items((Integer) s[4]);
				waitFor(() -> list.getAdapter().getCount() == 11);
				// bar is the footer's progress view. It turning GONE marks the failed request as
				// finished.
				View bar = list.getAdapter().getView(10, null, list).findViewById(R.id.pb_load_progress);
				// page 2 fails: the server cannot be reached
				MainApplation.getInstance().modifyConfigValue("ServerAddress", closed);
				scrollToEnd(screen, list);
				waitFor(() -> bar.getVisibility() == View.GONE);
				// The address is reset before the next scroll, so the retried page 2 is expected
				// to succeed.
				MainApplation.getInstance().modifyConfigValue("ServerAddress", null);
				// the list comes to rest at the footer twice before page 2 is shown
				scrollToEnd(screen, list);
				((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				// Two idle reports reach the footer back to back, one from scrollToEnd and one
				// just above. The half-second sleep lets any duplicate request finish. The count
				// must still be exactly 21, which shows page 2 was added once.
				Thread.sleep(500);
				waitFor(() -> list.getAdapter().getCount() == 21);
				// A third rest at the footer brings in the last page.
				scrollToEnd(screen, list);
				waitFor(() -> list.getAdapter().getCount() == items.size() + 1);
				for (int i = 0; i < items.size(); i++) {
					assertEquals(items.get(i).get("title").asText(), rowTitle(list, i, (Integer) s[2]));
				}
			}
		} finally {
			synchronized (server) {
				while (all.size() > original) {
					all.remove(all.size() - 1);
				}
			}
		}
	}

	/** The reader flings to the bottom: the footer row comes into view and the list comes to rest. */
	private static void scrollToEnd(Activity screen, ListView list) {
		// The last adapter position is the footer, so selecting it scrolls the footer into view.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void infoDetailHandsTheWebViewACharsetItKnows() {
		// The Information object is built directly, with only its content set, and passed as the
		// "info" extra. This opens the detail page without going through a list.
		Information info = new Information();
		info.setContent(items(1).get(0).get("content").asText());
		Activity detail = Robolectric.buildActivity(NewInfoDetailActivity.class, new Intent().putExtra("info", info)).setup().get();
		LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertEquals(info.getContent(), page.data);
		// The encoding given to loadDataWithBaseURL must be one the Java runtime supports.
		assertTrue(Charset.isSupported(page.encoding));
	}
}
