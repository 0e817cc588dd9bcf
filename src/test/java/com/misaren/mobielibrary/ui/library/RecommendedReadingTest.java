/*
 * Robolectric tests that drive the recommended-reading list, its detail and description screens,
 * the download service and the recommended-book detail action against the stub server held in the
 * inherited `server` field. Each test opens real activities with `Robolectric.buildActivity`,
 * reads the intents they record through shadows and polls with `waitFor`, because replies arrive
 * on other threads. Tests that change the server's `recommendBooks` array do it inside
 * `synchronized (server)`, so the server never reads a half-changed list. They undo the change in
 * `finally`, so later tests see the original books again.
 */
package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.misaren.mobielibrary.action.recommendbook.GetRecommendBookDetailAction;
import com.misaren.mobielibrary.action.recommendbook.resp.GetRecommendBookDetailResp;
import com.misaren.mobielibrary.model.RecommendBook;
import com.misaren.mobielibrary.service.DownloadService;
import com.misaren.mobielibrary.util.Constant;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecommendedReadingTest extends AppTestCase {

	/**
	 * Folder of the stub server's files; `reading.txt` in it is the text the server sends for the
	 * text book, and the tests compare against it.
	 */
	private static final File FILES = new File("stubs/server/files");

	/**
	 * `setup()` runs the whole start-up of the activity, so the first page request is already sent
	 * when this returns.
	 */
	private RecommendedReadingActivity open() {
		Intent intent = new Intent(MainApplation.getInstance(), RecommendedReadingActivity.class);
		return Robolectric.buildActivity(RecommendedReadingActivity.class, intent).setup().get();
	}

	/**
	 * Passing a null `convertView` makes the adapter build and bind a fresh row, so the check does
	 * not depend on what the `ListView` has laid out; positions count the footer too.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void booksReadOnlineAsTextOrAsPage() throws Exception {
		RecommendedReadingActivity reading = open();
		ListView list = reading.findViewById(R.id.re_list);
		JsonNode books = server.getData().get("recommendBooks");
		// The load is over once the footer is gone and the adapter holds exactly one row per
		// stubbed book.
		waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == books.size());
		assertEquals(books.get(0).get("title").asText(), ((TextView) row(list, 0).findViewById(R.id.book_name)).getText().toString());

		// R1 is a text book: its text is downloaded and shown
		list.performItemClick(null, 0, 0);
		// `getNextStartedActivity` removes the intent it returns, so each click's intent must be
		// read before the next click.
		Intent intent = shadowOf(reading).getNextStartedActivity();
		assertEquals(RecommendReadingDetailActivity.class.getName(), intent.getComponent().getClassName());
		RecommendReadingDetailActivity text = Robolectric.buildActivity(RecommendReadingDetailActivity.class, intent).setup().get();
		TextView shown = text.findViewById(R.id.text);
		// The text arrives after a download, so the test waits for it before comparing.
		waitFor(() -> shown.length() > 0);
		// `readAllLines` drops line ends, so a `'\n'` is put back after every line, the last one
		// included; a file of lines "a" and "b" is expected as "a\nb\n".
		StringBuilder expected = new StringBuilder();
		for (String line : Files.readAllLines(new File(FILES, "reading.txt").toPath(), StandardCharsets.UTF_8)) {
			expected.append(line).append('\n');
		}
		assertEquals(expected.toString(), shown.getText().toString());
		assertEquals(View.VISIBLE, text.findViewById(R.id.scrollview).getVisibility());

		// R2 is a page: opened in the WebView
		list.performItemClick(null, 1, 0);
		RecommendReadingDetailActivity page = Robolectric
				.buildActivity(RecommendReadingDetailActivity.class, shadowOf(reading).getNextStartedActivity()).setup().get();
		WebView web = page.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The page URL is loopback, the stub server's port, the `/library` prefix and R2's
		// `filePath`, joined in that order.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/library" + books.get(1).get("filePath").asText(),
				shadowOf(web).getLastLoadedUrl());

		// the arrow shows the book's description, whose button reads it online
		row(list, 1).findViewById(R.id.arrow).performClick();
		// The arrow in a freshly bound row still carries its click handler and starts the
		// description screen from the list activity.
		intent = shadowOf(reading).getNextStartedActivity();
		assertEquals(RecommendReadingDetail2Activity.class.getName(), intent.getComponent().getClassName());
		RecommendReadingDetail2Activity about = Robolectric.buildActivity(RecommendReadingDetail2Activity.class, intent).setup().get();
		assertEquals(books.get(1).get("title").asText(), ((TextView) about.findViewById(R.id.book_name)).getText().toString());
		assertEquals(books.get(1).get("abstracts").asText(), ((TextView) about.findViewById(R.id._abstracts)).getText().toString());
		about.findViewById(R.id.read_online).performClick();
		intent = shadowOf(about).getNextStartedActivity();
		assertEquals(RecommendReadingDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Only `filePath` of the serialized `recommendBook` extra is compared; it is the field the
		// detail screen loads.
		assertEquals(books.get(1).get("filePath").asText(), ((RecommendBook) intent.getSerializableExtra("recommendBook")).getFilePath());
	}

	@Test
	public void downloadSavesTheBookOnlyWhereAllowed() throws Exception {
		RecommendedReadingActivity reading = open();
		ListView list = reading.findViewById(R.id.re_list);
		// Only the end of loading matters here, not the row count.
		waitFor(() -> list.getFooterViewsCount() == 0);
		// The saved name is the book's title joined to its file type, as the toast check below
		// shows; deleting any earlier copy first means the byte check proves this download wrote
		// it.
		File saved = new File(Constant.BOOK_FILE, "读书的方法.txt");
		saved.delete();
		Application app = reading.getApplication();

		// R2 may not be downloaded: its button starts nothing, also in a row recycled from R1
		row(list, 1).findViewById(R.id.download).performClick();
		// Binding R2 into a view recycled from R1 checks that the adapter resets the download
		// button's handling instead of keeping R1's.
		list.getAdapter().getView(1, row(list, 0), list).findViewById(R.id.download).performClick();
		// Null means neither click recorded a service start.
		assertNull(shadowOf(app).getNextStartedService());

		row(list, 0).findViewById(R.id.download).performClick();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		// Robolectric records the service intent but does not run the service, so it is built from
		// that intent and given one start command (flags 0, start id 1).
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		waitFor(() -> ("读书的方法.txt" + reading.getString(R.string.download_success)).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(new File(FILES, "reading.txt").toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void downloadTheServerLacksFailsAndKeepsNoFile() {
		// The node is the server's live data, so whatever is added here is served on the next
		// request.
		ArrayNode books = (ArrayNode) server.getData().get("recommendBooks");
		try {
			// The test takes the same monitor while it holds back the server's replies in
			// `leavingWhileTheListOrTheTextLoadsIsSafe`, so this change cannot overlap a reply.
			synchronized (server) {
				ObjectNode lost = books.addObject();
				lost.put("title", "缺失的书");
				lost.put("fileType", "txt");
				lost.put("filePath", "/missing.txt");
				// `isDownload` 1 lets the row offer a download; R2 has 0, as
				// `detailActionReturnsTheBookAskedFor` asserts.
				lost.put("isDownload", 1);
			}
			RecommendedReadingActivity reading = open();
			ListView list = reading.findViewById(R.id.re_list);
			waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == books.size());
			// The added book is the last element of the array, so it is also the last book row.
			row(list, books.size() - 1).findViewById(R.id.download).performClick();
			Intent intent = shadowOf(reading.getApplication()).getNextStartedService();
			Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			waitFor(() -> ("缺失的书.txt" + reading.getString(R.string.download_fail)).equals(ShadowToast.getTextOfLatestToast()));
			// The failed download must not leave a partial file behind.
			assertFalse(new File(Constant.BOOK_FILE, "缺失的书.txt").exists());
		} finally {
			synchronized (server) {
				books.remove(books.size() - 1);
			}
		}
	}

	@Test
	public void scrollingToTheFooterLoadsTheNextPage() throws Exception {
		ArrayNode books = (ArrayNode) server.getData().get("recommendBooks");
		int original = books.size();
		try {
			synchronized (server) {
				// Pads the list to 12 books; with two stubbed books it adds ten entries, numbered
				// 2 to 11.
				for (int i = original; i < 12; i++) {
					ObjectNode extra = books.addObject();
					extra.put("title", "paging " + i);
					extra.put("fileType", "txt");
					extra.put("filePath", "/reading.txt");
				}
			}
			RecommendedReadingActivity reading = open();
			ListView list = reading.findViewById(R.id.re_list);
			// 11 rows means a first page of 10 books plus the footer row.
			waitFor(() -> list.getAdapter().getCount() == 11); // page 1 and the footer
			// Position 10 is the footer, which must not open a detail screen.
			shadowOf(list).performItemClick(10); // the footer opens nothing
			assertNull(shadowOf(reading).getNextStartedActivity());
			// Selecting the footer and waiting until it is the last visible row puts the list at
			// its end, which the scroll handler checks before it asks for the next page.
			list.setSelection(10);
			waitFor(() -> list.getLastVisiblePosition() == 10);
			// page 2 first fails (the server cannot be reached), then is asked for again
			try (ServerSocket closed = new ServerSocket(0)) {
				MainApplation.getInstance().modifyConfigValue("ServerAddress", "http://127.0.0.1:" + closed.getLocalPort() + "/library/i/");
			}
			// The listener is called directly to stand in for a scroll that comes to rest.
			reading.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> reading.getString(R.string.server_connect_error).equals(ShadowToast.getTextOfLatestToast()));
			// Clearing the override sends the retry back to the stub server, so page 2 is asked
			// for a second time and loads.
			MainApplation.getInstance().modifyConfigValue("ServerAddress", null);
			reading.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// 13 rows are the 12 books and the footer.
			waitFor(() -> list.getAdapter().getCount() == 13);
			for (int i = 0; i < 12; i++) {
				assertEquals(books.get(i).get("title").asText(), ((TextView) row(list, i).findViewById(R.id.book_name)).getText().toString());
			}
		} finally {
			synchronized (server) {
				while (books.size() > original) {
					books.remove(books.size() - 1);
				}
			}
		}
	}

	@Test
	public void leavingWhileTheListOrTheTextLoadsIsSafe() throws Exception {
		// Destroying and idling while the lock is held runs the whole teardown before the server
		// can send the list.
		synchronized (server) { // the list arrives only after the reader has left
			ActivityController<RecommendedReadingActivity> reading = Robolectric.buildActivity(RecommendedReadingActivity.class).setup();
			reading.destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The list reply is handled after the activity is gone; its wait dialog must not stay
		// open.
		handleNextReply();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		RecommendBook book = new RecommendBook();
		book.setFileType("txt");
		book.setFilePath("/reading.txt");
		try (ServerSocket silent = new ServerSocket(0)) { // takes the text request and never answers
			// The socket accepts the connection but never answers, so the text request is still
			// pending when the detail screen is destroyed.
			MainApplation.getInstance().modifyConfigValue("ServerPort", String.valueOf(silent.getLocalPort()));
			Intent intent = new Intent().putExtra("recommendBook", book);
			Robolectric.buildActivity(RecommendReadingDetailActivity.class, intent).setup().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void detailActionReturnsTheBookAskedFor() {
		// The callback runs off the test thread, so its reply is passed back through an atomic
		// reference that `waitFor` polls.
		AtomicReference<Object[]> reply = new AtomicReference<Object[]>();
		GetRecommendBookDetailAction action = new GetRecommendBookDetailAction(
				(code, desc, data) -> reply.set(new Object[] { code, desc, data }));
		action.getRecommendBookDetail("R2");
		waitFor(() -> reply.get() != null);
		// "000000" is the success code the stub server sends.
		assertEquals("000000", reply.get()[0]);
		RecommendBook book = ((GetRecommendBookDetailResp) reply.get()[2]).getRecommendBook();
		JsonNode expected = server.getData().get("recommendBooks").get(1);
		assertEquals(expected.get("title").asText(), book.getTitle());
		assertEquals(expected.get("filePath").asText(), book.getFilePath());
		// R2 is the book that may not be downloaded.
		assertEquals(0, book.getIsDownload());

		// Clearing the reply makes the next `waitFor` wait for the second answer instead of
		// passing at once.
		reply.set(null);
		action.getRecommendBookDetail("R9");
		waitFor(() -> reply.get() != null);
		// R9 is not in the stub data, so the server answers with this error code and its own
		// message.
		assertEquals("304002", reply.get()[0]);
		assertEquals("推荐图书不存在", reply.get()[1]);
	}
}
