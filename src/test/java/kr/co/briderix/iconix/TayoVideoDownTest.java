/*
 * TayoVideoDown fetches four videos into the iconix folder on external storage from the stub media
 * host, guided by prompts. The tests read the latest alert's title and message, press its buttons,
 * and wait with until for the download thread. Some tests point http.proxyPort at a raw
 * ServerSocket to hold a transfer open, stall it or refuse the connection. The test then checks
 * which files exist, their lengths, and what reached the stub server.
 */
package kr.co.briderix.iconix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TayoVideoDownTest extends Waits {
	/**
	 * The order matters: file i must be 4096 + 1024 * i bytes, so Opening is 4096, Ending 5120,
	 * Vol1 6144 and Vol2 7168.
	 */
	static final String[] NAMES = { "Opening", "Ending", "Vol1", "Vol2" };
	File dir;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "iconix");
	}

	static TayoVideoDown launch(Intent intent) {
		TayoVideoDown activity = Robolectric.buildActivity(TayoVideoDown.class, intent).setup().get();
		// Runs work posted during create so that a prompt shown at start is visible to dialog().
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when there is no dialog or it has been dismissed, so callers' contains checks
		// fail instead of throwing.
		return d == null || !d.isShowing() ? "" : shadowOf(d).getTitle() + " " + shadowOf(d).getMessage();
	}

	static void click(int which) {
		// Idles after the click so the work the button handler posts runs before the next check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes every file at its full size, except index shortOne, which gets 10 bytes. Passing -1
	 * leaves all four complete, and 2 makes Vol1 short.
	 */
	void writeVideos(int shortOne) throws Exception {
		dir.mkdirs();
		for (int i = 0; i < NAMES.length; i++)
			try (FileOutputStream out = new FileOutputStream(new File(dir, NAMES[i] + ".mp4"))) {
				out.write(new byte[i == shortOne ? 10 : 4096 + 1024 * i]);
			}
	}

	@Test
	public void downloadsTheFourVideosThenOpensTheIntro() {
		TayoVideoDown activity = launch(null);
		assertTrue(dialog().contains("다운로드를 하시겠습니까"));
		click(AlertDialog.BUTTON_POSITIVE);
		until(() -> dialog().contains("완료"));
		for (int i = 0; i < NAMES.length; i++) {
			assertEquals(4096 + 1024 * i, new File(dir, NAMES[i] + ".mp4").length());
			assertEquals("www.media.example", record("/iconix/" + NAMES[i] + ".mp4").get("host"));
		}
		// The completion dialog's positive button opens the intro and finishes this screen.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(TayoIntro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void completeVideosGoStraightToTheIntroWithThePushExtras() throws Exception {
		// With all four files complete, no prompt appears and the intro is started at once with
		// the push extras.
		writeVideos(-1);
		Intent next = shadowOf(launch(new Intent().putExtra("pushid", "7").putExtra("lnktype", "1").putExtra("lnkinfo", "u"))).getNextStartedActivity();
		assertEquals(TayoIntro.class.getName(), next.getComponent().getClassName());
		assertEquals("7 1 u", next.getStringExtra("pushid") + " " + next.getStringExtra("lnktype") + " " + next.getStringExtra("lnkinfo"));
	}

	@Test
	public void aShortFileIsDeletedAndDownloadedAgain() throws Exception {
		writeVideos(2);
		launch(null);
		assertTrue(dialog().contains("삭제후 다시"));
		click(AlertDialog.BUTTON_POSITIVE);
		until(() -> dialog().contains("완료"));
		assertEquals(6144, new File(dir, "Vol1.mp4").length());
		// Only the short Vol1 is fetched again, so the server holds a single record.
		assertEquals(1, server.records().size());
	}

	@Test
	public void cancelDeletesThePartialFile() throws Exception {
		File opening = new File(dir, "Opening.mp4");
		// the transfer is held open, so the cancel always comes while the file is partial
		try (ServerSocket media = new ServerSocket(0)) {
			// Routes the app's HTTP traffic to this socket. The 15 s accept timeout makes a stuck
			// run fail instead of hanging.
			System.setProperty("http.proxyPort", String.valueOf(media.getLocalPort()));
			media.setSoTimeout(15000);
			launch(null);
			click(AlertDialog.BUTTON_POSITIVE);
			try (Socket first = media.accept()) {
				// The headers announce 6144 bytes, but only 3 are sent, so the transfer stays
				// open.
				first.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 6144\r\n\r\nabc".getBytes());
				until(() -> opening.length() > 0);
				click(AlertDialog.BUTTON_POSITIVE);	// the progress dialog's cancel
				until(() -> !opening.exists());
				first.getOutputStream().write("def".getBytes());	// the next read sees the cancel
				media.setSoTimeout(1000);
				assertThrows(SocketTimeoutException.class, media::accept);	// no other file is asked for
			}
		}
		// Runs any work posted after the socket closed, then checks that the file is gone and no
		// completion dialog appeared.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(opening.exists());
		assertFalse(dialog().contains("완료"));
	}

	@Test
	public void noSdCardOrNoNetworkShowsItsDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch(null);
		assertTrue(dialog().contains("SD카드"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (ServerSocket closed = new ServerSocket(0)) {
			// The socket closes on leaving this block, so connections to the port are refused. The
			// download then fails, and nothing reaches the stub server.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		launch(null);
		click(AlertDialog.BUTTON_POSITIVE);
		until(() -> dialog().contains("실패"));
		assertTrue(server.records().isEmpty());
	}

	@Test
	public void anErrorStatusOrAStalledTransferShowsTheFailureDialog() throws Exception {
		// Only Vol1 answers 404, and its file must not be left behind after the failure.
		server.answer("www.media.example", "/iconix/Vol1.mp4", 404, "");
		launch(null);
		click(AlertDialog.BUTTON_POSITIVE);
		until(() -> dialog().contains("실패"));
		assertFalse(new File(dir, "Vol1.mp4").exists());

		try (ServerSocket stalled = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
			stalled.setSoTimeout(15000);
			launch(null);
			click(AlertDialog.BUTTON_POSITIVE);
			try (Socket media = stalled.accept()) {
				// Sends headers and 3 of the announced 6144 bytes, then nothing more. The failure
				// dialog is awaited while the socket is still held open.
				media.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 6144\r\n\r\nabc".getBytes());
				until(() -> dialog().contains("실패"));
			}
		}
	}
}
