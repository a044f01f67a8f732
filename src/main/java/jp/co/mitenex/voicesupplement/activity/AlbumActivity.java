/*
 * Shows an album of a volume's voices for the current character, marking which have been played,
 * and lets the user add a played voice to a medicine box playlist. onCreate builds the layout,
 * overlays, adapters and list in a fixed order; updateListView fills voiceList from the
 * character's supplements and VoiceAdapter renders it. A tap plays the voice; a long press keeps
 * it in addedVoice and fades in an overlay whose PlayListAdapter lists the playlists held by
 * plManager. Tapping a label sets addToIndex, and the add button hands addedVoice to plManager,
 * closing the overlay or showing a full-box dialog. With no playlist, a dialog leads to the box
 * editor, and the end of its close animation reopens the overlay.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Characters.Character;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.entity.Voices.Voice;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/**
 * アルバム、お薬BOX画面
 */
public class AlbumActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ListView				listView;
	ListView				plListView;
	RadioGroup				segController;
	/**
	 * Rows for VoiceAdapter, refilled in place by updateListView so the adapter keeps the same
	 * list object.
	 */
	List<Voice>				voiceList = new ArrayList<Voice>();
	Properties				prop;
	VoiceAdapter			voiceAdapter;
	PlayListAdapter			plAdapter;
	View					headerView;
	View					voiceAddView;
	/**
	 * Voice picked by the last long press; onAddOK adds it to the chosen playlist.
	 */
	Voice					addedVoice;
	/**
	 * Playlist index chosen in the overlay, read from the row tag; -1 means none chosen, and
	 * onAddOK then does nothing.
	 */
	int						addToIndex;
	
	/**
	 * Kept so onAnimationEnd can recognise, by identity, that the overlay's fade-out has finished.
	 */
	Animation				closeAddVoiceAnim;
	
	/**
	 * Row position whose label PlayListAdapter draws as selected; showVoiceAddView sets it to 99
	 * to mean no choice yet.
	 */
	int  selectPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        character = volume.getCharacters().get(0);
        
        setVolumeContentView();
        addInflateTabView();
        addMedicineBoxEditView();
        addVoiceAddView();
        createHelpDialog();
        findView();
        setAdapter();
        updateListView();
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	protected void onResume() {
		// A fresh manager is built on each resume; PlayListAdapter reads whichever manager this
		// field holds at call time, and the long-press and animation handlers rebuild it as well.
		plManager = new PlayListManager(this, volume.getId());
		super.onResume();
	}
	
	private void setVolumeContentView() {
		// Only volume ids 7 to 10 choose a layout, and every later lookup by id depends on one
		// being set here.
		switch(volume.getId()) {
			case Volumes.VOL_ID_7: setContentView(R.layout.v7_activity_album); break;
			case Volumes.VOL_ID_8: setContentView(R.layout.v8_activity_album); break;
			case Volumes.VOL_ID_9: setContentView(R.layout.v9_activity_album); break;
			case Volumes.VOL_ID_10: setContentView(R.layout.v10_activity_album); break;
		}
	}
	
	private void findView() {
		listView		= (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
        segController	= (RadioGroup)findViewById(R.id.segController);
        segController.setOnCheckedChangeListener(this);
        // Must follow the listView lookup, since adjustBottom replaces its layout params.
        adjustBottom();
        ImageView albumBgImage = (ImageView)findViewById(R.id.albumBgImage);
        // 背景画像を画面サイズに合わせて拡大
        Bitmap bitmap = ((BitmapDrawable)albumBgImage.getDrawable()).getBitmap();
        Matrix mat = new Matrix();
        // The width ratio is applied to both axes to keep the aspect ratio; a 480-pixel-wide
        // bitmap on a 720-pixel screen gives 1.5.
        float scale = (float)screenWidth / bitmap.getWidth();
        System.out.println("scale:"+scale);
        mat.postScale(scale, scale);
        albumBgImage.setImageMatrix(mat);
        
        plListView = (ListView)findViewById(R.id.plListView);
	}
	
	// タブの高さに合わせて下部マージンをセット
	private void adjustBottom() {
		// The list keeps full size but leaves the tab height plus 4 pixels free at the bottom, so
		// its last rows stay above the tab bar.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, getTabHeight()+4);
		listView.setLayoutParams(lp);
	}
	
	protected void setAdapter() {
		// The header is added with no data, so getItemAtPosition returns null for it and the click
		// handlers skip it by comparing views; it is added before setAdapter so ListView shifts
		// item positions by one.
		headerView = getLayoutInflater().inflate(R.layout.album_list_header, null);
		listView.addHeaderView(headerView, null, true);
		voiceAdapter = new VoiceAdapter();
		listView.setAdapter(voiceAdapter);
		
        plAdapter = new PlayListAdapter();
        plListView.setAdapter(plAdapter);        
	}
	
	private void updateListView() {
		// Texts come from the character's property resource, and only played voices get their real
		// text.
		Properties prop = Common.loadProperties(getApplicationContext(), character.getPropertyResrc());
		voiceList.clear();
		int playedCount = 0;
		for (Supplement sup : character.getSupplements()) {
			for (Voice voice : sup.getVoices(character)) {
				if (pref.hasPlayed(voice)) {
					// The key joins the chara id and the zero-padded voice number; chara 2 and
					// voice 5 give words_2_005.
					String key = String.format("words_%d_%03d", voice.getCharaId(), voice.getNo());
					voice.setText(prop.getProperty(key));
					playedCount ++;
				}
				else {
					// Unplayed voices still get a row, so the total in the title counts them too.
					voice.setText(getString(R.string.notPlayed));
				}
				voiceList.add(voice);
			}
		}
		TextView title = (TextView)findViewById(R.id.albumTitle);
		// The title shows the name, the played count and the total, for example 3 and 12 when
		// three of twelve voices have been played.
		String text = String.format(getString(R.string.albumTitleFmt), getString(character.getNameResrc()), playedCount, voiceList.size());
		title.setText(text);
		voiceAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
			case R.id.seg_left: 
				// アルバム選択
				character = volume.getCharacters().get(0);
				updateListView();
				break;
			case R.id.seg_right: 
				// お薬BOX選択
				medicineBoxScene();
				// Clearing the check lets the right segment be tapped again; it calls this method
				// again with -1, which matches no case.
				group.clearCheck();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (view != headerView) {
			Voice voice = (Voice)listView.getItemAtPosition(position);
			ArrayList<Voice> list = new ArrayList<Voice>();
			list.add(voice);
			// A single tap plays only that voice, as a one-item list.
			playVoiceScene(list);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		if (view != headerView) {
			addedVoice = (Voice)listView.getItemAtPosition(position);
			
			// The voice stays in addedVoice even here, so after the dialog and the box editor,
			// onAnimationEnd opens the overlay for it.
			if(plManager.getPlayListArray().isEmpty()){
				//お薬BOノが１つも存在しない場合のエラーダイアログ表示			
				showMedicineBoxNotExistDialog();
				
			}else{
				// Reloads the playlists before the overlay opens, so its list matches the current
				// boxes.
				plManager = new PlayListManager(this, volume.getId());
				plAdapter.notifyDataSetChanged();
				showVoiceAddView();
			}
		}
		// Returning true consumes the long press, so onItemClick does not also play the voice.
		return true;
	}	
		
	
	private class VoiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return voiceList.size();
		}
		@Override
		public Object getItem(int index) {
			return voiceList.get(index);
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public boolean isEnabled(int position) {
			Voice voice = (Voice)getItem(position);
			return pref.hasPlayed(voice);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            // Ｌａｙｏｕｔがnullの場合のみＬａｙｏｕｔ取得
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.voicelist_row, null);
            }

            Voice voice = (Voice)getItem(position);

            if (voice != null) {
            	// The row names the voice's own character, looked up by its id, not the current
            	// character field.
            	Character chara = Characters.getCharacter(voice.getCharaId());
                TextView textView1 = (TextView)v.findViewById(R.id.charaName);
                TextView textView2 = (TextView)v.findViewById(R.id.voiceText);

                textView1.setText(chara.getNameResrc());
                textView2.setText(voice.getText());
            }

            return v;
		}
	}
	
	private class PlayListAdapter  extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Reading plManager on every call means that replacing the field and calling
			// notifyDataSetChanged switches the list to the new playlists.
			return plManager.getPlayListArray().size();
		}

		/**
		 * Rows are not clickable as list items; a box is chosen through its label image and
		 * onPlayListSelected.
		 */
		public boolean isEnabled(int position){
		     return false;
		}
		@Override
		public Object getItem(int position) {
		    return plManager.getPlayListArray().get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 View v = convertView;
            
			// A recycled view is used only once the list already holds as many children as there
			// are rows; while it is still filling, each row is inflated fresh.
			if (v == null || parent.getChildCount() < getCount()) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.playlist_row, null);
            }

			PlayList pl = (PlayList)getItem(position);

            if (pl != null) {
            	// Only non-null voice slots are counted and shown against PlayList.MAX_VOICES, so
            	// three filled slots read as 3 over that maximum.
            	int count = 0;
            	if (pl.getVoices() != null) {
	            	for (String vo : pl.getVoices()) {
	            		if (vo != null)
	            			count ++;
	            	}
            	}

            	ImageView labelImage = (ImageView)v.findViewById(R.id.plLabelImage);
            	ImageView suppleImage = (ImageView)v.findViewById(R.id.plSuppleImage);
            	TextView titleText = (TextView)v.findViewById(R.id.plTitleText);
            	TextView countText = (TextView)v.findViewById(R.id.plCountText);
 
            	labelImage.setTag(pl);
            	labelImage.setImageResource(plManager.getLabelBtnResrcId(pl.getLabelColor()));
            	suppleImage.setImageResource(plManager.getSuppleResrcId(pl.getSuppleColor()));
               	titleText.setText(pl.getTitle());
               	countText.setText(String.format("%d/%d", count, PlayList.MAX_VOICES));
               	
               	// Only sets the mark; showVoiceAddView and onPlayListSelected are what clear it.
               	if (position == selectPosition)
               		labelImage.setSelected(true);
               	
               	// onPlayListSelected reads this tag back as the playlist index.
               	v.setTag(position);
            }
           
            return v;
		}
	}

	private void createHelpDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(AlbumActivity.this);
		dialog.setTitle(getResources().getText(R.string.dialogTitleHelp));
		dialog.setMessage(getResources().getText(R.string.dialogHelpMessage));
		
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
			}
		});
		
		// Built once here and shown by onHelpClick.
		alert = dialog.create();
	}
	
	
	/**
	 * お薬BOノが無い場合のエラーダイアログ
	 */
	private void showMedicineBoxNotExistDialog(){

    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

    	alertDialogBuilder.setTitle(R.string.medicine_box);
    	alertDialogBuilder.setMessage(R.string.medicine_box_not_exists);

    	//作ろう
    	alertDialogBuilder.setPositiveButton(R.string.create_medicine_box,new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int which) {
    	        	// Opens the box editor; when its close animation ends, onAnimationEnd opens
    	        	// the overlay for the voice already kept.
    	        	showMedicineBoxEditView();
    	      }
    	});

    	//やめとく
    	alertDialogBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int which) {
    	        }
    	});

    	// Not cancelable, so the user must pick one of the two buttons.
    	alertDialogBuilder.setCancelable(false);
    	AlertDialog alertDialog = alertDialogBuilder.create();
    	alertDialog.show();

    }

	/**
	 * お薬BOノに１０個すべてはいっている場合のエラーダイアログ
	 */
	private void showMedicineBoxFullAlert(){
    	
    	AlertDialog.Builder dialog = new AlertDialog.Builder(AlbumActivity.this);
    	dialog.setTitle(getResources().getText(R.string.dialogTitleError));
    	dialog.setMessage(getResources().getText(R.string.dialogFullMessage));
    	
    	dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int id){
    		}
    	
    	});
    	
    	dialog.setCancelable(false);
    	
    	AlertDialog alertDialog = dialog.create();
    	alertDialog.show();
    	
    }
	private void addVoiceAddView() {
		// Volumes 8 and 10 use the second overlay layout, and all others use the default one.
		switch(volume) {
		case Volume8:
		case Volume10:
				voiceAddView = getLayoutInflater().inflate(R.layout.v2_inflate_medicinebox_addvoice, null);
				break;		
		default:
				voiceAddView = getLayoutInflater().inflate(R.layout.inflate_medicinebox_addvoice, null);
				break;
		}
		
		voiceAddView.setVisibility(View.GONE);
		// Covers the whole window and stays hidden until a long press shows it.
		addContentView(voiceAddView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
	}
	
	private void showVoiceAddView() {
		voiceAddView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.act_info_fadein);
		// Keeps the faded-in state after the animation ends.
		anim.setFillAfter(true);
		voiceAddView.startAnimation(anim);

		FrameLayout layout = (FrameLayout)findViewById(R.id.medicineBoxAddVoiceView);
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//タッチは吸い込む
				return true;
			}
		});
		
		// Each opening starts with no box chosen; no row below position 99 matches the value 99,
		// so getView marks none of them.
		addToIndex = -1;
		selectPosition = 99;
		// 選択解除
		for (int i = 0; i < plListView.getChildCount(); i ++) {
			View child = plListView.getChildAt(i);
			ImageView labelImage = (ImageView)child.findViewById(R.id.plLabelImage);
			labelImage.setSelected(false);
		}
	}
	
	private void closeVoiceAddView() {		
		closeAddVoiceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.act_info_fadeout);
		closeAddVoiceAnim.setFillAfter(true);
		// This activity receives the end event, and onAnimationEnd then hides the overlay.
		closeAddVoiceAnim.setAnimationListener(this);
		voiceAddView.startAnimation(closeAddVoiceAnim);
	}
	
	//ADDボタン押下で、お薬BOXに追加
	public void onAddOK(View v) {
		// Nothing happens until a box has been chosen.
		if (addToIndex >= 0) {
			// When addVoice returns false, the full-box dialog is shown and the overlay stays
			// open, so another box can be chosen.
			if (plManager.addVoice(addToIndex, addedVoice))
				closeVoiceAddView();
			else {
				//入りきらない旨のポップアップ表示
				showMedicineBoxFullAlert();
			}
		}
	}
	
	//空の領域、CANCELボタン押下で、お薬BOXを閉じる
	public void onAddCancel(View v) {
		closeVoiceAddView();
	}
	
	//色選択ボタンを処理
	public void onPlayListSelected(View v) {
		
		// Only visible rows are walked; the tapped label is marked and the rest unmarked, and its
		// row tag becomes both the index used by onAddOK and the position drawn by getView.
		for (int i = 0; i < plListView.getChildCount(); i ++) {
			View child = plListView.getChildAt(i);
			ImageView labelImage = (ImageView)child.findViewById(R.id.plLabelImage);
			if (labelImage == v) {
				addToIndex = (Integer)child.getTag();
				labelImage.setSelected(true);
				selectPosition  = (Integer)child.getTag();
			}
			else {
				labelImage.setSelected(false);
			}
		}
		
	}
	
	public void onHelpClick(View v){
		alert.show();
	}
	
	@Override
	public void onAlbumClick(View v) {
		// アルバムメニューはなにもしない
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The base class handles its own animations first; this method then compares by identity
		// against the two animations it knows.
		super.onAnimationEnd(animation);
		
		// Reached whenever the box editor closes, including on the path that starts at the no-box
		// dialog.
		if (animation == closeEditAnim) {
			//編集画面を閉じたら、選択画面を開始
			plManager = new PlayListManager(this, volume.getId());
			plAdapter.notifyDataSetChanged();
        	showVoiceAddView();
		}
		if (animation == closeAddVoiceAnim) {
			//選択画面を閉じたら、画面から削除
			voiceAddView.setVisibility(View.INVISIBLE);
			voiceAddView.clearAnimation();
		}
	}
	
}
