/*
 * Tests the home news carousel against the stub server's "news" data. They check loading and
 * titles, opening the detail screen, the abstract's visibility, and image loading through
 * BitmapUtils' memory and disk caches. Further tests cover a reply that arrives after the activity
 * is destroyed, and a port with nothing listening. The test that uses the cache reaches into
 * BitmapUtils' static cache by reflection and cleans both caches in finally, so other tests start
 * with no cached image.
 */
package com.misaren.mobielibrary.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.News;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.library.NewsListDetailActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.BitmapUtils;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeNewsTest extends AppTestCase {

	/**
	 * A page counts as loaded only when it holds a BitmapDrawable with a bitmap; a placeholder of
	 * any other drawable type does not count.
	 */
	private static boolean hasBitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	@Test
	public void carouselShowsServerNewsAndOpensTheirDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JsonNode news = server.getData().get("news");
		TextView title = main.findViewById(R.id.descripition);
		LinearLayout dots = main.findViewById(R.id.ll);
		// One dot is added per news item, so the dot count reaching the item count shows that the
		// server's reply has been applied.
		waitFor(() -> dots.getChildCount() == news.size());
		assertEquals(news.get(0).get("title").asText(), title.getText().toString());

		ViewPager pager = main.findViewById(R.id.viewpager);
		assertEquals(news.size(), pager.getAdapter().getCount());
		// The adapter's private views list is read by reflection so that each page's ImageView can
		// be checked and clicked.
		List<ImageView> pages = ReflectionHelpers.getField(pager.getAdapter(), "views");
		waitFor(() -> pages.stream().allMatch(HomeNewsTest::hasBitmap));

		// Page 1 is visited first, so the test also checks that the title follows a page change
		// and does not only show the first item.
		for (int i : new int[] { 1, 0 }) { // 1: a news item without an abstract
			pager.setCurrentItem(i);
			JsonNode item = news.get(i);
			assertEquals(item.get("title").asText(), title.getText().toString());
			pages.get(i).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(NewsListDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(item.get("content").asText(), ((News) intent.getSerializableExtra("news")).getContent());

			NewsListDetailActivity detail = Robolectric.buildActivity(NewsListDetailActivity.class, intent).setup().get();
			assertEquals(item.get("title").asText(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
			assertEquals(item.get("content").asText(), ((TextView) detail.findViewById(R.id.content)).getText().toString());
			TextView abstracts = detail.findViewById(R.id.abstracts);
			String expected = item.get("abstracts").asText();
			// An empty abstract hides the field with GONE. A non-empty one must be VISIBLE and
			// must show the same text.
			assertEquals(expected.isEmpty() ? View.GONE : View.VISIBLE, abstracts.getVisibility());
			if (!expected.isEmpty()) {
				assertEquals(expected, abstracts.getText().toString());
			}
			ImageView picture = detail.findViewById(R.id.news_img);
			// The detail screen loads its picture on its own, possibly through the callback, so
			// the test waits instead of asserting at once.
			waitFor(() -> hasBitmap(picture));
		}
	}

	@Test
	public void detailPictureIsDownloadedWhenNotCachedAndReusedFromDisk() throws Exception {
		JsonNode item = server.getData().get("news").get(2);
		News news = new News();
		news.setTitle(item.get("title").asText());
		news.setContent(item.get("content").asText());
		news.setPicUrl(item.get("picUrl").asText());
		Intent intent = new Intent(MainApplation.getInstance(), NewsListDetailActivity.class).putExtra("news", news);
		// The file path uses the same hashCode-to-hex rule as BitmapUtils, applied to the full
		// address, so the test can inspect and replace the cached file.
		String url = DownLoadUtil.getAddress(news.getPicUrl());
		File onDisk = new File(Constant.NEWS_PIC + Integer.toHexString(url.hashCode()));
		LruCache<?, ?> memory = ReflectionHelpers.getStaticField(BitmapUtils.class, "memoryCache");
		File files = new File("stubs/server/files");
		try {
			// in no cache: downloaded in the background, shown through the callback, kept on disk
			memory.evictAll();
			onDisk.delete();
			ImageView downloaded = Robolectric.buildActivity(NewsListDetailActivity.class, intent).setup().get()
					.findViewById(R.id.news_img);
			waitFor(() -> hasBitmap(downloaded));
			// The 320 width matches the downloaded picture; the byte comparison then shows that
			// the same bytes were saved to disk.
			assertEquals(320, ((BitmapDrawable) downloaded.getDrawable()).getBitmap().getWidth());
			assertArrayEquals(Files.readAllBytes(new File(files, "news3.png").toPath()), Files.readAllBytes(onDisk.toPath()));

			// a new process (empty memory cache) takes the picture from disk, without downloading
			memory.evictAll();
			// A different picture is put on disk, so the 240 width can come only from the disk
			// cache and not from a new download.
			Files.copy(new File(files, "start.png").toPath(), onDisk.toPath(), StandardCopyOption.REPLACE_EXISTING);
			ImageView fromDisk = Robolectric.buildActivity(NewsListDetailActivity.class, intent).setup().get()
					.findViewById(R.id.news_img);
			// No waiting is needed: a disk hit returns the bitmap synchronously from loadBitmap.
			assertEquals(240, ((BitmapDrawable) fromDisk.getDrawable()).getBitmap().getWidth());
		} finally {
			// Clearing the static cache and the file keeps later tests from finding this test's
			// picture.
			memory.evictAll();
			onDisk.delete();
		}
	}

	@Test
	public void newsArrivingAfterTheReaderLeftIsLeftAlone() throws Exception {
		// Holding the server's monitor makes its news reply wait, so the activity is destroyed and
		// the looper drained before the reply exists.
		synchronized (server) { // the news answer waits until the reader has left
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The late reply is then handled on the main looper; the test passes if handling it for a
		// destroyed activity throws nothing.
		handleNextReply();
	}

	@Test
	public void withoutServerTheHomeTellsAndEndsTheWait() throws Exception {
		// The socket takes a free port and then closes, which leaves a port where connections are
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			MainApplation.getInstance().modifyConfigValue("ServerPort", String.valueOf(socket.getLocalPort()));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.getString(R.string.server_connect_error).equals(ShadowToast.getTextOfLatestToast()));
		// After the error toast, the loading dialog must be dismissed, and no carousel dots may
		// have been added.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll)).getChildCount());
	}
}
