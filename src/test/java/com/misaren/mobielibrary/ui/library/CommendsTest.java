/*
 * Tests the reader suggestion form reached through MainActivity's side menu. openFromSideMenu
 * opens the menu with the title's left button and finds the suggestions entry by its label in the
 * menu array, not by a fixed position. It then builds CommendsActivity from the intent that the
 * click starts. fill writes all four fields. stored counts the entries in the server data's
 * "suggestions" array, so a test can compare the count before and after a commit and can locate
 * the newest entry.
 */
package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;

import java.util.Arrays;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommendsTest extends AppTestCase {

	/** Opens the suggestions screen from the side menu, as a reader does. */
	private static CommendsActivity openFromSideMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.title_left_btn).performClick();
		ListView menu = main.findViewById(R.id.layout_menu_list);
		// The position comes from looking up the suggestions label in the same string array the
		// menu shows, so reordering the menu does not break the test.
		int pos = Arrays.asList(main.getResources().getStringArray(R.array.layout_menu_data)).indexOf(main.getString(R.string.comments));
		menu.performItemClick(menu.getChildAt(pos), pos, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CommendsActivity.class, started).setup().get();
	}

	private static void fill(CommendsActivity c, String name, String phone, String email, String message) {
		((EditText) c.findViewById(R.id.your_name)).setText(name);
		((EditText) c.findViewById(R.id.your_phone)).setText(phone);
		((EditText) c.findViewById(R.id.your_email)).setText(email);
		((EditText) c.findViewById(R.id.your_message)).setText(message);
	}

	private static int stored() {
		JsonNode all = server.getData().get("suggestions");
		// A missing "suggestions" array means nothing has been stored yet; it counts as zero
		// instead of failing on a null node.
		return all == null ? 0 : all.size();
	}

	@Test
	public void suggestionIsSentStoredAndAcknowledged() {
		CommendsActivity c = openFromSideMenu();
		fill(c, "张明", "13800000001", "zhangming@example.com", "希望增加自习座位。");
		c.findViewById(R.id.commit).performClick();
		// The screen finishing is treated as the sign that the commit went through. The toast and
		// the stored fields are read only after that.
		waitFor(c::isFinishing);
		assertEquals(c.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
		// The newest suggestion is the last element, at index size minus one, so whatever was
		// stored before does not matter.
		JsonNode s = server.getData().get("suggestions").get(stored() - 1);
		assertEquals("张明", s.get("name").getTextValue());
		assertEquals("13800000001", s.get("phone").getTextValue());
		assertEquals("zhangming@example.com", s.get("email").getTextValue());
		assertEquals("希望增加自习座位。", s.get("message").getTextValue());
	}

	@Test
	public void nameAndMessageAreRequiredAndEmailOptionalButChecked() {
		CommendsActivity c = openFromSideMenu();
		int stored = stored();
		String[][] forms = { { "  ", "a@b.cn", "m" }, { "n", "a@b", "m" }, { "n", "a@b.cn", " " } };
		int[] toasts = { R.string.your_name_null, R.string.email_format_error, R.string.your_message_null };
		for (int i = 0; i < forms.length; i++) {
			fill(c, forms[i][0], "", forms[i][1], forms[i][2]);
			c.findViewById(R.id.commit).performClick();
			assertEquals(c.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}

		// With phone and email both empty the commit succeeds, so email is checked only when it is
		// given.
		fill(c, "李华", "", "", "只留姓名和内容");
		c.findViewById(R.id.commit).performClick();
		waitFor(c::isFinishing);
		assertEquals(stored + 1, stored());
		// The old count is also the index of the new last entry; with 3 earlier suggestions it
		// lands at index 3.
		assertEquals("只留姓名和内容", server.getData().get("suggestions").get(stored).get("message").getTextValue());
	}
}
