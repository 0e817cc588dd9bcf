/*
 * Checks that dictation on the book search screen fills the filter field and that the filled words
 * are what gets searched. Each test logs in, builds FindBookActivity, sets the iflytek.speech
 * system property to the words it expects back, and taps the speech button. The field is read once
 * the recognizer dialog has closed. clearSpeech removes the property after every test, so one
 * test's words cannot reach the next.
 */
package com.misaren.mobielibrary.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VoiceSearchTest extends AppTestCase {

	@After
	public void clearSpeech() {
		System.clearProperty("iflytek.speech");
	}

	@Test
	public void dictatedWordsFillSearchFieldAndAreSearched() {
		login("20230101", "123456");
		FindBookActivity find = Robolectric.buildActivity(FindBookActivity.class).setup().get();
		EditText field = find.findViewById(R.id.filter_edit);

		// The property must be set before the tap, because the assertion below expects exactly
		// this string, spaces included, in the field.
		System.setProperty("iflytek.speech", "Java 编程 思想");
		find.findViewById(R.id.speech).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RecognizerDialog);
		// The field is read only after the dialog has closed; reading it while the dialog is still
		// up could find it empty.
		waitFor(() -> !dialog.isShowing());
		assertEquals("Java 编程 思想", field.getText().toString());

		find.findViewById(R.id.search).performClick();
		// The search tap starts FindBookResultActivity, and the dictated words must travel
		// unchanged in its "str" extra.
		Intent results = shadowOf(find).getNextStartedActivity();
		assertEquals(FindBookResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("Java 编程 思想", results.getStringExtra("str"));
	}

	@Test
	public void nothingSaidShowsErrorTipAndNewDictationReplacesOld() {
		login("20230101", "123456");
		FindBookActivity find = Robolectric.buildActivity(FindBookActivity.class).setup().get();
		EditText field = find.findViewById(R.id.filter_edit);

		System.setProperty("iflytek.speech", "Java 编程 思想");
		find.findViewById(R.id.speech).performClick();
		// The first dictation has to land before the second starts; otherwise the check below
		// could not show that new words replace the old ones instead of being appended.
		waitFor(() -> field.length() > 0);
		System.setProperty("iflytek.speech", "C语言");
		find.findViewById(R.id.speech).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("C语言", field.getText().toString());

		// With the property cleared the test expects the no-speech toast, including its code, and
		// an empty field, so a failed dictation also wipes the earlier "C语言".
		System.clearProperty("iflytek.speech");
		find.findViewById(R.id.speech).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("没有听到说话(10118)", ShadowToast.getTextOfLatestToast());
		assertEquals("", field.getText().toString());
	}
}
