/*
 * Checks that the five side-menu pages each start their own activity, which asks the stub server
 * for one entry of its `summaries` object and shows it in a WebView. The tests also cover a
 * missing entry, an unreachable server and leaving a page before its reply arrives. In every case
 * the wait dialog must end up closed. The only shared state changed, entry "4", is taken out under
 * the server's lock and put back in `finally`.
 */
package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Library introduction, departments, layout, opening times and rules (summary types 1-5). */
public class SummaryTest extends AppTestCase {

	@Test
	public void sideMenuPagesEachShowTheirOwnSummary() {
		// Each row holds the menu label, the activity it must start and the key of its text in the
		// server's `summaries`.
		Object[][] pages = { { R.string.library_introduce, LibraryIntroduceActivity.class, "1" },
				{ R.string.org_depart, OrgDepartActivity.class, "2" }, { R.string.library_layout, LibraryLayoutActivity.class, "3" },
				{ R.string.open_time, OpenTimeActivity.class, "4" }, { R.string.rules, RulesActivity.class, "5" } };
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The left title button opens the side menu that holds the list.
		main.findViewById(R.id.title_left_btn).performClick();
		ListView menu = main.findViewById(R.id.layout_menu_list);
		List<String> labels = Arrays.asList(main.getResources().getStringArray(R.array.layout_menu_data));
		for (Object[] p : pages) {
			// The position is found by the label's place in the menu's string array, so reordering
			// the array does not break the test.
			menu.performItemClick(null, labels.indexOf(main.getString((Integer) p[0])), 0);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) p[1]).getName(), intent.getComponent().getClassName());
			Activity page = Robolectric.buildActivity((Class<? extends Activity>) p[1], intent).setup().get();
			WebView web = page.findViewById(R.id.webview);
			// The summary is shown with `loadDataWithBaseURL`; the loaded data must be the
			// server's text unchanged.
			waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertEquals(server.getData().get("summaries").get((String) p[2]).asText(),
					shadowOf(web).getLastLoadDataWithBaseURL().data);
			// A dialog must have been shown, or `getLatestDialog` would return null; after the
			// reply it must be closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void failuresAreToldAndEndTheWait() throws Exception {
		// the server has no such summary: its own desc is shown
		ObjectNode summaries = (ObjectNode) server.getData().get("summaries");
		JsonNode openTime;
		synchronized (server) {
			// `remove` returns the node it took out, which `finally` puts back.
			openTime = summaries.remove("4");
		}
		try {
			OpenTimeActivity page = Robolectric.buildActivity(OpenTimeActivity.class).setup().get();
			// This is the first toast of the test, so a count of 1 means the failure has been
			// handled.
			waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals("暂无该项介绍", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// After the failure no content is loaded into the WebView.
			assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
		} finally {
			synchronized (server) {
				summaries.put("4", openTime);
			}
		}

		// no server
		try (ServerSocket socket = new ServerSocket(0)) {
			MainApplation.getInstance().modifyConfigValue("ServerPort", String.valueOf(socket.getLocalPort()));
		}
		MainApplation.getInstance().modifyConfigValue("ServerAddress", null);
		RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
		// The second toast of the test is the connection error.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(rules.getString(R.string.server_connect_error), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingWhileTheSummaryLoadsLeavesNoWaitDialog() {
		Class<?>[] pages = { LibraryIntroduceActivity.class, OrgDepartActivity.class, LibraryLayoutActivity.class,
				OpenTimeActivity.class, RulesActivity.class };
		for (Class<?> page : pages) {
			ActivityController<? extends Activity> controller = Robolectric
					.buildActivity((Class<? extends Activity>) page).create().start().resume();
			WebView web = controller.get().findViewById(R.id.webview);
			controller.pause().stop().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// the reply still comes and is handled without harm
			waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		}
	}
}
