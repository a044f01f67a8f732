/*
 * Character selection screen for the current volume. onResume reloads data through initData, picks
 * a per-volume layout, reports a Track event, tags the first character and profile buttons with
 * the volume's first Characters.Character, and adds the tab view. Tapping the character stores its
 * id and plays a selection voice. When onCompletion fires, it releases the player and moves to the
 * supplement selection screen. Tapping the profile button stores the id and goes to the profile
 * screen. Both taps first disable the bound buttons.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.partytrack.sdk.Track;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/** キャラクタ選択画面 */
public class MainActivity extends BaseActivity implements MediaPlayer.OnCompletionListener{
    /** プロフィールボタン1 */
	private Button profSelect1;
	/** プロフィールボタン2 */
	private Button profSelect2;

	/** キャラ選択ボタン */
	private ImageView charaSelect1;
	/** キャラ選択ボタン2 */
	private ImageView charaSelect2;

	/** キャラ選択時のレイアウト */
	private LinearLayout charaLayout;

	/** Player の定義 */
	MediaPlayer player;

	/** 横幅の最大値 */
    private final static float orgW	 	=  300;
    /** 1段目の縦幅の最大値 */
    private final static float orgH  	=  750;
    /** 2段目のときの横幅の最大値 */
    private final static float orgW_3	=  400;
    /** 2段目のときの縦幅の最大値 */
    private final static float orgH_3 	=  800;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void  onResume(){
    	super.onResume();
        initData();

    	// The layout is set in onResume rather than onCreate, so every return to this screen
    	// inflates fresh views and the fields below are looked up again.
    	switch (volume.getId()) {
    	case Volumes.VOL_ID_7:
    		setContentView(R.layout.v7_activity_main);
    		Track.event(12886);
    		break;
    	case Volumes.VOL_ID_8:
    		setContentView(R.layout.v8_activity_main);
    		Track.event(13830);
    		break;
    	case Volumes.VOL_ID_9:
    		setContentView(R.layout.v9_activity_main);
    		Track.event(13828);
    		break;
    	case Volumes.VOL_ID_10:
    		setContentView(R.layout.v10_activity_main);
    		Track.event(16611);
    		break;
    	}
    	final ArrayList<Characters.Character> characters = volume.getCharacters();
    	switch (volume.getId()) {
    	case Volumes.VOL_ID_7:
    	case Volumes.VOL_ID_8:
    	case Volumes.VOL_ID_9:
    	case Volumes.VOL_ID_10:
	        charaSelect1 = (ImageView) findViewById(R.id.charaSelect1);
	        profSelect1  = (Button) findViewById(R.id.profileSelect1);
			// Only the first character is bound. The tag carries the Characters.Character object
			// that onCharaSelected and onProfileSelected read back with getTag.
			charaSelect1.setTag(characters.get(0));
			profSelect1.setTag(characters.get(0));
    		break;
        }
        charaLayout = (LinearLayout) findViewById(R.id.chara_layout);

        addInflateTabView();
    }

    /**
     * ボタンの有効・無効を設定
     * @param enabled 有効ならtrue
     */
    private void setButtonEnabled(final boolean enabled) {
    	// Uses the same volume cases as onResume and touches only the two views bound there.
    	switch (volume.getId()) {
    	case Volumes.VOL_ID_7:
    	case Volumes.VOL_ID_8:
    	case Volumes.VOL_ID_9:
    	case Volumes.VOL_ID_10:
    	charaSelect1.setEnabled(enabled);
        profSelect1.setEnabled(enabled);
    		break;
    	}
    }

    /** キャラボタンをクリックしたときの処理 */
    public void onCharaSelected(final View v) {
    	// ボタンすべて無効化
    	setButtonEnabled(false);
    	v.setSelected(true);
		Characters.Character chara = (Characters.Character) v.getTag();
        // The id is saved before the sound starts, so it is already stored when onCompletion moves
        // on.
        pref.setCharaId(chara.getId());

    	// Volume7 plays the bundled raw resource character_select_8 for every character. Other
    	// volumes load character_select_<id>.mp3 through Common; character id 3, for example,
    	// gives character_select_3.mp3.
    	switch (pref.getVolume()) {
		case Volume7:
			// キャラ選択音声
			player = MediaPlayer.create(getApplicationContext(), R.raw.character_select_8);
			break;
		default:
			// キャラ選択音声
			String fileName = String.format("character_select_%d.mp3", chara.getId());
			player = Common.createPreparedMediaPlayer(this, pref.getVolume().getId(), fileName);
			break;
		}

    	// 音の再生後イベントのセット
    	player.setOnCompletionListener(this);
    	// The completion listener set just before is what triggers the move to the next screen, so
    	// the transition waits for the voice to finish.
    	player.start(); // スタート
    }

    /** プロフィールボタンをクリックしたときの処理 */
    public void onProfileSelected(final View v) {
    	// ボタンすべて無効化
    	setButtonEnabled(false);

    	// 選択されたボタンのみ選択状態にする
    	if (v == profSelect1) {
    		profSelect1.setSelected(true);
    	}
    	else {
    		profSelect2.setSelected(true);
    	}

		Characters.Character chara = (Characters.Character) v.getTag();
        pref.setCharaId(chara.getId()); // 選択したキャラクタIDを保存
        profileScene(v);
    }

	@Override
	public void onStop() {
		super.onStop();
        // Releasing the player here means a voice cut short by leaving the screen does not go on
        // to trigger onCompletion.
        stopPlayer();
	}

	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		stopPlayer();
		// 次画面への遷移
    	suppleSelectScene();
	}

	private void stopPlayer() {
		// Setting the field to null after release makes a second call do nothing, for example
		// onStop running after onCompletion.
		if (player != null ) {
	        if( player.isPlaying() ){
	        	// すでに再生しているときはストップ
	        	player.stop();
	        }
	        player.release();
	        player = null;
		}
	}

	/** プロフィール画面への画面遷移を行う */
	private void profileScene(final View v) {
		 // The View argument is not used; this delegates to the parameterless profileScene.
		 profileScene();
	}

	@Override
	public void onCharaClick(final View v) {
		seriesSelectScene();
	}
}
