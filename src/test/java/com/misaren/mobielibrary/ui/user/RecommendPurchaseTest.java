/*
 * Tests purchase recommendations: the history list opened from the home grid, the add screen
 * started from it for a result, and the entries the stub server stores for the logged-in reader.
 * The add screen checks title and author locally and sends a language type, "U" by default and "C"
 * once the `en` option is chosen. After the add screen finishes, its result is handed back to the
 * history, which reloads and shows the new entry at the top.
 */
package com.misaren.mobielibrary.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class RecommendPurchaseTest extends AppTestCase {

	private static RecommendPurchaseActivity openHistory() {
		// The intent is the one the home grid's recommended-buy cell starts.
		return Robolectric.buildActivity(RecommendPurchaseActivity.class,
				tapHomeCell(R.string.readers_recommended_buy)).setup().get();
	}

	/**
	 * The publisher is always the same; only title and author change between cases.
	 */
	private static void fill(AddRecommendPurchaseActivity add, String title, String author) {
		((EditText) add.findViewById(R.id.rp_title)).setText(title);
		((EditText) add.findViewById(R.id.rp_respon)).setText(author);
		((EditText) add.findViewById(R.id.rp_publish)).setText("商务印书馆");
	}

	private static JsonNode purchases() {
		// The stored entries of reader index 2 in the stub data; the tests log in as 20230103 and
		// find the new entry there. `path` gives a missing node instead of null when the array
		// does not exist.
		return server.getData().get("readers").get(2).path("_purchases");
	}

	@Test
	public void newRecommendationIsSentAndShownInTheHistory() {
		login("20230103", "111111");
		RecommendPurchaseActivity history = openHistory();
		ListView list = history.findViewById(R.id.rp_list);
		// The adapter is set once the history has loaded; its count is the starting number of
		// entries.
		waitFor(() -> list.getAdapter() != null);
		int shown = list.getAdapter().getCount();

		history.findViewById(R.id.add_rp).performClick();
		IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
		AddRecommendPurchaseActivity add = Robolectric.buildActivity(AddRecommendPurchaseActivity.class, started.intent).setup().get();
		fill(add, "现代汉语词典", "中国社会科学院语言研究所");
		add.findViewById(R.id.add_rp).performClick();
		waitFor(add::isFinishing);
		assertEquals(add.getString(R.string.recommend_success), ShadowToast.getTextOfLatestToast());
		// The newest entry is first in the stored array.
		assertEquals("U", purchases().get(0).get("_from").get("languageType").getTextValue());

		// Hands the add screen's result code and data back to the history, as the framework would
		// when it returns.
		shadowOf(history).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// Laid-out children are needed because the check reads the first row on screen, which must
		// be the new entry.
		waitFor(() -> list.getAdapter().getCount() == shown + 1 && list.getChildCount() > 0);
		TextView title = list.getChildAt(0).findViewById(R.id.book_name);
		// Each row shows the field's label followed by its value.
		assertEquals(history.getString(R.string.rp_title) + "现代汉语词典", title.getText().toString());
		TextView author = list.getChildAt(0).findViewById(R.id.author);
		assertEquals(history.getString(R.string.rp_respon) + "中国社会科学院语言研究所", author.getText().toString());
	}

	@Test
	public void titleAndAuthorAreRequiredAndForeignIsSentAsC() {
		login("20230103", "111111");
		AddRecommendPurchaseActivity add = Robolectric.buildActivity(AddRecommendPurchaseActivity.class).setup().get();
		int stored = purchases().size();
		// A title of one space is rejected as empty.
		fill(add, " ", "某人");
		add.findViewById(R.id.add_rp).performClick();
		assertEquals(add.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());
		fill(add, "Clean Code", "");
		add.findViewById(R.id.add_rp).performClick();
		assertEquals(add.getString(R.string.respon_null), ShadowToast.getTextOfLatestToast());

		fill(add, "Clean Code", "Robert C. Martin");
		add.findViewById(R.id.en).performClick();
		add.findViewById(R.id.add_rp).performClick();
		waitFor(add::isFinishing);
		// The two rejected attempts stored nothing; only the valid one added an entry.
		assertEquals(stored + 1, purchases().size());
		assertEquals("C", purchases().get(0).get("_from").get("languageType").getTextValue());
	}

	@Test
	public void withoutLoginTheHistoryShowsTheServersReason() {
		RecommendPurchaseActivity history = openHistory();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		// With no session the history shows the server's own reason as a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("登录"));
		assertEquals(null, ((ListView) history.findViewById(R.id.rp_list)).getAdapter());
	}
}
