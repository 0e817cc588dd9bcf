/*
 * Tests the periodic heartbeat that UpdateDateService runs. Each test starts the service under
 * Robolectric and advances the main looper to fire it, then checks what the reply changes: badges
 * on the home grid, the information_flag config value, the bc.update broadcast and
 * last_update_time. Screens and receivers that should see the first reply must exist before
 * startHeartbeat runs, because that reply only comes once the looper has been idled. All values go
 * through MainApplation.getInstance, so a flag written by the heartbeat is what a later screen in
 * the same test reads.
 */
package com.misaren.mobielibrary.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.library.NewInfoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A phone tall enough to show the whole home grid. */
@Config(qualifiers = "w360dp-h800dp")
public class HeartBeatTest extends AppTestCase {

	/**
	 * Returns the visibility of the hint image in one grid cell. The cell is an adapter position,
	 * but getChildAt only holds the cells on screen, so the first visible position is subtracted;
	 * the tall screen set by the class annotation keeps all nine cells laid out.
	 */
	private static int badge(MainActivity main, int cell) {
		GridView grid = main.findViewById(R.id.home_gridview);
		return grid.getChildAt(cell - grid.getFirstVisiblePosition()).findViewById(R.id.home_gridview_img_hint)
				.getVisibility();
	}

	private static void startHeartbeat() {
		// startCommand(0, 1) passes no flags and start id 1, as a first start by the system would.
		Robolectric.buildService(UpdateDateService.class).create().startCommand(0, 1);
		// the first heartbeat goes out 10 s after the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	@Test
	public void heartbeatShowsNewBadgesOnHomeGridAndOpeningTheCellClearsIt() {
		// This screen exists before the heartbeat, so the test shows that the broadcast updates a
		// grid that is already bound and not only the stored flags.
		MainActivity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
		startHeartbeat();
		// the broadcast marks the cell on the screen already showing
		waitFor(() -> badge(shown, 4) == View.VISIBLE);
		MainApplation app = MainApplation.getInstance();
		// Flags are kept as the strings "1" and "0" in the app config, not as booleans.
		assertEquals("1", app.getConfigValue("information_flag"));

		// a home screen built afterwards shows the badges of the raised flags when binding its cells
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One entry per grid cell, 0 to 8: after this reply only cells 4, 5 and 7 carry a badge.
		int[] expected = { View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE, View.GONE };
		for (int i = 0; i < expected.length; i++) {
			assertEquals("cell " + i, expected[i], badge(main, i));
		}

		GridView grid = main.findViewById(R.id.home_gridview);
		// Clicking cell 4 must do three things at once: hide its badge, reset information_flag to
		// "0" and start NewInfoActivity.
		grid.performItemClick(grid.getChildAt(4 - grid.getFirstVisiblePosition()), 4, 4);
		assertEquals(View.GONE, badge(main, 4));
		assertEquals("0", app.getConfigValue("information_flag"));
		assertEquals(NewInfoActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextHeartbeatAsksOnlyForItemsNewerThanTheLastReply() {
		List<List<Integer>> updates = new ArrayList<>();
		// The receiver is registered on the application before the service starts, so the first
		// heartbeat's broadcast is not missed.
		MainApplation.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each list is copied when it arrives, so every entry in updates keeps the values
				// of its own broadcast.
				updates.add(new ArrayList<>(intent.getIntegerArrayListExtra("update")));
			}
		}, new IntentFilter("bc.update"));

		startHeartbeat();
		waitFor(() -> updates.size() == 1);
		assertEquals(Arrays.asList(5, 4, 7), updates.get(0));
		// The time from the first reply is stored, and the next heartbeat sends it as its lower
		// bound.
		assertNotNull(MainApplation.getInstance().getConfigValue("last_update_time"));

		// six seconds on, the next heartbeat sends that time: nothing in the library is newer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		waitFor(() -> updates.size() == 2);
		// The second heartbeat still broadcasts, with an empty list rather than no broadcast at
		// all, so the wait for size 2 ends.
		assertEquals(Arrays.asList(), updates.get(1));
	}

	@Test
	public void destroyedServiceEndsItsScheduleAndStartsAgain() {
		// Create, start and destroy run in one chain without idling the looper, so no heartbeat
		// fires before destroy.
		UpdateDateService destroyed = Robolectric.buildService(UpdateDateService.class).create().startCommand(0, 1)
				.destroy().get();
		// After destroy, no message with what 0 may stay queued on the service's handler, or the
		// schedule would keep running.
		assertFalse(destroyed.handler.hasMessages(0));
		// Destroying the service also asks the application to start it again, and the shadow
		// records that as the next started service.
		assertEquals(UpdateDateService.class.getName(),
				shadowOf(MainApplation.getInstance()).getNextStartedService().getComponent().getClassName());
	}
}
