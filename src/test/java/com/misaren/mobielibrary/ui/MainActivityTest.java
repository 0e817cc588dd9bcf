/*
 * Exercises MainActivity's home tab and its SlideMenu. The title's left button opens the menu, and
 * each of its six rows starts its own library screen. The test also checks the order of the back
 * key: while the menu is open, back or a left swipe only closes it, and only on the main screen
 * does back show the exit hint. Toast counts tell which of the two back paths ran.
 */
package com.misaren.mobielibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.fragment.HomeFragment;
import com.misaren.mobielibrary.ui.library.CommendsActivity;
import com.misaren.mobielibrary.ui.library.LibraryIntroduceActivity;
import com.misaren.mobielibrary.ui.library.LibraryLayoutActivity;
import com.misaren.mobielibrary.ui.library.OpenTimeActivity;
import com.misaren.mobielibrary.ui.library.OrgDepartActivity;
import com.misaren.mobielibrary.ui.library.RulesActivity;
import com.misaren.mobielibrary.view.SlideMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

	@Test
	public void titleButtonOpensSideMenuWhoseEntriesOpenTheirScreensAndBackOrSwipeCloseIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		// The current tab tag is the home string, so the start tab is found by that text.
		assertEquals(main.getString(R.string.home), tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof HomeFragment);

		SlideMenu menu = main.findViewById(R.id.slide_menu);
		main.findViewById(R.id.title_left_btn).performClick();
		assertFalse(menu.isMainScreenShowing());
		ListView entries = main.findViewById(R.id.layout_menu_list);
		// The order must match the row order of the menu adapter, since row i is expected to open
		// screens[i].
		Class<?>[] screens = { LibraryIntroduceActivity.class, OrgDepartActivity.class, LibraryLayoutActivity.class,
				OpenTimeActivity.class, RulesActivity.class, CommendsActivity.class };
		assertEquals(screens.length, entries.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// getView with no convertView builds a fresh row to pass as the clicked view; position
			// and id are both i.
			entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// back closes the menu and shows no exit hint
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isMainScreenShowing());
		// No toast at all means the menu took the back key and it never reached the exit hint.
		assertEquals(0, ShadowToast.shownToastCount());

		// a left swipe closes it too
		main.findViewById(R.id.title_left_btn).performClick();
		assertFalse(menu.isMainScreenShowing());
		// All three events share the down time t and move from x 400 through 330 to 250 at y 300,
		// a leftward swipe of 150 px over 40 ms.
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 330, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 300, 0));
		assertTrue(menu.isMainScreenShowing());

		// on the main screen the first back only shows the hint (a second one would exit the process)
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.more_back_logout), ShadowToast.getTextOfLatestToast());
		// Only one back press is sent, so the activity must still be running after the hint.
		assertFalse(main.isFinishing());
	}
}
