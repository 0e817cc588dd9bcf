/*
 * Drives the barcode capture screen by handing its camera a synthetic NV21 preview frame that
 * holds an EAN-13 drawn by ZXing. The activity's own `camera` field is read by reflection, because
 * the shadow delivers the frame through that exact object. One test follows the scan tab while
 * logged in: the ISBN is decoded, the result screen lists the stubbed book, and the home screen
 * comes back on another tab. The other scans from the find-book screen while logged out, where a
 * blank frame starts nothing and a decoded one opens login.
 */
package com.misaren.mobielibrary.ui.qrsweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.FindBookActivity;
import com.misaren.mobielibrary.ui.book.FindBookResultActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class CaptureTest extends AppTestCase {

	/** An NV21 preview frame of the camera's preview size: the EAN-13 of the code, or blank. */
	private static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 stores a full-size luma plane followed by a half-size chroma plane, so a 640x480
		// preview needs 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Filling with 128 first gives neutral chroma; only the luma plane is drawn on below.
		Arrays.fill(nv21, (byte) 128);
		// A new `BitMatrix` has no bits set, so the blank frame is all white; otherwise the writer
		// scales the barcode to fill the preview size.
		BitMatrix bars = code == null ? new BitMatrix(w, h)
				: new EAN13Writer().encode(code, BarcodeFormat.EAN_13, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// A set bit is a bar and is written as black luma (0), the rest as white (255).
				nv21[y * w + x] = (byte) (bars.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	private static Camera cameraOf(CaptureActivity capture) {
		// Reads the private `camera` field of the activity, the camera object to which the shadow
		// must deliver frames.
		return ReflectionHelpers.getField(capture, "camera");
	}

	@Test
	public void scanTabScansIsbnListsBookAndReturnsHome() throws Exception {
		// Logging in first makes a decoded ISBN open the result screen instead of login.
		login("20230101", "123456");
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0);
		// Tab 0 is the scan tab; once its fragment exists it has started the capture screen.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.sweep)) != null);
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The main screen is paused and stopped, as it would be behind the capture screen.
		mainController.pause().stop();

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera camera = cameraOf(capture);
		shadowOf(camera).invokePreviewCallback(frame(camera, "9787111213826"));
		Intent found = shadowOf(capture).getNextStartedActivity();
		assertEquals(FindBookResultActivity.class.getName(), found.getComponent().getClassName());
		// The decoded digits and the "isbn" search type are what the result screen searches by.
		assertEquals("9787111213826", found.getStringExtra("str"));
		assertEquals("isbn", found.getStringExtra("searchType"));

		FindBookResultActivity result = Robolectric.buildActivity(FindBookResultActivity.class, found).setup().get();
		ListView list = result.findViewById(R.id.book_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.book_name);
		assertEquals("Java编程思想", title.getText().toString());

		// On return the main screen has moved to tab 1 and starts no new capture screen.
		mainController.restart().resume();
		assertEquals(1, tabs.getCurrentTab());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void scanIconLoggedOutSkipsBlankFrameThenOpensLogin() throws Exception {
		FindBookActivity find = Robolectric.buildActivity(FindBookActivity.class).setup().get();
		find.findViewById(R.id.sweep).performClick();
		Intent scan = shadowOf(find).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera camera = cameraOf(capture);
		// A frame with no barcode decodes to nothing, so no screen is started.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertNull(shadowOf(capture).getNextStartedActivity());

		shadowOf(camera).invokePreviewCallback(frame(camera, "9787111213826"));
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
