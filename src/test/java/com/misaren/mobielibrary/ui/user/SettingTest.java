/*
 * Tests two settings: the switch that allows loading over a mobile network, and clear-cache and
 * logout. The tests change the shadow connectivity manager's active network and open the
 * borrowed-books list, whose loading depends on the network type and on the kept switch. Clearing
 * the cache empties the cache folder at once but shows its toast only two seconds later, so the
 * main looper's clock is moved forward. After logout the session and stored reader are gone, and
 * the person-centre tab asks for login again.
 */
package com.misaren.mobielibrary.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.BorrowedOrReturnBookActivity;

import java.io.File;
import java.io.ObjectInputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestCase {

	private static void network(int type) {
		MainApplation app = MainApplation.getInstance();
		// Makes the app see a connected network of the given type, Wi-Fi or mobile.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
	}

	/** The borrowed-books list as the home grid opens it; its list once loaded, else null. */
	private static ListView borrowed(boolean waitForList) {
		Intent intent = new Intent(MainApplation.getInstance(), BorrowedOrReturnBookActivity.class)
				.putExtra("borrowOrReturnflag", "borrowed");
		ListView list = Robolectric.buildActivity(BorrowedOrReturnBookActivity.class, intent).setup().get()
				.findViewById(R.id.borrow_return_book_list);
		// When loading is refused the adapter is never set, so waiting for it would never end.
		if (waitForList) {
			waitFor(() -> list.getAdapter() != null);
		}
		return list;
	}

	@Test
	public void keptMobileNetworkToggleLetsBorrowedListLoadOnMobile() {
		login("20230101", "123456");
		network(ConnectivityManager.TYPE_WIFI);
		// The stub reader 20230101 has two borrowed books.
		assertEquals(2, borrowed(true).getAdapter().getCount());

		network(ConnectivityManager.TYPE_MOBILE);
		// On a mobile network with the switch off, the list is not loaded and a toast asks to
		// allow mobile data.
		borrowed(false);
		assertEquals(MainApplation.getInstance().getString(R.string.set_2_3g_net), ShadowToast.getTextOfLatestToast());

		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		assertFalse(((ToggleButton) settings.get().findViewById(R.id.tb)).isChecked());
		// Clicking the row flips the switch; the back button then finishes the screen.
		settings.get().findViewById(R.id.network).performClick();
		settings.get().findViewById(R.id.title_left_btn).performClick();
		assertTrue(settings.get().isFinishing());
		// The first settings screen is destroyed before a second one opens, so the second shows
		// the stored setting.
		settings.pause().stop().destroy();

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.tb)).isChecked());
		assertEquals(2, borrowed(true).getAdapter().getCount());
	}

	@Test
	public void clearCacheEmptiesCacheFolderAndLogoutForgetsTheReader() throws Exception {
		login("20230103", "111111");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		File cache = settings.getCacheDir();
		// A subfolder with a file shows that clearing also removes nested content.
		new File(cache, "pictures").mkdirs();
		assertTrue(new File(cache, "pictures/p.png").createNewFile());
		assertTrue(new File(cache, "a.tmp").createNewFile());

		settings.findViewById(R.id.clear).performClick();
		// The files are deleted at once, while the toast waits for the delay below.
		assertEquals(0, cache.list().length);
		// No toast at 1900 ms, and one by 2000 ms, shows a delay of about two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(settings.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.logout).performClick();
		assertTrue(settings.isFinishing());
		assertNull(MainApplation.getInstance().getConfigValue("SessionID"));
		try (ObjectInputStream in = new ObjectInputStream(settings.openFileInput("userinfo.obj"))) {
			// Logout leaves a serialized null in `userinfo.obj` instead of deleting the file.
			assertNull(in.readObject());
		}
		// the person centre asks for a login again
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag(main.getString(R.string.personal_center));
		// Running the main looper lets the person-centre tab start, which opens login because no
		// reader is stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
