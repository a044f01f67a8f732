package jp.co.mitenex.voicesupplement.activity;

import static jp.co.mitenex.android.voicesupplement2.R.drawable.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import contentserver.ContentServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.TestSupport;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.iab.app_mart.AppmartHelper;
import jp.co.mitenex.voicesupplement.iab.google.play.IabHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();
	Preference p = new Preference(app);
	/**
	 * Set only by tests that serve files; clear() skips it while null.
	 */
	ContentServer server;

	/**
	 * Both stores are static, so without clearing them one test's recorded purchases would show up
	 * in the next.
	 */
	@After
	public void clear() {
		IabHelper.STORE.clear();
		AppmartHelper.STORE.clear();
		if (server != null) server.stop();
	}

	StoreActivity open(int vol) {
		p.setPackageId(vol);
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(StoreActivity a, int i) {
		ListView l = a.findViewById(R.id.listView);
		// Item i sits at adapter position i + 1; position 0 is skipped here and in states().
		return l.getAdapter().getView(i + 1, null, l);
	}

	/** background of the row's shown button (0: none) */
	static int state(View row) {
		View b = row.findViewById(R.id.buyBtn);
		// If the buy button is hidden, the purchased view is checked instead. The result is 0 when
		// that is hidden too, or else the drawable resource its background came from, e.g.
		// btn_bought.
		b = b.getVisibility() == View.VISIBLE ? b : row.findViewById(R.id.purchased);
		return b.getVisibility() == View.VISIBLE ? shadowOf(b.getBackground()).getCreatedFromResId() : 0;
	}

	static int[] states(StoreActivity a) {
		// One slot per item: the count minus the skipped position 0.
		int[] s = new int[((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() - 1];
		for (int i = 0; i < s.length; i++) s[i] = state(row(a, i));
		return s;
	}

	static void click(StoreActivity a, int i) {
		row(a, i).findViewById(R.id.buyBtn).performClick();
		idle();
	}

	static String dialogTitle() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	@Test
	public void rowsShowTheStateTheirFlagsGive() {
		// Flags here come from Preference alone, not the billing stores; the array pins the state
		// of each of volume 8's six rows.
		p.purchase("hikari_cyan");
		p.purchase("hikari_platinum");
		p.purchase("hikari_miracle");
		p.markSubpackageDownloaded(8, 107);
		StoreActivity a = open(8);
		assertArrayEquals(new int[] {btn_buy, btn_bought, btn_buy, btn_buy, btn_download, btn_bought}, states(a));
		for (int i = 0; i < 6; i++)
			assertEquals(Volumes.getShopItems(8).get(i).getNormalResrc(), shadowOf(((ImageView) row(a, i).findViewById(R.id.suppleImage)).getDrawable()).getCreatedFromResId());
		// Volume 9's last row shows send until markValidated(69) makes it verified.
		assertArrayEquals(new int[] {btn_buy, btn_buy, btn_buy, btn_buy, btn_send}, states(open(9)));
		p.markValidated(69);
		assertArrayEquals(new int[] {btn_buy, btn_buy, btn_buy, btn_buy, btn_verified}, states(open(9)));
	}

	static Object field(StoreActivity a, String name) throws Exception {
		Field f = StoreActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	@Test
	public void buyingEndsUnpaidThroughTheInstallersBilling() throws Exception {
		// Gold is recorded only in the Appmart store and silver only in the Google Play store, so
		// the rows show which stores the activity consults.
		AppmartHelper.STORE.purchases.add("kazuma_gold");
		IabHelper.STORE.purchases.add("kazuma_silver");
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		StoreActivity a = open(7);
		assertNull(field(a, "mAppmartHelper"));
		click(a, 0);
		assertFalse(p.hasPurchase("kazuma_yellow"));
		assertArrayEquals(new int[] {btn_buy, btn_buy, btn_bought, btn_buy}, states(a));

		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "other");
		a = open(7);
		// Any other installer gets an Appmart helper, and the purchases of both stores show bought
		// (rows 2 and 3).
		assertNotNull(field(a, "mAppmartHelper"));
		click(a, 0);
		assertFalse(p.hasPurchase("kazuma_yellow"));
		assertArrayEquals(new int[] {btn_buy, btn_buy, btn_bought, btn_bought}, states(a));
	}

	void serve(String path, int ext, int in) throws Exception {
		// Serves a zip holding a folder entry and a 3000-byte file, split at half its length L:
		// path_0 holds bytes [0, L/2) and path_1 holds [L/2, L). freeSpace gives the outside and
		// the inside amounts.
		TestSupport.runTasksInline();
		TestSupport.freeSpace(ext, in);
		File root = tmp.newFolder();
		server = TestSupport.startServer(root);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("vol8_genre106/"));
			zip.putNextEntry(new ZipEntry("vol8_genre106/platinum.mp3"));
			zip.write(new byte[3000]);
		}
		byte[] b = bytes.toByteArray();
		TestSupport.write(root, path + "_0", Arrays.copyOf(b, b.length / 2));
		TestSupport.write(root, path + "_1", Arrays.copyOfRange(b, b.length / 2, b.length));
	}

	@Test
	public void boughtSubpackageDownloads() throws Exception {
		serve("download/vol8_genre106", 200, 200);
		// The purchase is recorded only in the Google Play store, yet row 4 shows download rather
		// than buy.
		IabHelper.STORE.purchases.add("hikari_platinum");
		StoreActivity a = open(8);
		assertEquals(btn_download, state(row(a, 4)));
		click(a, 4);
		assertEquals("ダウンロード完了", dialogTitle());
		// The file lands directly in the volume folder, without the zip's vol8_genre106 folder.
		assertEquals(btn_bought, state(row(a, 4)));
		assertTrue(new File(Common.getVolPath(a, 8), "platinum.mp3").isFile());
	}

	@Test
	public void subpackageDownloadFailuresAndInternalStorage() throws Exception {
		serve("download/vol8_genre106", 50, 50);
		p.purchase("hikari_platinum");
		p.purchase("hikari_miracle");
		StoreActivity a = open(8);
		click(a, 4);
		// With 50 free outside and inside, the download ends in the no-space dialog and the row
		// stays download.
		assertEquals("容量不足", dialogTitle());
		assertEquals(btn_download, state(row(a, 4)));

		TestSupport.freeSpace(200, 200);
		// Nothing is served for row 5's subpackage, so it ends in the connection failure dialog.
		click(a, 5);
		assertEquals("接続に失敗しました", dialogTitle());
		assertEquals(btn_download, state(row(a, 5)));

		// There is too little space outside but enough inside, so the volume goes to the files
		// dir. The existing voice.mp3 stays beside the new platinum.mp3.
		TestSupport.freeSpace(50, 200);
		File vol = new File(a.getFilesDir(), "vol8");
		new File(vol, "voice.mp3").mkdirs();
		click(a, 4);
		assertEquals(btn_bought, state(row(a, 4)));
		for (String f : new String[] {"voice.mp3", "platinum.mp3"}) assertTrue(new File(Common.getVolPath(a, 8), f).exists());
	}

	@Test
	public void codes() throws Exception {
		StoreActivity a = open(9);
		View r = row(a, 4);
		((EditText) r.findViewById(R.id.passcodeInput)).setText("wrong");
		r.findViewById(R.id.buyBtn).performClick();
		assertEquals("シリアルコード認証失敗", dialogTitle());
		assertFalse(p.hasValidated(69));

		// Uppercase, a hyphen, a space and the empty string each get the invalid-passcode toast.
		// The reset makes each assert see only that call's toast.
		for (String bad : new String[] {"ABC", "ab-1", "ab c", ""}) {
			ShadowToast.reset();
			a.startSerialCodeAuthProcess(Supplement.YousukeSpecial, bad);
			assertEquals(a.getString(R.string.invalid_passcode), ShadowToast.getTextOfLatestToast());
		}
		TestSupport.runTasksInline();
		server = TestSupport.startServer(tmp.newFolder());
		ShadowToast.reset();
		// A well-formed code shows no toast. The server has no serials file, so its 403 body,
		// invalid serial, becomes the dialog message.
		a.startSerialCodeAuthProcess(Supplement.YousukeSpecial, "abc123");
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("invalid serial", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void volumeButtons() {
		StoreActivity a = open(10);
		ListView l = a.findViewById(R.id.listView);
		// populateItems creates the item views so the volume buttons can be found by tag. The
		// current volume's own button is disabled.
		shadowOf(l).populateItems();
		assertFalse(l.findViewWithTag("10").isEnabled());
		l.findViewWithTag("7").performClick();
		assertEquals(StoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(7, p.getPackageId());

		// Volume 8 has both its folder and the download flag, so it opens.
		new File(Common.getAppPath(a), "vol8").mkdirs();
		p.download(8);
		l.findViewWithTag("8").performClick();
		assertNotNull(shadowOf(a).getNextStartedActivity());
		assertEquals(8, p.getPackageId());

		File vol9 = new File(Common.getAppPath(a), "vol9");
		vol9.mkdirs();
		// Volume 9 first has its folder without the flag, then gets the flag as well. Neither time
		// does it open: the id stays 8 and the dialog offers a download. By the end the folder is
		// gone.
		for (int i = 0; i < 2; i++) {
			ShadowDialog.reset();
			l.findViewWithTag("9").performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals(8, p.getPackageId());
			assertEquals(a.getString(R.string.file_not_exist_title), dialogTitle());
			assertEquals(a.getString(R.string.download), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText());
			p.download(9);
		}
		assertFalse(vol9.exists());
	}
}
