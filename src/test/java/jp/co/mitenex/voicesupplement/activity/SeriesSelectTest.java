/*
 * Robolectric tests for the series select screen, a four-page pager whose pages load their cover
 * views only near the current page. zoom drives the cover tap through its timed steps: the title
 * call is prepared, the cover zooms, the call completes and the overlay shows. Other tests check
 * volume downloads, order entries from preferences, the feedback mail and the first-start
 * announcement.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.TestSupport;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Voices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SeriesSelectTest {
	private Preference pref;

	@Before
	public void setUp() {
		TestSupport.playableMedia();
		pref = new Preference(RuntimeEnvironment.getApplication());
	}

	private static void idle(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static SeriesSelectActivity start() {
		return Robolectric.buildActivity(SeriesSelectActivity.class).setup().get();
	}

	/** 0: pager, 1: feedback button, 2: arrows (left, spacer, right) */
	private static ViewGroup frame(Activity a, int i) {
		return (ViewGroup) fv(a, i);
	}

	private static View fv(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.FrameLayout1)).getChildAt(i);
	}

	private static ViewGroup page(Activity a, int i) {
		return (ViewGroup) frame(a, 0).getChildAt(i);
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Gives the class name for explicit intents, the action for implicit ones, and null when
		// nothing started.
		return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
	}

	/** Taps the cover on the current page: it zooms, plays the title call, then shows the overlay. */
	private static MediaPlayer zoom(SeriesSelectActivity a, int pageNo) {
		// At 199 ms the cover has no animation and the overlay is still hidden. After 1000 ms more
		// the scale animation is set, the title call has completed and the overlay is visible.
		View cover = page(a, pageNo).getChildAt(1);
		cover.performClick();
		View overlay = a.findViewById(R.id.overlay);
		MediaPlayer title = ReflectionHelpers.getField(a, "titleCallPlayer");
		idle(199);
		assertNull(cover.getAnimation());
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(title).getState());
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		idle(1000);
		assertTrue(cover.getAnimation() instanceof ScaleAnimation);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(title).getState());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		return title;
	}

	@Test
	public void arrowsPageAndLoadNeighbours() {
		// Only the current page and its neighbours hold their two child views. On screen 0 page 2
		// is empty, and on screen 2 page 0 is emptied while page 3 loads.
		SeriesSelectActivity a = start();
		View left = frame(a, 2).getChildAt(0), right = frame(a, 2).getChildAt(2);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(2, page(a, 1).getChildCount());
		assertEquals(0, page(a, 2).getChildCount());
		right.performClick();
		right.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(0, page(a, 0).getChildCount());
		assertEquals(2, page(a, 3).getChildCount());
		right.performClick();
		assertEquals(3, ((HorizontalPager) frame(a, 0)).getCurrentScreen());
		assertEquals(View.INVISIBLE, right.getVisibility());
		left.performClick();
		left.performClick();
		assertEquals(1, ((HorizontalPager) frame(a, 0)).getCurrentScreen());
		assertEquals(2, page(a, 0).getChildCount());
		assertEquals(0, page(a, 3).getChildCount());
	}

	@Test
	public void coverShowsTitleCastAndProgress() {
		// Progress counts played voices per volume, 1 of 110 for volume 7 and 1 of 160 for volume
		// 8.
		pref.setPlayed(Voices.Voice.Kazuma1);
		pref.setPlayed(Voices.Voice.Hikari1);
		SeriesSelectActivity a = start();
		assertEquals("Voice Supplement Vol.7\nKazuma\nProgress: 1/110", ((TextView) page(a, 0).getChildAt(0)).getText().toString());
		assertEquals("Voice Supplement Vol.8\nHikari\nProgress: 1/160", ((TextView) page(a, 1).getChildAt(0)).getText().toString());
	}

	@Test
	public void vol7CheckVoiceEndsInMain() {
		// The check button disables itself, plays one clip and only then opens the main screen.
		SeriesSelectActivity a = start();
		zoom(a, 0);
		View check = a.findViewById(R.id.soundCheckBtn);
		check.performClick();
		assertFalse(check.isEnabled());
		assertNull(next(a));
		idle(TestSupport.CLIP_MS);
		assertEquals(MainActivity.class.getName(), next(a));
	}

	@Test
	public void skipGoesToMain() {
		SeriesSelectActivity a = start();
		zoom(a, 0);
		((ViewGroup) a.findViewById(R.id.overlay)).getChildAt(1).performClick();
		// The overlay's second child skips straight to the main screen.
		assertEquals(MainActivity.class.getName(), next(a));
	}

	@Test
	public void vol8CmPlaysAndEnablesButtons() {
		// With volume 8 marked downloaded and its folder present, the title call and the CM clip
		// are played from that folder. The CM button ends the title player and disables both
		// buttons until its clip finishes, and it opens no screen.
		File dir = new File(Common.getVolPath(RuntimeEnvironment.getApplication(), 8));
		dir.mkdirs();
		pref.download(8);
		SeriesSelectActivity a = start();
		frame(a, 2).getChildAt(2).performClick();
		MediaPlayer title = zoom(a, 1);
		assertEquals(DataSource.toDataSource(dir + "/title_call_9.mp3"), shadowOf(title).getDataSource());
		View cm = a.findViewById(R.id.soundCmBtn), check = a.findViewById(R.id.soundCheckBtn);
		cm.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
		MediaPlayer p = ReflectionHelpers.getField(a, "voiceCmPlayer");
		assertEquals(DataSource.toDataSource(dir + "/cm-vol8.mp3"), shadowOf(p).getDataSource());
		assertFalse(cm.isEnabled() || check.isEnabled());
		idle(TestSupport.CLIP_MS);
		assertTrue(cm.isEnabled() && check.isEnabled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		assertNull(next(a));
	}

	@Test
	public void undownloadedVolumeOffersDownloadAndDropsLeftovers() {
		File dir = new File(Common.getVolPath(RuntimeEnvironment.getApplication(), 8));
		dir.mkdirs();
		SeriesSelectActivity a = start();
		frame(a, 2).getChildAt(2).performClick();
		page(a, 1).getChildAt(1).performClick();
		assertFalse(dir.exists());
		assertNull(a.findViewById(R.id.overlay));
		assertEquals(a.getString(R.string.file_not_exist_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void urlAndAdCovers() {
		// The order entries are stored under today's date written as year/month/day without
		// padding. The entry with a web URL opens ACTION_VIEW on tap, and the second entry's tap
		// starts nothing.
		Calendar c = Calendar.getInstance();
		pref.setTopOrdered(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE),
				"[{\"no\":0,\"image\":\"\",\"android_url\":\"http://a.example/x\",\"type\":1},"
						+ "{\"no\":1,\"image\":\"\",\"android_url\":\"mk1\",\"type\":2},"
						+ "{\"no\":2,\"image\":\"\",\"android_url\":\"\",\"type\":3},"
						+ "{\"no\":3,\"image\":\"\",\"android_url\":\"7\",\"type\":0}]");
		SeriesSelectActivity a = start();
		page(a, 0).getChildAt(0).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://a.example/x", i.getDataString());
		page(a, 1).getChildAt(0).performClick();
		assertNull(next(a));
		// the ad entry keeps an empty page, so the volume after it is the last page and opens
		View right = frame(a, 2).getChildAt(2);
		right.performClick();
		right.performClick();
		assertEquals(0, page(a, 2).getChildCount());
		right.performClick();
		assertEquals(3, ((HorizontalPager) frame(a, 0)).getCurrentScreen());
		assertEquals(View.INVISIBLE, right.getVisibility());
		zoom(a, 3);
	}

	@Test
	public void feedbackMailsWithSupportInCc() {
		SeriesSelectActivity a = start();
		fv(a, 1).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertArrayEquals(new String[] { "feedback@app.example" }, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "support@publisher.example" }, i.getStringArrayExtra(Intent.EXTRA_CC));
	}

	@Test
	public void announcementOnlyOnFirstStart() {
		start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.announce),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
