/*
 * Shared base for the app's screens: onCreate loads the saved preferences, the selected volume and
 * that volume's play list manager into protected fields, which subclasses then use. It offers
 * navigation helpers that start other activities, a bottom tab bar sized from a design height, and
 * an overlay editor for play lists. The editor must be added with addMedicineBoxEditView before
 * any showMedicineBoxEditView call. It keeps the edited index and colors in fields until OK writes
 * them through PlayListManager and starts a fade-out, whose end hides the overlay. It also builds
 * simple alert dialogs, one of which starts a volume download.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.task.DownloadAsyncTask;

/** 各画面の共通処理（タブ、画面遷移、お薬箱の編集画面、ダイアログ） */
public class BaseActivity extends Activity implements Animation.AnimationListener, TextView.OnEditorActionListener {
	/** ボイス画面に渡すボイス一覧 */
	public static final String EXTRA_VOICES = "voices";
	/** タブのデザイン上の高さ */
	private static final float TAB_HEIGHT = 50.0f;

	protected Preference pref;
	protected Volumes.Volume volume;
	protected Characters.Character character;
	/**
	 * Bound to the volume id that initData read from preferences.
	 */
	protected PlayListManager plManager;
	protected int screenWidth;
	protected AlertDialog alert;
	/**
	 * Kept so onAnimationEnd can tell the editor's closing fade apart from any other animation
	 * this listener receives.
	 */
	protected Animation closeEditAnim;

