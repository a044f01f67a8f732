/*
 * Lists the PlayList entries that plManager holds for the current volume, with add, edit and
 * delete controls. onCreate sets the per-volume layout, adds the tab and edit views and attaches
 * PlayListAdapter. onResume rebuilds plManager for the volume, leaves edit mode, and refreshes the
 * list and buttons. The isEditMode flag decides whether a row tap opens the edit view or the
 * playback screen, whether delete buttons show, and whether the edit button reads Edit or Done.
 * After each change the adapter is notified and updateBtnState reruns, so the list and buttons
 * match plManager.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/** お薬箱 */
public class MedicineBoxActivity extends BaseActivity {
	/** プレイリスト */
	ListView plListView;
	/** 追加ボタン */
	Button addBtn;
	/** 編集ボタン */
	Button editBtn;
	/** 編集モード */
	boolean isEditMode;
	/** プレイリストアダプタ */
	PlayListAdapter plAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeContentView();
		addInflateTabView();
		addMedicineBoxEditView();
		setAdapter();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isEditMode = false;
		// plManager is rebuilt on every resume, and the adapter reads it on each call. Playlists
		// changed on other screens therefore show when this one returns.
		plManager = new PlayListManager(this, volume.getId());
		plAdapter.notifyDataSetChanged();
		updateBtnState();
	}

	/** 追加ボタン、編集ボタンの状態を更新 */
	private void updateBtnState() {
		// The add button is hidden once plManager reports no room for another playlist. INVISIBLE
		// keeps its space in the layout.
		if (plManager.canAddPlayList()) {
			addBtn.setVisibility(View.VISIBLE);
		} else {
			addBtn.setVisibility(View.INVISIBLE);
		}
		addBtn.setEnabled(plManager.canAddPlayList());
		addBtn.setEnabled(!isEditMode);
		// While edit mode is on, the edit button serves as the Done button.
		if (isEditMode) {
			editBtn.setText("Done");
		} else {
			editBtn.setText("Edit");
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * レイアウトを巻ごとに切り替える
	 */
	private void setVolumeContentView() {
		// Volumes 7 and 9 share one layout, and 8 and 10 share the other. The lookups below use
		// ids that both layouts define.
		switch (volume.getId()) {
		case Volumes.VOL_ID_7:
		case Volumes.VOL_ID_9:
			setContentView(R.layout.activity_medicine_box);
			break;
		case Volumes.VOL_ID_8:
		case Volumes.VOL_ID_10:
			setContentView(R.layout.v2_activity_medicine_box);
			break;
		default:
			break;
		}
		plListView = (ListView) findViewById(R.id.listView);
		addBtn = (Button) findViewById(R.id.addBtn);
		editBtn = (Button) findViewById(R.id.editBtn);
	}

	/** アダプタのセット */
	private void setAdapter() {
		plAdapter = new PlayListAdapter();
		plListView.setAdapter(plAdapter);
	}

	/** プレイリストがクリックされた */
	public void onPlayListSelected(final View v) {
		// The tag is the row position set in getView, so it doubles as the index into plManager's
		// playlist array.
		int plIndex = (Integer)v.getTag();
		PlayList pl = plManager.getPlayListArray().get(plIndex);

		if (isEditMode) {
			// 編集画面へ
			showMedicineBoxEditView(plIndex, pl);
		}else {
			// お薬再生画面へ
			playListScene(plIndex);
		}
	}

	/** 「+」ボタンがクリックされた */
	public void onAddBtnClick(final View v) {
		showMedicineBoxEditView();
	}

	/** 編集ボタンがクリックされた */
	public void onEditBtnClick(final View v) {
		// Notifying the adapter redraws every row, so delete buttons appear or disappear with the
		// mode.
		isEditMode = !isEditMode;
		updateBtnState();
		plAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEditOK(final View v) {
		super.onEditOK(v);

		// After the base handling, the list and buttons are refreshed, because the number of
		// playlists may have changed.
		plAdapter.notifyDataSetChanged();
		updateBtnState();
	}

	/** 削除ボタンがクリックされた */
	public void onDelete(final View v) {
		// Taps outside edit mode are ignored. After a deletion, notifying the adapter re-tags the
		// rows, so rows that moved up carry their new positions.
		if (isEditMode) {
			int plIndex = (Integer)v.getTag();
			plManager.deletePlayList(plIndex);
			plAdapter.notifyDataSetChanged();
			updateBtnState();
		}
	}


	/** プレイリストのListViewのデータソース */
	private class PlayListAdapter extends BaseAdapter {
		/** コンストラクタ */
		public PlayListAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return plManager.getPlayListArray().size();
		}

		@Override
		public Object getItem(final int position) {
			return plManager.getPlayListArray().get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public boolean isEnabled(final int position) {
			// Returning false for every position turns off ListView's own selection and item
			// clicks. Taps reach onPlayListSelected and onDelete through the row's views instead.
			return false;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View v = convertView;
			// Recycled rows keep their old state, so every field below, including delete
			// visibility and tags, is reset on each call.
			if(v == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.playlist_edit_row, null);
			}

			PlayList pl = (PlayList)getItem(position);
			if(pl != null) {
				// 登録済みの件数を調べる
				int count = 0;
				if (pl.getVoices() != null) {
					for(String vo: pl.getVoices()) {
						if (vo != null) {
							count++;
						}
					}
				}

				ImageView labelImage = (ImageView)v.findViewById(R.id.plLabelImage);
				ImageView suppleImage = (ImageView)v.findViewById(R.id.plSuppleImage);
				TextView titleText = (TextView)v.findViewById(R.id.plTitleText);
				TextView countText = (TextView)v.findViewById(R.id.plCountText);
				Button delBtn = (Button)v.findViewById(R.id.deleteBtn);
				
				if (isEditMode) {
					delBtn.setVisibility(View.VISIBLE);
				} else {
					delBtn.setVisibility(View.GONE);
				}
				delBtn.setTag(position);

				// UIの設定
				labelImage.setTag(position);
				// plManager maps the stored label and supplement color values to drawable resource
				// ids.
				labelImage.setImageResource(plManager.getLabelBtnResrcId(pl.getLabelColor()));
				suppleImage.setImageResource(plManager.getSuppleResrcId(pl.getSuppleColor()));
				titleText.setText(pl.getTitle());
				countText.setText(String.format("%d/%d", count, PlayList.MAX_VOICES));
			}
			return v;
		}
	}
}
