/*
 * Tests the login screen through its fields and button: checks on empty fields, the wrong-password
 * reply, what a successful login stores and where the screen goes afterwards. What it stores is
 * read back from two preference files and from `userinfo.obj`, a serialized `UserInfo`. The last
 * test picks the network in a dialog, on the settings screen and then on the login screen, and
 * checks the request URL that `LoginAction` builds for each choice.
 */
package com.misaren.mobielibrary.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.user.LoginAction;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.ui.MainActivity;

import java.io.ObjectInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, login: field checks, wrong password, stored reader, inner/outer server choice. */
public class LoginTest extends AppTestCase {

	/** Opens the login screen as its callers do: "launch" / "person" extra, or none. */
	private static LoginActivity open(String extra) {
		Intent intent = new Intent(MainApplation.getInstance(), LoginActivity.class);
		if (extra != null) {
			// The extra's key and value are the same word.
			intent.putExtra(extra, extra);
		}
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void submit(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void loginStoresReaderAndGoesWhereTheCallerAsked() throws Exception {
		LoginActivity fromLaunch = open("launch");
		submit(fromLaunch, "20230101", "123456");
		// A successful login ends by finishing the screen, so the test waits for that before
		// checking.
		waitFor(fromLaunch::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(fromLaunch).getNextStartedActivity().getComponent().getClassName());
		MainApplation app = MainApplation.getInstance();
		// The login name, the logged-in flag and the reader object are each stored in a different
		// place.
		assertEquals("20230101", app.getSharedPreferences("UserSetting", 0).getString("LoginName", null));
		assertTrue(app.getSharedPreferences("login_preference", 0).getBoolean("login_flag", false));
		try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("userinfo.obj"))) {
			assertEquals("张明", ((UserInfo) in.readObject()).getFullName());
		}

		LoginActivity fromPerson = open("person");
		submit(fromPerson, "20230103", "111111");
		waitFor(fromPerson::isFinishing);
		// Opened from the person centre, the screen starts nothing after login and only finishes
		// with a result.
		assertNull(shadowOf(fromPerson).getNextStartedActivity());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(fromPerson).getResultCode()); // PersonCenterFragment's 0
		// The second login has replaced the stored login name.
		assertEquals("20230103", app.getConfigValue("LoginName"));
	}

	@Test
	public void emptyFieldsAreNotSentAndWrongPasswordIsShown() {
		LoginActivity login = open(null);
		submit(login, "", "123456");
		assertEquals(login.getString(R.string.no_user_name), ShadowToast.getTextOfLatestToast());
		// A password of spaces counts as empty.
		submit(login, "20230101", "  ");
		assertEquals(login.getString(R.string.no_user_pwd), ShadowToast.getTextOfLatestToast());
		// Both checks fail before any request, so no progress dialog is ever created.
		assertNull("no request, no progress dialog", ShadowDialog.getLatestDialog());

		submit(login, "20230101", "wrong");
		// Three toasts: the two field checks and then the server's reply to the wrong password.
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(login.getString(R.string.user_name_pwd_error), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A failed login leaves the logged-in flag unset.
		assertFalse(login.getSharedPreferences("login_preference", 0).getBoolean("login_flag", false));
	}

	/**
	 * Opens the network dialog and picks a row; the asserts show row 0 as the inner network and
	 * row 1 as the outer one.
	 */
	private static void chooseNetwork(Activity screen, int position) {
		screen.findViewById(R.id.set_net).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.net_list);
		list.performItemClick(null, position, position);
	}

	private static String label(Activity screen) {
		return ((TextView) screen.findViewById(R.id.net)).getText().toString();
	}

	@Test
	public void networkChosenInSettingsOrOnLoginIsWhereRequestsGo() {
		login("20230101", "123456"); // a request has fixed the address on the test server
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(settings.getString(R.string.inner_net), label(settings));
		chooseNetwork(settings, 1);
		assertEquals(settings.getString(R.string.out_net), label(settings));
		// The outer network uses port 8080 on the test host, the inner one 8081; the action's path
		// is added to the base address.
		assertEquals("http://127.0.0.1:8080/library/i/login.action",
				new LoginAction(settings).getRequestUrl("login.action"));

		LoginActivity login = open(null);
		// The choice made in settings is kept and shown on the login screen.
		assertEquals(login.getString(R.string.out_net), label(login));
		chooseNetwork(login, 0);
		assertEquals(login.getString(R.string.inner_net), label(login));
		assertEquals("http://127.0.0.1:8081/library/i/login.action",
				new LoginAction(login).getRequestUrl("login.action"));
	}
}
