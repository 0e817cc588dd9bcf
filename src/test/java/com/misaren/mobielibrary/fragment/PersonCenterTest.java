/*
 * Tests the personal-centre tab of MainActivity. When logged out, the tab starts LoginActivity for
 * a result. Backing out returns to the home tab, while logging in shows the reader card and three
 * entries. When logged in, the card opens the reader details, which show empty fields once the
 * saved reader file is deleted, and the entries open violations, reservations and settings in that
 * order. Activity results are delivered by hand, with receiveResult between pause and resume of
 * the controller.
 */
package com.misaren.mobielibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.YuyueActivity;
import com.misaren.mobielibrary.ui.user.IDInfomationActivity;
import com.misaren.mobielibrary.ui.user.IllegalInformationActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.ui.user.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PersonCenterTest extends AppTestCase {

	private static FragmentTabHost openPersonCentre(MainActivity main) {
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		// Tabs are selected by their label string as tag, so selecting this tab runs the same code
		// as a user's tap.
		tabs.setCurrentTabByTag(main.getString(R.string.personal_center));
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutPersonCentreAsksForLoginThenShowsReaderCard() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		openPersonCentre(main);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		// The "person" extra marks a login requested by this tab, as opposed to one from another
		// screen.
		assertEquals("person", request.intent.getStringExtra("person"));

		// backing out of the login screen leads to the home tab
		controller.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The result code that the login screen set on back is passed on by hand, since
		// Robolectric does not deliver results between the two activities.
		shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
		controller.resume();
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		// A login that was cancelled switches the tab host back to home, so the personal centre is
		// never left on screen for a logged-out user.
		assertEquals(main.getString(R.string.home), tabs.getCurrentTabTag());

		// asked again, the reader logs in and the card is shown
		openPersonCentre(main);
		request = shadowOf(main).getNextStartedActivityForResult();
		controller.pause();
		login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText("20230102");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		((Button) login.findViewById(R.id.login_btn)).performClick();
		waitFor(login::isFinishing);
		shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
		controller.resume();
		assertEquals(main.getString(R.string.personal_center), tabs.getCurrentTabTag());
		assertEquals("\u3000李华", text(main, R.id.username));
		assertEquals("\u300020230102", text(main, R.id.id_no));
		assertEquals("\u3000R20230102", text(main, R.id.bar_code));
		// The three rows are the entries checked by the next test: violations, reservations and
		// settings.
		assertEquals(3, ((ListView) main.findViewById(R.id.center_listview)).getAdapter().getCount());
	}

	@Test
	public void cardAndEntriesOpenReaderInformationReservationsViolationsAndSettings() {
		// The helper logs in through the real screen first, so the new MainActivity starts in the
		// logged-in state.
		login("20230101", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openPersonCentre(main);
		assertEquals("\u3000张明", text(main, R.id.username));

		main.findViewById(R.id.userinfo).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		IDInfomationActivity info = Robolectric.buildActivity(IDInfomationActivity.class, next).setup().get();
		assertEquals("张明", ((TextView) info.findViewById(R.id.name)).getText().toString());
		assertEquals("R20230101", ((TextView) info.findViewById(R.id.bar_code)).getText().toString());
		assertEquals("10", ((TextView) info.findViewById(R.id.max_borrow_book)).getText().toString());
		assertEquals(info.getString(R.string.male), ((TextView) info.findViewById(R.id.gender)).getText().toString());
		assertEquals("计算机学院", ((TextView) info.findViewById(R.id.department)).getText().toString());

		// without a saved reader file the screen opens with empty values
		main.deleteFile("userinfo.obj");
		main.findViewById(R.id.userinfo).performClick();
		info = Robolectric.buildActivity(IDInfomationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("", ((TextView) info.findViewById(R.id.name)).getText().toString());

		ListView entries = main.findViewById(R.id.center_listview);
		Class<?>[] screens = { IllegalInformationActivity.class, YuyueActivity.class, SettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Each row is clicked in turn, and the started intent is compared with the screens
			// array, which holds the entries in display order.
			entries.performItemClick(entries.getChildAt(i), i, i);
			next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 0) {
				IllegalInformationActivity illegal = Robolectric.buildActivity(IllegalInformationActivity.class, next)
						.setup().get();
				assertEquals(illegal.getString(R.string.illegal_information),
						((TextView) illegal.findViewById(R.id.title_name)).getText().toString());
				// The violations list gets no adapter here, so the screen shows its title with an
				// empty list.
				assertNull(((ListView) illegal.findViewById(R.id.illegal_list)).getAdapter());
			}
		}
	}
}
