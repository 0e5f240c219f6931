/*
 * Tests DownloadListManger and DownloadThread against a local HTTP server that answers any /files/
 * path with "data " plus that path. Each test seeds the saved list, through DownloadSharedList and
 * DownloadJson, along with the download folder. It then runs create and collects the codes the
 * listener reports. Finally it checks both the saved list and the files on disk. The work runs on
 * background threads and main-looper handlers, so the helpers idle the looper until the expected
 * number of codes has arrived.
 */
package com.brilavik.common.downloadmanager;

import static com.brilavik.common.downloadmanager.DownloadThread.RESULT.AREADY;
import static com.brilavik.common.downloadmanager.DownloadThread.RESULT.DOWNLOAD;
import static com.brilavik.common.downloadmanager.DownloadThread.RESULT.OTHEREXCEPTION;
import static com.brilavik.common.downloadmanager.DownloadThread.RESULT.OVERDATE;
import static com.brilavik.common.downloadmanager.DownloadThread.RESULT.SUCCESS;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadListMangerTest {
	private static final String LIST = "testList";
	private static final long DAY = 86400000L;
	/**
	 * Fixed at construction, so every end date in one test is measured from the same instant.
	 */
	private final long now = System.currentTimeMillis();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder the manager keeps its files in; tests seed and inspect it directly.
	 */
	private final File dir = new File(app.getFilesDir(), "adDownloadlist");
	/**
	 * Both listener callbacks add to this one list, so it holds the codes in arrival order.
	 */
	private final List<Integer> events = new ArrayList<>();
	private final DownloadResultListener listener = new DownloadResultListener() {
		public void downloadManager(int selectResult) {
			events.add(selectResult);
		}

		public void downloadResult(int result) {
			events.add(result);
		}
	};
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		dir.mkdirs();
		// Port 0 lets the system pick a free port. The response body names the requested path, so
		// a saved file shows which URL it came from.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", ex -> {
			byte[] b = ("data " + ex.getRequestURI().getPath()).getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs create for name and returns the codes the listener got, once there are count of them. */
	private List<Integer> create(String name, long end, int limit, int count) throws Exception {
		events.clear();
		// A new manager each time, so every run starts only from what is in the saved list and the
		// folder.
		DownloadListManger manager = new DownloadListManger(app, false);
		manager.setSaveLimitCount(limit);
		manager.create(base + name, fd(name, String.valueOf(end)), listener, LIST);
		// Waits for count codes: for example 2 for DOWNLOAD then SUCCESS, and 1 when the answer
		// comes without a download.
		await(() -> events.size() >= count);
		// A copy, so codes arriving later do not change the returned list.
		return new ArrayList<>(events);
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of about 10 ms each. On timeout it returns quietly and the caller's
		// assertions report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle delivers anything posted after the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static FileData fd(String name, String end) {
		FileData data = new FileData();
		data.setFileName(name);
		data.setStartDate("0");
		data.setEndDate(end);
		return data;
	}

	private List<FileData> stored() {
		return new DownloadJson(app).get(new DownloadSharedList(app, LIST).getDownload());
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (FileData data : stored()) {
			names.add(data.getFileName());
		}
		return names;
	}

	/** Stores list as if saved at modified, and puts a file for each entry into the folder. */
	private void store(long modified, FileData... list) throws Exception {
		JSONObject json = new JSONObject(new DownloadJson(app).make(new ArrayList<>(asList(list))));
		// The save time sits in the JSON as modifiedMills; the seven-day reset test pushes it into
		// the past through this helper.
		json.put("modifiedMills", String.valueOf(modified));
		new DownloadSharedList(app, LIST).saveDownload(json.toString());
		for (FileData data : list) {
			// Each entry gets a file, so list and folder agree unless a test changes one of them.
			write(new File(dir, data.getFileName()), "old");
		}
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void downloadsThenFindsItThereThenRefusesAPastEndDate() throws Exception {
		// The first request downloads: DOWNLOAD then SUCCESS. The list is saved after the result,
		// hence the wait on names().
		assertEquals(asList(DOWNLOAD, SUCCESS), create("ad1.dat", now + DAY, 5, 2));
		await(() -> names().contains("ad1.dat"));
		assertEquals("data /files/ad1.dat", new String(Files.readAllBytes(new File(dir, "ad1.dat").toPath()), "UTF-8"));
		// The same name again is found in place and answered AREADY, with no download.
		assertEquals(asList(AREADY), create("ad1.dat", now + DAY, 5, 1));
		// An end date that has already passed is answered OVERDATE, and nothing is written.
		assertEquals(asList(OVERDATE), create("ad2.dat", now - 1000, 5, 1));
		assertFalse(new File(dir, "ad2.dat").exists());
	}

	@Test
	public void pastOrMissingEndDatesArePruned() throws Exception {
		// Of the three stored entries, only keep.dat has a future end date. The past one and the
		// blank one are dropped from both the list and the folder.
		store(now, fd("old.dat", String.valueOf(now - 1000)), fd("keep.dat", String.valueOf(now + DAY)), fd("blank.dat", ""));
		assertEquals(asList(AREADY), create("keep.dat", now + DAY, 5, 1));
		assertEquals(asList("keep.dat"), names());
		assertEquals(asList("keep.dat"), asList(dir.list()));
	}

	@Test
	public void listIsRebuiltFromTheFolderWhenTheyDiffer() throws Exception {
		// gone.dat is deleted from the folder and a stray z.dat is added, so list and folder
		// disagree.
		store(now, fd("a.dat", String.valueOf(now + 9 * DAY)), fd("gone.dat", String.valueOf(now + 9 * DAY)));
		new File(dir, "gone.dat").delete();
		write(new File(dir, "z.dat"), "stray");
		assertEquals(asList(AREADY), create("a.dat", now + 9 * DAY, 5, 1));
		List<String> names = names();
		Collections.sort(names);
		// The rebuilt list follows the folder: gone.dat is dropped and z.dat is taken in.
		assertEquals(asList("a.dat", "z.dat"), names);
		long end = Long.parseLong(stored().get(names().indexOf("z.dat")).getEndDate());
		// An entry taken in from the folder gets an end date about one day ahead; a minute of
		// slack covers the test's run time.
		assertTrue(Math.abs(end - now - DAY) < 60000);
	}

	@Test
	public void resetClearsFolderAndListOnlyAfterSevenDays() throws Exception {
		// A list saved six days ago is kept, along with its file.
		store(now - 6 * DAY, fd("old.dat", String.valueOf(now + 9 * DAY)));
		assertEquals(asList(AREADY), create("old.dat", now + 9 * DAY, 5, 1));
		assertTrue(new File(dir, "old.dat").exists());

		// Saved eight days ago, the list is past the seven-day limit, so folder and list are
		// emptied before new.dat is downloaded.
		store(now - 8 * DAY, fd("old.dat", String.valueOf(now + 9 * DAY)));
		assertEquals(asList(DOWNLOAD, SUCCESS), create("new.dat", now + DAY, 5, 2));
		await(() -> names().contains("new.dat"));
		assertFalse(new File(dir, "old.dat").exists());
		assertEquals(asList("new.dat"), names());
	}

	@Test
	public void oldestEntriesGoWhenTheCountLimitIsReached() throws Exception {
		String end = String.valueOf(now + DAY);
		// Four entries with a limit of 2: after the download, the list holds the new entry first
		// and then f1.dat, and the files for f2 to f4 are gone.
		store(now, fd("f1.dat", end), fd("f2.dat", end), fd("f3.dat", end), fd("f4.dat", end));
		assertEquals(asList(DOWNLOAD, SUCCESS), create("n.dat", now + DAY, 2, 2));
		await(() -> names().contains("n.dat"));
		assertEquals(asList("n.dat", "f1.dat"), names());
		assertFalse(new File(dir, "f2.dat").exists() || new File(dir, "f3.dat").exists() || new File(dir, "f4.dat").exists());
		// A second create of n.dat at the same limit is answered AREADY and leaves only n.dat in
		// the list.
		assertEquals(asList(AREADY), create("n.dat", now + DAY, 2, 1));
		assertEquals(asList("n.dat"), names());
	}

	@Test
	public void cancelledDownloadFailsAndLeavesNoFileEvenWithoutStateListener() throws Exception {
		DownloadData data = new DownloadData();
		data.setUrl(base + "c.dat");
		data.setFileName("c.dat");
		// The thread is driven directly, with a main-looper Handler for its result posts and no
		// state listener.
		DownloadThread thread = new DownloadThread(app, data, new Handler());
		thread.setListener(listener, null);
		// Cancel is requested before start, so the run ends with OTHEREXCEPTION and no file. The
		// join and then an idle let the posted result reach the listener.
		thread.requestCancel();
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(OTHEREXCEPTION), events);
		assertFalse(new File(dir, "c.dat").exists());
	}

	@Test
	public void namesLeavingTheFolderAreNeitherDeletedReportedNorWritten() throws Exception {
		File victim = new File(app.getFilesDir(), "victim.dat");
		File outside = new File(app.getFilesDir(), "outside.dat");
		write(outside, "keep");
		// A stored name that climbs out of the folder, with the long-past end date "1", is pruned
		// from the list without deleting the file it points to.
		store(now, fd("../victim.dat", "1"));

		// A requested name that leaves the folder reports DOWNLOAD then OTHEREXCEPTION. The file
		// outside keeps its text and the list stays empty.
		assertEquals(asList(DOWNLOAD, OTHEREXCEPTION), create("../outside.dat", now + DAY, 5, 2));
		assertTrue(victim.exists());
		assertEquals("keep", new String(Files.readAllBytes(outside.toPath()), "UTF-8"));
		assertTrue(names().isEmpty());
	}
}
