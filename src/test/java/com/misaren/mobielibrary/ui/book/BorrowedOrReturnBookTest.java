/*
 * Tests BorrowedOrReturnBookActivity, which is opened with a borrowOrReturnflag extra of
 * "borrowed" or "return". It checks the title, the reader's loans or returns as they come from the
 * server, opening a loan's detail, and the two sort buttons. Before each test the active network
 * is set to Wi-Fi and a reader logs in. The last test switches to a mobile network, where the
 * screen asks for nothing, to try the sort buttons while there is no list.
 */
package com.misaren.mobielibrary.ui.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class BorrowedOrReturnBookTest extends AppTestCase {

	@Before
	public void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) MainApplation.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state, network type, subtype 0, available true, and state, so
		// the screen sees a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		login("20230101", "123456");
	}

	/** Opens the screen as the home grid cell does and waits for the reader's list. */
	private static BorrowedOrReturnBookActivity open(String flag) {
		Intent in = new Intent(MainApplation.getInstance(), BorrowedOrReturnBookActivity.class)
				.putExtra("borrowOrReturnflag", flag);
		BorrowedOrReturnBookActivity a = Robolectric.buildActivity(BorrowedOrReturnBookActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.borrow_return_book_list);
		// The adapter is only set once the reply has been handled, so its presence means the list
		// has arrived.
		waitFor(() -> list.getAdapter() != null);
		return a;
	}

	private static List<String> titles(BorrowedOrReturnBookActivity a) {
		ListView list = a.findViewById(R.id.borrow_return_book_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh row for each position and reads its title, giving the list order as
			// the user sees it.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.book_name)).getText().toString());
		}
		return out;
	}

	@Test
	public void borrowedBooksListTheLoansAndARowOpensTheDetail() {
		BorrowedOrReturnBookActivity a = open("borrowed");
		assertEquals(a.getString(R.string.borrowed_book), ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		// The loans come in the order the server sends them.
		assertEquals(Arrays.asList("Java编程思想", "红楼梦"), titles(a));
		ListView list = a.findViewById(R.id.borrow_return_book_list);
		assertEquals(a.getString(R.string.return_date) + "2027-01-31",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.return_date)).getText().toString());

		// Row 1 is the second loan, whose bookID is passed on to the detail.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GetBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("B003", detail.getStringExtra("bookID"));
		GetBookDetailActivity d = Robolectric.buildActivity(GetBookDetailActivity.class, detail).setup().get();
		assertEquals(View.GONE, d.findViewById(R.id.title_right_btn).getVisibility()); // no reserving a loan
	}

	@Test
	public void returnHistorySortsByTimeAndByName() {
		BorrowedOrReturnBookActivity a = open("return");
		assertEquals(a.getString(R.string.return_book), ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		// The server's order, which sorting by name later restores.
		assertEquals(Arrays.asList("围城", "数据结构(C语言版)", "活着"), titles(a));

		a.findViewById(R.id.order_by_time).performClick(); // one tap sorts
		assertEquals(Arrays.asList("数据结构(C语言版)", "活着", "围城"), titles(a));

		a.findViewById(R.id.order_by_name).performClick();
		// Sorting by name after sorting by time gives the first order back.
		assertEquals(Arrays.asList("围城", "数据结构(C语言版)", "活着"), titles(a));
	}

	@Test
	public void sortTapsBeforeAnyListKeepTheScreen() {
		ConnectivityManager cm = (ConnectivityManager) MainApplation.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)); // 2G/3G off: nothing is asked
		Intent in = new Intent(MainApplation.getInstance(), BorrowedOrReturnBookActivity.class).putExtra("borrowOrReturnflag", "return");
		BorrowedOrReturnBookActivity a = Robolectric.buildActivity(BorrowedOrReturnBookActivity.class, in).setup().get();
		a.findViewById(R.id.order_by_name).performClick();
		a.findViewById(R.id.order_by_time).performClick();
		// Sorting with no list loaded must leave an empty list and not fail.
		assertEquals(0, ((ListView) a.findViewById(R.id.borrow_return_book_list)).getCount());
	}
}
