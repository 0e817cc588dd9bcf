/*
 * Drives LaunchActivity against the test server. It covers the start check that opens
 * MainActivity, the start picture fetched by DownloadService, the optional and forced update
 * dialogs with the apk download and install intent, and the silent re-login with a saved password.
 * Robolectric only records the services that are started, so each test takes the DownloadService
 * intent with nextDownloadService and runs it itself. Tests that change server data put the old
 * values back in finally blocks, so later tests see the default data.
 */
package com.misaren.mobielibrary.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.misaren.mobielibrary.AppTestCase;
import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.service.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, launch: start check, update dialogs and apk download, start picture, silent re-login. */
public class LaunchJobTest extends AppTestCase {

	/**
	 * Builds the activity with a launcher intent (MAIN plus the LAUNCHER category), as the home
	 * screen sends it, and runs it through setup to a resumed, visible state.
	 */
	private static LaunchActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(MainApplation.getInstance(), LaunchActivity.class);
		return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
	}

	private static void assertOpensMain(LaunchActivity launch) {
		// LaunchActivity finishes itself when it moves on, so waiting for isFinishing first makes
		// sure the next started activity has already been recorded.
		waitFor(launch::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}

	private static Intent nextDownloadService() {
		Intent started;
		// Takes the recorded service starts in order and skips any that are not DownloadService.
		// Each call uses up the intents it reads, so a second call only sees later starts; it
		// returns null when none is left.
		while ((started = shadowOf(MainApplation.getInstance()).getNextStartedService()) != null) {
			if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		return null;
	}

	private static byte[] serverFile(String name) throws Exception {
		// Reads the file as the test server serves it, relative to the working directory, so it
		// can be compared byte for byte with what the app saved.
		return Files.readAllBytes(new File("stubs/server/files", name).toPath());
	}

	@Test
	public void startOpensMainAndShowsDownloadedStartPictureNextTime() throws Exception {
		// The app saves the picture under its data directory as start.jpg even though the server
		// file is a png. Deleting it makes the first launch find no picture.
		File picture = new File("/data/data/com.misaren.mobielibrary/images/start/start.jpg");
		picture.delete();
		LaunchActivity first = launch();
		assertOpensMain(first);
		Intent download = nextDownloadService();
		// Runs the recorded download intent by hand; Robolectric never starts the service on its
		// own.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		// pic_url changes to the served path once the download has succeeded, so it marks when the
		// file can be compared.
		waitFor(() -> "/start.png".equals(MainApplation.getInstance().getConfigValue("pic_url")));
		assertArrayEquals(serverFile("start.png"), Files.readAllBytes(picture.toPath()));

		LaunchActivity second = launch();
		ViewGroup content = second.findViewById(android.R.id.content);
		// The second launch uses the saved file as the background of its content view, so the
		// decoded bitmap must have the width the test expects for start.png, 240.
		assertEquals(240, ((BitmapDrawable) content.getChildAt(0).getBackground()).getBitmap().getWidth());
		assertOpensMain(second);
		// The stored pic_url already equals the server's path, so this launch starts no download.
		assertNull("same picture is not fetched again", nextDownloadService());
	}

	@Test
	public void changedStartPictureReplacesTheOldOneAndAFailedOneIsFetchedAgain() throws Exception {
		MainApplation app = MainApplation.getInstance();
		File picture = new File("/data/data/com.misaren.mobielibrary/images/start/start.jpg");
		// Seeds a saved picture and pic_url as if an earlier download had succeeded, so this
		// launch sees a changed path.
		Files.write(picture.toPath(), serverFile("start.png"));
		app.modifyUserSetting("pic_url", "/start.png");
		try {
			server.setStartPicture("/news1.png"); // smaller than start.png
			assertOpensMain(launch());
			Robolectric.buildService(DownloadService.class, nextDownloadService()).create().startCommand(0, 1);
			waitFor(() -> "/news1.png".equals(app.getConfigValue("pic_url")));
			assertArrayEquals(serverFile("news1.png"), Files.readAllBytes(picture.toPath()));

			server.setStartPicture("/missing.png");
			assertOpensMain(launch());
			// get() keeps the service so the wait below can ask whether it stopped itself.
			DownloadService failed = Robolectric.buildService(DownloadService.class, nextDownloadService())
					.create().startCommand(0, 1).get();
			// The wait also ends if pic_url changes, so a wrongly updated pic_url fails the
			// asserts below instead of running into the timeout.
			waitFor(() -> shadowOf(failed).isStoppedBySelf() || !"/news1.png".equals(app.getConfigValue("pic_url")));
			assertEquals("/news1.png", app.getConfigValue("pic_url"));
			assertArrayEquals(serverFile("news1.png"), Files.readAllBytes(picture.toPath()));
			assertOpensMain(launch());
			// pic_url still differs from the server's path, so the next launch fetches the picture
			// again.
			assertNotNull("a failed picture is fetched again", nextDownloadService());
		} finally {
			server.setStartPicture("/start.png");
		}
	}

	@Test
	public void downloadServiceRestartedWithoutIntentStopsItself() {
		DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
		// A null intent is what the system passes when it restarts a sticky service. The service
		// must stop itself rather than fail.
		restarted.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	@Test
	public void updateDialogCancelsToMainOrDownloadsApkAndAsksToInstall() throws Exception {
		// Keeps the server's newVersion node so the finally block can put it back.
		JsonNode saved = server.getData().get("newVersion");
		Map<String, Object> version = new HashMap<>();
		version.put("versionCodeShow", "2.0");
		version.put("updateDescription", "new");
		version.put("fileUrl", "/update.apk");
		try {
			// With updateType 1 the dialog offers download or cancel, and cancel must lead on to
			// the main screen.
			version.put("updateType", 1);
			server.setNewVersion(version);
			LaunchActivity optional = launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(optional.getString(R.string.new_version_download),
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertOpensMain(optional);

			version.put("updateType", 2);
			server.setNewVersion(version);
			new File("/sdcard").mkdirs(); // as a device has it
			// The apk is saved under /sdcard/mobielibrary with the app's label as its file name.
			// Deleting it first means the compared bytes come from this download.
			File apk = new File("/sdcard/mobielibrary/"
					+ optional.getApplicationInfo().loadLabel(optional.getPackageManager()));
			apk.delete();
			LaunchActivity forced = launch();
			// The shadow keeps returning the last dialog, so the wait compares against the earlier
			// dialog's reference to find the new one.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
			AlertDialog forcedDialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(forced.getString(R.string.new_version_quit),
					forcedDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			forcedDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // never "quit": System.exit
			// peek does not use up the intent, so getNextStartedActivity below still returns it.
			waitFor(() -> shadowOf(forced).peekNextStartedActivity() != null);
			Intent install = shadowOf(forced).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());
			assertArrayEquals(serverFile("update.apk"), Files.readAllBytes(apk.toPath()));
			// After handing the apk to the installer, the forced-update launch stays open instead
			// of moving on.
			assertFalse(forced.isFinishing());

			// a download that fails says so and goes on to the main screen
			version.put("fileUrl", "/missing.apk");
			server.setNewVersion(version);
			LaunchActivity failed = launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != forcedDialog);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertOpensMain(failed);
			// A failed apk download both opens the main screen and shows the download_fail toast.
			assertEquals(failed.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			synchronized (server) {
				// The old node is written back while holding the server's monitor, the same lock
				// the tests take whenever they change server data.
				server.getData().put("newVersion", saved);
			}
		}
	}

	@Test
	public void savedLoginIsRenewedAtStartAndDroppedWhenPasswordIsWrong() {
		MainApplation app = MainApplation.getInstance();
		// The login helper leaves a saved name, password and SessionID, which the launch reuses.
		login("20230102", "654321");
		String oldSession = app.getConfigValue("SessionID");
		LaunchActivity launch = launch();
		// A new SessionID shows the launch logged in again without any input from the user.
		waitFor(() -> !oldSession.equals(app.getConfigValue("SessionID")));
		assertNotNull(app.getConfigValue("SessionID"));
		assertOpensMain(launch);

		// The saved password no longer matches, so the login at launch is refused.
		app.modifyUserSetting("UserPassword", "changed");
		LaunchActivity again = launch();
		// The default is true, so the wait only ends once login_flag has actually been written as
		// false.
		waitFor(() -> !app.getSharedPreferences("login_preference", 0).getBoolean("login_flag", true));
		// A refused login removes the session and login name from the app map, yet the main screen
		// still opens.
		assertNull(app.getMap().get("SessionID"));
		assertNull(app.getMap().get("LoginName"));
		assertOpensMain(again);
	}
}
