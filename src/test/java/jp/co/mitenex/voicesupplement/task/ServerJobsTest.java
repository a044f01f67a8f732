/*
 * Robolectric tests of the app's server jobs: the top order list and covers fetched at launch,
 * volume and subpackage downloads in parts, the version check and serial auth. Each test writes
 * files under the temp folder, and the ContentServer started in setUp answers them at the same
 * paths. The test then drives activities or tasks and asserts on stored preferences, extracted
 * files, dialogs and the server's debug.log. The server is stopped after each test.
 */
package jp.co.mitenex.voicesupplement.task;

import static android.content.DialogInterface.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import contentserver.ContentServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.TestSupport;
import jp.co.mitenex.voicesupplement.activity.LauncherActivity;
import jp.co.mitenex.voicesupplement.activity.SeriesSelectActivity;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File root;
	ContentServer server;
	Preference pref;

	@Before
	public void setUp() throws IOException {
		root = tmp.getRoot();
		// Each test gets its own server on its own temp folder.
		server = TestSupport.startServer(root);
		TestSupport.runTasksInline();
		TestSupport.playableMedia();
		pref = new Preference(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void put(String path, String s) throws IOException {
		TestSupport.write(root, path, s.getBytes());
	}

	/** A zip of one file (no entry: bytes that are no zip) served in n parts name0.., the last one only when last */
	void parts(String name, int n, String entry, boolean last) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry(entry));
			z.write(new byte[500]);
		}
		// An empty entry name swaps in 99 bytes that are no zip, so extraction fails.
		byte[] zip = entry.isEmpty() ? new byte[99] : b.toByteArray();
		// Part i holds bytes [i*L/n, (i+1)*L/n), e.g. L = 99 and n = 7 give 0-14, 14-28, … 84-99.
		// Without last, the final part is not written and fetching it gets a 404.
		for (int i = 0; i < (last ? n : n - 1); i++) {
			TestSupport.write(root, "download/" + name + i, Arrays.copyOfRange(zip, i * zip.length / n, (i + 1) * zip.length / n));
		}
	}

	static String today() {
		LocalDate d = LocalDate.now();
		// Slash-joined, with no zero padding; this is the key the launcher stores the list under.
		return d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth();
	}

	static SeriesSelectActivity select(Intent i) {
		return Robolectric.buildActivity(SeriesSelectActivity.class, i).setup().get();
	}

	static ViewGroup pager(SeriesSelectActivity s) {
		// The tests read its child count as the number of series the screen shows.
		return (ViewGroup) ((ViewGroup) s.findViewById(R.id.FrameLayout1)).getChildAt(0);
	}

	static ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs what the click posted, so the next dialog is in place.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String log() throws IOException {
		// The rest of each debug/ path the server got, one per line.
		return Files.readString(new File(root, "debug.log").toPath());
	}

	@Test
	public void launchStoresTodaysListAndCoversThatSeriesSelectShows() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		TestSupport.write(root, "c.png", png.toByteArray());
		// Quotes become double quotes and @ becomes the full URL of c.png, giving three entries of
		// types 0, 1 and 2.
		String list = "[{'no':0,'image':'@','android_url':'10','type':0},{'no':1,'image':'@','android_url':'http://a.example/','type':1},{'no':2,'image':'@','android_url':'x','type':2}]"
				.replace('\'', '"').replace("@", Common.SERVER_URL + "c.png");
		put("top_order_list", list);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(list, pref.getTopOrdered(today()));
		File dir = new File(launcher.getApplicationInfo().dataDir, "COVER_TEMP");
		File last = new File(dir, "@COVER#2.jpg");
		// Polls up to 200 × 50 ms = 10 s for the last cover to get content.
		for (int i = 0; i < 200 && last.length() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(last.length() > 0);
		assertTrue(new File(dir, "@COVER#1.jpg").length() > 0);
		// Entries 1 and 2 get cover files; entry 0 does not.
		assertFalse(new File(dir, "@COVER#0.jpg").exists());

		// Advancing 2 s lets the launcher start its next activity. SeriesSelectActivity is built
		// from that activity's intent and shows the three entries.
		ShadowLooper.idleMainLooper(2000, MILLISECONDS);
		SeriesSelectActivity s = select(shadowOf(launcher).getNextStartedActivity());
		assertEquals(3, pager(s).getChildCount());
		assertNotNull(((BitmapDrawable) s.<ImageView>findViewById(1).getDrawable()).getBitmap());
	}

	@Test
	public void serverErrorOrNoNetworkLeavesBundledList() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// There is no top_order_list file, so the fetch gets a 404, nothing is stored for today
		// and the bundled list of four shows.
		assertNull(pref.getTopOrdered(today()));
		ShadowLooper.idleMainLooper(2000, MILLISECONDS);
		assertEquals(4, pager(select(shadowOf(launcher).getNextStartedActivity())).getChildCount());

		pref.setTopOrdered(today(), "[{\"no\":0,\"image\":\"\",\"android_url\":\"9\",\"type\":0}]");
		// A list stored for today is used, but with no active network the bundled four show
		// despite it.
		assertEquals(1, pager(select(null)).getChildCount());
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(4, pager(select(null)).getChildCount());

		// the 404 above and a server that is not there both reach the listener
		List<String> got = new ArrayList<>();
		TopOrderListDownloadTask.topOrderListener l = new TopOrderListDownloadTask.topOrderListener() {
			public void onFailure(String err) {
				got.add(err);
			}

			public void onSuccess(String json) {
				got.add(json);
			}
		};
		new TopOrderListDownloadTask(launcher).execute(l);
		server.stop();
		new TopOrderListDownloadTask(launcher).execute(l);
		assertEquals(Arrays.asList("disconnect", "disconnect"), got);
	}

	@Test
	public void coverOfNewVolumeDownloadsItAndItsDialogOpensIt() throws Exception {
		// Space outside only; seven parts of a zip holding vol8/title_call_9.mp3.
		TestSupport.freeSpace(100, 0);
		parts("vol8_", 7, "vol8/title_call_9.mp3", true);
		SeriesSelectActivity s = select(null);
		((ViewGroup) ((ViewGroup) s.findViewById(R.id.FrameLayout1)).getChildAt(2)).getChildAt(2).performClick(); // right arrow
		s.findViewById(1).performClick(); // volume 8's cover
		assertEquals(s.getString(R.string.file_not_exist_title), dialog().getTitle());
		// The positive button downloads and extracts the volume, removes vol8.zip and logs a
		// COMPLETE report.
		click(BUTTON_POSITIVE);
		assertEquals("ダウンロード完了", dialog().getTitle());
		assertTrue(pref.hasDownloaded(8));
		assertTrue(new File(Common.getAppPath(s), "vol8/title_call_9.mp3").isFile());
		assertFalse(new File(Common.getAppPath(s), "vol8.zip").exists());
		assertTrue(log(), log().startsWith("COMPLETE,"));
		// The neutral button opens the volume; after 200 ms the cover is animating.
		click(BUTTON_NEUTRAL);
		assertNotNull(s.findViewById(R.id.soundCmBtn));
		ShadowLooper.idleMainLooper(200, MILLISECONDS);
		assertNotNull(s.findViewById(1).getAnimation());
	}

	@Test
	public void volumeDownloadErrorsEachEndInTheirOwnDialog() throws Exception {
		SeriesSelectActivity s = select(null);
		String[] titles = { "接続に失敗しました", "容量不足", "展開失敗" };
		for (int c = 0; c < 3; c++) {
			// Case 0 leaves out the last part (404), case 1 allows 99 outside and inside, and case
			// 2 serves bytes that are no zip. Each case ends in its own dialog without the
			// download flag.
			TestSupport.freeSpace(c == 1 ? 99 : 200, c == 1 ? 99 : 200);
			parts("vol8_", 7, c == 2 ? "" : "vol8/a", c != 0);
			s.showFileNotExistDialog(8);
			click(BUTTON_POSITIVE);
			assertEquals(titles[c], dialog().getTitle());
			assertFalse(pref.hasDownloaded(8));
		}
		// One report per case, in order.
		assertTrue(log(), log().matches("RESPONCE_NOT_OK,[^\n]*\nNO_SPACE,[^\n]*\nEXTRACT_FAILED,[^\n]*\n"));

		// too little outside, enough inside: the volume goes inside
		TestSupport.freeSpace(99, 100);
		parts("vol8_", 7, "vol8/a", true);
		s.showFileNotExistDialog(8);
		click(BUTTON_POSITIVE);
		assertTrue(pref.hasDownloaded(8));
		// The volume path now points into the internal files dir.
		assertEquals(new File(s.getFilesDir(), "vol8").getPath(), Common.getVolPath(s, 8));
		assertTrue(new File(s.getFilesDir(), "vol8/a").isFile());
	}

	@Test
	public void versionUpdaterOffersUpdateOnlyWhenServerIsNewer() throws Exception {
		put("version", "1");
		String update = select(null).getString(R.string.update_title);
		assertNotEquals(update, dialog().getTitle());
		// Version 1 offers no update; 2 with a trailing newline does.
		put("version", "2\n");
		SeriesSelectActivity s = select(null);
		assertEquals(update, dialog().getTitle());
		click(BUTTON_POSITIVE);
		// The positive button opens a market: URI.
		assertEquals("market", shadowOf(s).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void serialAuthDownloadsSubpackageOnlyForListedSerial() throws Exception {
		TestSupport.freeSpace(200, 200);
		// Only abc123 is listed, so the server answers 403 with invalid serial for any other
		// serial.
		put("serials", "abc123\n");
		parts("vol8_genre106_", 2, "vol8_genre106/v.mp3", true);
		SeriesSelectActivity s = select(null);
		List<String> got = new ArrayList<>();
		SerialAuthDownloadTask.SerialAuthListener l = new SerialAuthDownloadTask.SerialAuthListener() {
			public void onSuccess() {
				got.add("ok");
			}

			public void onFailure(String m) {
				got.add(m);
			}
		};
		// An unlisted serial reaches onFailure with the server's message, and no subpackage is
		// marked.
		new SerialAuthDownloadTask(s, "zzz", 8, 106).execute(l);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("invalid serial"), got);
		assertFalse(pref.hasDownloadedSubpackage(8, 106));
		// The listed serial succeeds. v.mp3 lands straight in the volume folder, and the extracted
		// vol8_genre106 folder does not stay in the app path.
		new SerialAuthDownloadTask(s, "abc123", 8, 106).execute(l);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("invalid serial", "ok"), got);
		assertTrue(pref.hasDownloadedSubpackage(8, 106));
		assertTrue(new File(Common.getVolPath(s, 8), "v.mp3").isFile());
		assertFalse(new File(Common.getAppPath(s), "vol8_genre106").exists());
	}
}
