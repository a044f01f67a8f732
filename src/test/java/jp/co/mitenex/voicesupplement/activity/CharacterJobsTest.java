/*
 * Robolectric tests for the character, profile, supplement select, voice playback and album
 * screens. setUp makes every clip last CLIP_MS, so idle() advances the main looper by one clip and
 * fires its completion. vol() makes a volume current and downloaded and creates its folder, so
 * audio sources can be compared against file paths. Navigation is checked by popping started
 * intents in order, so each next() call must match the order in which the screen starts
 * activities.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.TestSupport;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices.Voice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CharacterJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Preference pref = new Preference(app);

	@Before
	public void setUp() {
		TestSupport.playableMedia();
	}

	/**
	 * Returns the volume folder with a trailing slash so clip file names can be appended directly.
	 */
	private String vol(int v) {
		pref.setPackageId(v);
		pref.download(v);
		File d = new File(Common.getVolPath(app, v));
		d.mkdirs();
		return d.getPath() + "/";
	}

	/**
	 * One clip length is enough for a single playback to complete and its completion handler to
	 * run.
	 */
	private static void idle() {
		ShadowLooper.idleMainLooper(TestSupport.CLIP_MS, TimeUnit.MILLISECONDS);
	}

	private static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent it returns, so repeated calls walk through the
		// starts in order. If nothing was started, the next line fails on null.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Takes Object so it can accept the untyped result of ReflectionHelpers.getField.
	 */
	private static DataSource src(Object player) {
		return shadowOf((MediaPlayer) player).getDataSource();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static List<Voice> voices(Intent i) {
		return (List<Voice>) i.getSerializableExtra(BaseActivity.EXTRA_VOICES);
	}

	@Test
	public void characterSelectOfVolume7() {
		// No vol() call is made, so the default volume 7 is used. Each tab tap must start exactly
		// the checked screen, and only the profile is built further.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		click(a, R.id.tabAlbum);
		next(a, AlbumActivity.class);
		click(a, R.id.tabStore);
		next(a, StoreActivity.class);
		click(a, R.id.profileSelect1);
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, next(a, ProfileActivity.class)).setup().get();
		click(p, R.id.suppleBtn);
		// The profile's supplement button navigates only after its clip completes, hence the idle
		// before the check.
		idle();
		next(p, SuppleSelectActivity.class);
		click(p, R.id.tabChara);
		next(p, MainActivity.class);

		// The character tap below is checked after the activity has been paused and resumed.
		c.pause().resume();
		View chara = a.findViewById(R.id.charaSelect1);
		chara.performClick();
		// The tap disables the button and starts playback, and the next screen waits for the clip
		// to end.
		assertFalse(chara.isEnabled());
		assertTrue(a.player.isPlaying());
		assertNull(shadowOf(a).getNextStartedActivity());
		idle();
		next(a, SuppleSelectActivity.class);
		click(a, R.id.tabChara);
		// The character tab goes back to series select with CLEAR_TOP set and finishes this
		// activity.
		assertTrue((next(a, SeriesSelectActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void characterOfOtherVolumePlaysFromItsFolder() {
		// For volume 8 the first slot holds Hikari, whose character id is 9, so the clip is
		// character_select_9.mp3 in that volume's folder.
		String d = vol(8);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View chara = a.findViewById(R.id.charaSelect1);
		assertEquals(Characters.Character.Hikari, chara.getTag());
		chara.performClick();
		assertEquals(9, pref.getCharaId());
		assertEquals(DataSource.toDataSource(d + "character_select_9.mp3"), src(a.player));
		idle();
		next(a, SuppleSelectActivity.class);
	}

	@Test
	public void profileScalesImageAndPlaysFromFolder() {
		// The profile bitmap is scaled to the screen width. mx[0] is the x scale, so scale times
		// bitmap width must equal screenWidth within half a pixel, and mx[4] equal to mx[0] shows
		// the scale is uniform.
		String d = vol(10);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m, R.id.profileSelect1);
		ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, next(m, ProfileActivity.class)).setup().get();
		ImageView iv = a.findViewById(R.id.profileImage);
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertTrue(b.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.profile_ritsu)));
		float[] mx = new float[9];
		iv.getImageMatrix().getValues(mx);
		assertEquals(a.screenWidth, mx[0] * b.getWidth(), 0.5);
		assertEquals(mx[0], mx[4], 0);
		Bitmap t = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.profileTitleImage)).getDrawable()).getBitmap();
		assertTrue(t.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.v2title_profile)));
		View btn = a.findViewById(R.id.suppleBtn);
		btn.performClick();
		assertFalse(btn.isEnabled());
		MediaPlayer player = a.player;
		assertEquals(DataSource.toDataSource(d + "character_select_11.mp3"), src(player));
		idle();
		next(a, SuppleSelectActivity.class);
		// Once its clip completes, the profile's player has been released and is in the END state.
		assertEquals(State.END, shadowOf(player).getState());
	}

	@Test
	public void supplementSelectEnablesPlayableAndNeverRepeats() {
		// Volume 8 with character 9, three purchased supplement SKUs and subpackage 106 downloaded
		// gives seven rows with the enabled pattern below.
		vol(8);
		pref.setCharaId(9);
		for (String sku : new String[] { Supplements.SKU_HIKARI_PURPLE, Supplements.SKU_HIKARI_PLATINUM, Supplements.SKU_HIKARI_MIRACLE })
			pref.purchase(sku);
		pref.markSubpackageDownloaded(8, 106);
		SuppleSelectActivity a = Robolectric.buildActivity(SuppleSelectActivity.class).setup().get();
		LinearLayout l = a.findViewById(R.id.suppleLayout);
		assertEquals(7, l.getChildCount());
		boolean[] on = { true, true, false, false, false, true, false };
		for (int i = 0; i < 7; i++)
			assertEquals(on[i], l.getChildAt(i).isEnabled());
		Voice last = null;
		// Sixty taps on the first row each send one voice of supplement 59, and no tap repeats the
		// voice chosen just before it.
		for (int i = 0; i < 60; i++) {
			l.getChildAt(0).performClick();
			List<Voice> vs = voices(next(a, PlayVoiceActivity.class));
			assertEquals(1, vs.size());
			assertEquals(59, vs.get(0).getSuppleId());
			assertNotEquals(last, vs.get(0));
			last = vs.get(0);
		}
		// With character 10 the first row is disabled.
		pref.setCharaId(10);
		l = Robolectric.buildActivity(SuppleSelectActivity.class).setup().get().findViewById(R.id.suppleLayout);
		assertFalse(l.getChildAt(0).isEnabled());
	}

	@Test
	public void voiceScreenPlaysEachFromFolderWithWords() {
		// The first voice is shown and marked played at once, and the second only after the first
		// clip completes. The screen finishes after the last clip.
		String d = vol(9);
		Intent i = new Intent(app, PlayVoiceActivity.class).putExtra(BaseActivity.EXTRA_VOICES,
				new ArrayList<>(List.of(Voice.Yousuke1, Voice.Yousuke12)));
		PlayVoiceActivity a = Robolectric.buildActivity(PlayVoiceActivity.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		assertEquals("Yousuke", text(root, R.id.voiceCharaName));
		assertEquals("Voice line 1", text(root, R.id.voiceWords));
		assertTrue(pref.hasPlayed(Voice.Yousuke1));
		assertFalse(pref.hasPlayed(Voice.Yousuke12));
		assertEquals(DataSource.toDataSource(d + "10_001.mp3"), src(ReflectionHelpers.getField(a, "player")));
		idle();
		assertEquals("Voice line 12", text(root, R.id.voiceWords));
		assertTrue(pref.hasPlayed(Voice.Yousuke12));
		assertEquals(DataSource.toDataSource(d + "10_012.mp3"), src(ReflectionHelpers.getField(a, "player")));
		assertFalse(a.isFinishing());
		idle();
		assertTrue(a.isFinishing());
		// An empty voice list finishes the screen as soon as it is set up.
		i.putExtra(BaseActivity.EXTRA_VOICES, new ArrayList<Voice>());
		assertTrue(Robolectric.buildActivity(PlayVoiceActivity.class, i).setup().get().isFinishing());
	}

	@Test
	public void volumeSevenVoicesPlayFromTheAppOnAFreshInstall() {
		String path = Common.getVolPath(app, 7) + "/";
		Intent i = new Intent(app, PlayVoiceActivity.class).putExtra(BaseActivity.EXTRA_VOICES,
				new ArrayList<>(List.of(Voice.Kazuma3, Voice.Kazuma110)));
		PlayVoiceActivity a = Robolectric.buildActivity(PlayVoiceActivity.class, i).setup().get();
		for (Voice v : List.of(Voice.Kazuma3, Voice.Kazuma110)) {
			MediaPlayer p = ReflectionHelpers.getField(a, "player");
			assertEquals(State.STARTED, shadowOf(p).getState());
			assertNotEquals(DataSource.toDataSource(path + v.voiceFileName() + ".mp3"), src(p));
			idle();
		}
		assertTrue(a.isFinishing());
		assertFalse(new File(path).exists());
		for (Voice v : Voice.values())
			if (v.getCharaId() == 8)
				assertEquals(v.name(), State.PREPARED, shadowOf(Common.createPreparedMediaPlayer(app, 7, v.voiceFileName() + ".mp3")).getState());
	}

	@Test
	public void albumListsPlayedVoices() {
		pref.setPlayed(Voice.Kazuma1);
		pref.setPlayed(Voice.Kazuma12);
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		assertEquals("Kazuma 2/110", text(a.getWindow().getDecorView(), R.id.albumTitle));
		ListView lv = a.listView;
		assertEquals("Voice line 1", text(lv.getChildAt(1), R.id.voiceText));
		assertEquals("Not played yet", text(lv.getChildAt(2), R.id.voiceText));
		assertTrue(lv.getAdapter().isEnabled(1));
		assertFalse(lv.getAdapter().isEnabled(2));
		shadowOf(lv).performItemClick(0);
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(lv).performItemClick(1);
		assertEquals(List.of(Voice.Kazuma1), voices(next(a, PlayVoiceActivity.class)));

		((ViewGroup) lv.getParent()).getChildAt(2).performClick();
		// The third child of the list's parent opens the help dialog.
		assertEquals(a.getString(R.string.dialogHelpMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The right segment opens the medicine box and clears the segment selection to -1.
		click(a, R.id.seg_right);
		next(a, MedicineBoxActivity.class);
		assertEquals(-1, a.segController.getCheckedRadioButtonId());
	}

	/**
	 * onItemLongClick must return true, meaning the press was consumed, before the dialog it
	 * showed is returned.
	 */
	private AlertDialog longPress(AlbumActivity a) {
		ListView lv = a.listView;
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Pressing OK with no playlist selected must leave the closeAddVoiceAnim reference unchanged.
	 * Only after the first playlist's label is selected does OK go ahead.
	 */
	private void addToFirst(AlbumActivity a) {
		assertTrue(a.voiceAddView.isShown());
		shadowOf(a.plListView).populateItems();
		View label = a.plListView.getChildAt(0).findViewById(R.id.plLabelImage), ok = ((ViewGroup) a.plListView.getParent()).getChildAt(1);
		assertFalse(label.isSelected());
		Object anim = a.closeAddVoiceAnim;
		ok.performClick();
		assertSame(anim, a.closeAddVoiceAnim);
		label.performClick();
		assertTrue(label.isSelected());
		ok.performClick();
	}

	@Test
	public void albumLongPressCreatesPlayListAndAdds() {
		pref.setPlayed(Voice.Kazuma1);
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		longPress(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		EditText title = a.findViewById(R.id.editTitle);
		assertTrue(title.isShown());
		title.setText("Box");
		((ViewGroup) title.getParent()).getChildAt(3).performClick();
		assertFalse(a.voiceAddView.isShown());
		a.onAnimationEnd(a.closeEditAnim);
		assertFalse(title.isShown());
		addToFirst(a);
		a.onAnimationEnd(a.closeAddVoiceAnim);
		assertFalse(a.voiceAddView.isShown());
		PlayListManager m = new PlayListManager(app, 7);
		assertEquals("Box", m.getPlayListArray().get(0).getTitle());
		// Kazuma1 is stored as "8_001" in volume 7's playlist data.
		assertEquals("8_001", m.getPlayListArray().get(0).getVoices()[0]);

		// Nine more additions fill the playlist to ten voices.
		for (int i = 1; i < 10; i++)
			m.addVoice(0, Voice.Kazuma1);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A second long press shows no new dialog, because a playlist now exists, and adding to
		// the full playlist shows the full message and keeps the add panel open.
		assertSame(before, longPress(a));
		addToFirst(a);
		assertEquals(a.getString(R.string.dialogFullMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(a.voiceAddView.isShown());
	}
}
