/*
 * Robolectric tests for the playlist screen of the current volume. put writes playlists through
 * PlayListManager for volume 7 before the activity starts. row populates the ListView, because
 * Robolectric does not lay it out. ok fills the edit overlay and ends its close animation by hand.
 * Label and supplement images are checked by the resource id each drawable was created from.
 */
package jp.co.mitenex.voicesupplement.activity;

import static jp.co.mitenex.voicesupplement.entity.PlayListManager.*;
import static jp.co.mitenex.voicesupplement.entity.Voices.Voice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import java.util.Arrays;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.TestSupport;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MedicineBoxTest {
	MedicineBoxActivity a;

	MedicineBoxActivity start() {
		return a = Robolectric.buildActivity(MedicineBoxActivity.class).setup().get();
	}

	PlayListManager pm(int vol) {
		return new PlayListManager(RuntimeEnvironment.getApplication(), vol);
	}

	/**
	 * Each voice is added to the playlist just appended, found at index size - 1.
	 */
	void put(String title, int label, int supple, Voices.Voice... vs) {
		PlayListManager m = pm(7);
		PlayList p = new PlayList();
		p.setTitle(title);
		p.setLabelColor(label);
		p.setSuppleColor(supple);
		m.addPlayList(p);
		for (Voices.Voice v : vs) m.addVoice(m.getPlayListArray().size() - 1, v);
	}

	View row(int i) {
		ListView l = a.findViewById(R.id.listView);
		shadowOf(l).populateItems();
		return l.getChildAt(i);
	}

	int img(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	String text(MedicineBoxActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The overlay is the grandparent of the title field, and its visibility shows whether the
	 * editor is open.
	 */
	View overlay() {
		return (View) a.findViewById(R.id.editTitle).getParent().getParent();
	}

	/** Fills the open overlay and presses OK; the close animation ends as Android would end it. */
	void ok(String title, int labels, int supples) {
		((EditText) a.findViewById(R.id.editTitle)).setText(title);
		while (labels-- > 0) a.findViewById(R.id.editLabelImage).performClick();
		while (supples-- > 0) a.findViewById(R.id.editSuppleImage).performClick();
		((ViewGroup) a.findViewById(R.id.editTitle).getParent()).getChildAt(3).performClick();
		// The overlay is hidden only when the close animation ends, so this call must come before
		// the GONE check.
		a.onAnimationEnd(a.closeEditAnim);
		assertEquals(View.GONE, overlay().getVisibility());
	}

	void assertRow(View r, int label, int supple, String title, String count) {
		assertEquals(LABEL_RESRC_IDS[label], img(r, R.id.plLabelImage));
		assertEquals(SUPPLE_RESRC_IDS[supple], img(r, R.id.plSuppleImage));
		assertEquals(title, text(r, R.id.plTitleText));
		assertEquals(count, text(r, R.id.plCountText));
	}

	@Test
	public void listShowsLabelSuppleTitleAndCount() {
		// The count column reads voices/10, for example 3/10 for three voices.
		put("Morning", 2, 5, Kazuma3, Kazuma1, Kazuma2);
		put("Night", 3, 7);
		start();
		assertRow(row(0), 2, 5, "Morning", "3/10");
		assertRow(row(1), 3, 7, "Night", "0/10");
		assertEquals(View.GONE, row(0).findViewById(R.id.deleteBtn).getVisibility());
	}

	@Test
	public void plusCreatesPlayListUntilTheMaximum() {
		start().findViewById(R.id.addBtn).performClick();
		assertEquals(View.VISIBLE, overlay().getVisibility());
		// Starting from colour 0, one label tap and two supplement taps give label 1 and
		// supplement 2.
		ok("Morning", 1, 2);
		assertRow(row(0), 1, 2, "Morning", "0/10");
		a.findViewById(R.id.addBtn).performClick();
		// Cancelling a new playlist must not add one.
		a.onEditCancel(null);
		assertEquals(1, pm(7).getPlayListArray().size());
		for (int i = 1; i < MAX_PLAY_LIST; i++) {
			assertEquals(View.VISIBLE, a.findViewById(R.id.addBtn).getVisibility());
			a.findViewById(R.id.addBtn).performClick();
			assertEquals("", text(a, R.id.editTitle));
			// Each opening starts with an empty title. Tapping a full cycle plus 3 labels and plus
			// 1 supplement wraps them to 3 and 1. Row 0 is "Morning" and rows 1 to MAX_PLAY_LIST -
			// 1 hold P1 onward, so a last row of "P4" means the maximum is 5.
			ok("P" + i, LABEL_RESRC_IDS.length + 3, SUPPLE_RESRC_IDS.length + 1);
		}
		assertRow(row(MAX_PLAY_LIST - 1), 3, 1, "P4", "0/10");
		// At the maximum the plus button becomes INVISIBLE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.addBtn).getVisibility());
	}

	@Test
	public void editModeEditsAndDeletesRows() {
		// Playlist i gets label i % 4 and supplement i, so row 2 starts at 2 and 2, and one tap of
		// each in the editor gives 3 and 3.
		for (int i = 0; i < MAX_PLAY_LIST; i++) put("P" + i, i % 4, i, Kazuma1);
		start();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.addBtn).getVisibility());
		a.findViewById(R.id.editBtn).performClick();
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.deleteBtn).getVisibility());
		row(2).findViewById(R.id.plLabelImage).performClick();
		assertEquals(View.VISIBLE, overlay().getVisibility());
		assertEquals("P2", text(a, R.id.editTitle));
		assertEquals(LABEL_RESRC_IDS[2], img(overlay(), R.id.editLabelImage));
		assertEquals(SUPPLE_RESRC_IDS[2], img(overlay(), R.id.editSuppleImage));
		ok("Renamed", 1, 1);
		assertRow(row(2), 3, 3, "Renamed", "1/10");
		// In edit mode a row tap opens the editor instead of starting playback.
		assertNull(shadowOf(a).getNextStartedActivity());
		PlayList p = pm(7).getPlayListArray().get(2);
		assertEquals("Renamed", p.getTitle());
		assertEquals(3, p.getSuppleColor());
		// Deleting row 1 moves "Renamed" up to row 1 and frees a slot, so the plus button shows
		// again.
		row(1).findViewById(R.id.deleteBtn).performClick();
		assertEquals("Renamed", text(row(1), R.id.plTitleText));
		assertEquals(View.VISIBLE, a.findViewById(R.id.addBtn).getVisibility());
		assertEquals("P0", pm(7).getPlayListArray().get(0).getTitle());
		assertEquals(MAX_PLAY_LIST - 1, pm(7).getPlayListArray().size());
		a.findViewById(R.id.editBtn).performClick();
		assertEquals(View.GONE, row(0).findViewById(R.id.deleteBtn).getVisibility());
	}

	@Test
	public void rowPlaysItsVoicesInOrder() {
		TestSupport.playableMedia();
		put("A", 0, 0, Kazuma1);
		put("B", 0, 0, Kazuma3, Kazuma1);
		start();
		row(1).findViewById(R.id.plLabelImage).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Arrays.asList(Kazuma3, Kazuma1), next.getSerializableExtra(BaseActivity.EXTRA_VOICES));
		PlayVoiceActivity p = Robolectric.buildActivity(PlayVoiceActivity.class, next).setup().get();
		assertEquals("Voice line 3", ((TextView) p.findViewById(R.id.voiceWords)).getText().toString());
		ShadowLooper.idleMainLooper(TestSupport.CLIP_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("Voice line 1", ((TextView) p.findViewById(R.id.voiceWords)).getText().toString());
	}

	@Test
	public void playListsAreKeptPerVolumeAcrossRestarts() {
		start().findViewById(R.id.addBtn).performClick();
		ok("Seven", 2, 3);
		start();
		assertRow(row(0), 2, 3, "Seven", "0/10");
		new Preference(a).setPackageId(8);
		start();
		assertNull(row(0));
		a.findViewById(R.id.addBtn).performClick();
		ok("Eight", 0, 0);
		assertEquals("Seven", pm(7).getPlayListArray().get(0).getTitle());
		assertEquals(1, pm(7).getPlayListArray().size());
		assertEquals("Eight", pm(8).getPlayListArray().get(0).getTitle());
	}
}