	/** お薬箱の編集画面 */
	private View editView;
	/** 編集中のプレイリストの位置（新規は -1） */
	private int editIndex;
	/**
	 * Index into PlayListManager.LABEL_RESRC_IDS, cycled by onEditLabelClick.
	 */
	private int editLabelColor;
	/**
	 * Index into PlayListManager.SUPPLE_RESRC_IDS, cycled by onEditSuppleClick.
	 */
	private int editSuppleColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before a subclass calls setContentView, so pref, volume and plManager are ready in
		// the subclass's own onCreate.
		initData();
	}

	protected void initData() {
		pref = new Preference(this);
		volume = pref.getVolume();
		plManager = new PlayListManager(this, volume.getId());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/** 巻のタブを画面下に追加 */
	protected void addInflateTabView() {
		View tab = getLayoutInflater().inflate(volume.getTabLayoutResrc(), null);
		// Added on top of the existing content, full width and pinned to the bottom edge.
		addContentView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTabHeight(), Gravity.BOTTOM));
	}

	protected int getTabHeight() {
		// Scales the design height by display density, e.g. 50 at density 2.0 gives 100 px.
		return Common.px2dip(this, TAB_HEIGHT);
	}

	public void onCharaClick(View v) {
		mainScene();
	}

	public void onAlbumClick(View v) {
		startActivity(new Intent(this, AlbumActivity.class));
	}

	public void onStoreClick(View v) {
		storeScene();
	}

	public void seriesSelectScene() {
		// CLEAR_TOP removes activities above an existing series select screen, and finish also
		// closes this one.
		startActivity(new Intent(this, SeriesSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	public void mainScene() {
		startActivity(new Intent(this, MainActivity.class));
	}

	public void profileScene() {
		startActivity(new Intent(this, ProfileActivity.class));
	}

	public void suppleSelectScene() {
		startActivity(new Intent(this, SuppleSelectActivity.class));
	}

	public void medicineBoxScene() {
		startActivity(new Intent(this, MedicineBoxActivity.class));
	}

	public void storeScene() {
		startActivity(new Intent(this, StoreActivity.class));
	}

	public void playVoiceScene(ArrayList<Voices.Voice> voices) {
		// The list is sent as a Serializable extra, and PlayVoiceActivity reads it back under the
		// same key.
		startActivity(new Intent(this, PlayVoiceActivity.class).putExtra(EXTRA_VOICES, voices));
	}

	/** プレイリストのボイスを順に再生 */
	public void playListScene(int index) {
		ArrayList<Voices.Voice> voices = new ArrayList<Voices.Voice>();
		for (String name : plManager.getPlayListArray().get(index).getVoices()) {
			// Empty slots are null and skipped, so a list with voices only in slots 0 and 3 plays
			// two voices in that order.
			if (name != null) {
				voices.add(Voices.getVoiceByFileName(name));
			}
		}
		playVoiceScene(voices);
	}

	/** お薬箱の編集画面を（非表示で）追加 */
	protected void addMedicineBoxEditView() {
		editView = getLayoutInflater().inflate(R.layout.inflate_medicinebox_edit, null);
		// Starts hidden, and showMedicineBoxEditView reveals it.
		editView.setVisibility(View.GONE);
		addContentView(editView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((EditText) editView.findViewById(R.id.editTitle)).setOnEditorActionListener(this);
	}

	/** 新しいプレイリストの編集画面 */
	public void showMedicineBoxEditView() {
		// The index -1 marks a new list, which onEditOK appends instead of replacing an existing
		// one.
		showMedicineBoxEditView(-1, new PlayList());
	}

	/** プレイリストの編集画面 */
	public void showMedicineBoxEditView(int index, PlayList pl) {
		editIndex = index;
		editLabelColor = pl.getLabelColor();
		editSuppleColor = pl.getSuppleColor();
		((EditText) editView.findViewById(R.id.editTitle)).setText(pl.getTitle());
		// Shows images for the colors just copied from the list, before the overlay becomes
		// visible.
		updateEditImages();
		editView.setVisibility(View.VISIBLE);
		editView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.act_info_fadein));
	}

	private void updateEditImages() {
		((ImageView) editView.findViewById(R.id.editLabelImage)).setImageResource(plManager.getLabelBtnResrcId(editLabelColor));
		((ImageView) editView.findViewById(R.id.editSuppleImage)).setImageResource(plManager.getSuppleResrcId(editSuppleColor));
	}

	/** ラベルの色を順に切り替え */
	public void onEditLabelClick(View v) {
		// Wraps around: with four labels, color 3 goes back to 0.
		editLabelColor = (editLabelColor + 1) % PlayListManager.LABEL_RESRC_IDS.length;
		updateEditImages();
	}

	/** サプリの色を順に切り替え */
	public void onEditSuppleClick(View v) {
		// Wraps around: with eight colors, 7 goes back to 0.
		editSuppleColor = (editSuppleColor + 1) % PlayListManager.SUPPLE_RESRC_IDS.length;
		updateEditImages();
	}

	/** 編集を保存して閉じる */
	public void onEditOK(View v) {
		// An existing list is edited as the stored object, so its voice slots are kept.
		PlayList pl = editIndex < 0 ? new PlayList() : plManager.getPlayListArray().get(editIndex);
		pl.setTitle(((EditText) editView.findViewById(R.id.editTitle)).getText().toString());
		pl.setLabelColor(editLabelColor);
		pl.setSuppleColor(editSuppleColor);
		// Both branches save the whole set of lists to preferences.
		if (editIndex < 0) {
			plManager.addPlayList(pl);
		} else {
			plManager.updatePlayList(editIndex, pl);
		}
		// A fresh animation is stored in closeEditAnim so onAnimationEnd can recognise this fade.
		closeEditAnim = AnimationUtils.loadAnimation(this, R.anim.act_info_fadeout);
		closeEditAnim.setAnimationListener(this);
		editView.startAnimation(closeEditAnim);
	}

	/** 編集をやめて閉じる */
	public void onEditCancel(View v) {
		// Edits are discarded here; the edit fields keep their values until the next show call
		// overwrites them.
		editView.clearAnimation();
		editView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the closing fade hides the view; the fade-in started by showMedicineBoxEditView
		// also ends here and is ignored.
		if (animation == closeEditAnim) {
			onEditCancel(null);
		}
	}

	/** 完了キーでキーボードを閉じる */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false and are left to the default handling.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	}

	/** 巻のデータが無いとき、ダウンロードを勧める */
	public void showFileNotExistDialog(final int volId) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.file_not_exist_title)
				.setMessage(R.string.file_not_exist_message)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Downloads the volume passed to the dialog, which need not be the current
						// volume.
						new DownloadAsyncTask(BaseActivity.this, Volumes.getVolume(volId)).execute();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	public void showAlertDialog(String title, String message, String buttonTitle) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNeutralButton(buttonTitle, null).show();
	}

	/** ダウンロード後のダイアログ（成否で変える画面は上書きする） */
	public void showAlertDialogAfterDownload(String title, String message, String buttonTitle, boolean isDownloadedSuccess) {
		// The success flag is ignored here; subclasses override this method to react to it.
		showAlertDialog(title, message, buttonTitle);
	}
}
