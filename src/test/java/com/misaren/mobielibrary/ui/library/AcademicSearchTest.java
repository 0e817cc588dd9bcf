/*
 * Tests academic article search as a reader reaches it from the home page. openFromHome types a
 * word into MainActivity's filter field and taps search. It checks that the word travels in the
 * "searchStr" extra and builds AcademicSearchActivity from that intent. search retypes the field
 * on the result screen and taps its button. firstName reads the title of the first laid-out row,
 * so it needs at least one visible child.
 */
package com.misaren.mobielibrary.ui.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AcademicSearchTest extends AppTestCase {

	/** Opens academic search from the home page's search field and button. */
	private static AcademicSearchActivity openFromHome(String word) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.filter_edit)).setText(word);
		main.findViewById(R.id.search).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// The check also holds for an empty word, which the second test uses to open the screen
		// with nothing typed.
		assertEquals(word, started.getStringExtra("searchStr"));
		return Robolectric.buildActivity(AcademicSearchActivity.class, started).setup().get();
	}

	private static void search(AcademicSearchActivity a, String word) {
		((EditText) a.findViewById(R.id.filter_edit)).setText(word);
		a.findViewById(R.id.search).performClick();
	}

	private static String firstName(ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.academic_name)).getText().toString();
	}

	@Test
	public void wordListsTheMatchingArticles() {
		AcademicSearchActivity a = openFromHome("图书馆");
		ListView list = a.findViewById(R.id.academic_list);
		a.findViewById(R.id.search).performClick(); // the word typed on the home page
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("高校图书馆移动服务研究", firstName(list));

		search(a, "陈静");
		// The wait is on the new first title rather than on the row count, because the earlier
		// "图书馆" row would already satisfy a count check.
		waitFor(() -> firstName(list).startsWith("基于条码"));
		assertEquals(1, list.getAdapter().getCount());
		TextView author = list.getChildAt(0).findViewById(R.id.author);
		// The author line is the author label followed directly by the name, with no separator.
		assertEquals(a.getString(R.string.author) + "陈静", author.getText().toString());
	}

	@Test
	public void emptyFieldIsRefusedAndNoMatchEmptiesTheList() {
		AcademicSearchActivity a = openFromHome("");
		ListView list = a.findViewById(R.id.academic_list);
		// A field holding only spaces counts as empty. The refusal toast is checked at once,
		// without waiting, so the refusal does not depend on any reply.
		search(a, "  ");
		assertEquals(a.getString(R.string.search_not_null), ShadowToast.getTextOfLatestToast());

		search(a, "java");
		// A matching search fills the list first, so the later wait for zero rows shows that the
		// no-match reply cleared the list, not that nothing was ever loaded.
		waitFor(() -> list.getChildCount() > 0);
		search(a, "量子计算");
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(a.getString(R.string.no_info), ShadowToast.getTextOfLatestToast());
	}
}
