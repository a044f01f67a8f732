/*
 * Shows a character's profile screen. onCreate picks a title image for the volume, scales the
 * character's profile bitmap to the screen width and places the supplement button above the tab
 * bar. Tapping that button disables it and plays the character's select voice. When playback
 * completes, the player is released and the app moves to the supplement selection scene. The
 * player field is the state shared by onSelected, onCompletion and stopPlayer.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/**
 * キャラクタプロフィール
 *
 */
public class ProfileActivity extends BaseActivity
	implements MediaPlayer.OnCompletionListener {

	/**
	 * Indexed by chara ID minus 8, so IDs 8 to 11 map to these four images in order, and any other
	 * ID throws an index exception.
	 */
	private static final int[] BG_RES_IDS = new int[]{
		R.drawable.profile_kazuma, R.drawable.profile_hikari,
		R.drawable.profile_yousuke, R.drawable.profile_ritsu };

	/** プレイヤー */
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		ImageView title = (ImageView) findViewById(R.id.profileTitleImage);
		// Volumes 7 and 9 share one title and volumes 8 and 10 share another, while any other
		// volume keeps the layout's image.
		switch(volume) {
		case Volume7:
		case Volume9:
			title.setImageResource(R.drawable.title_profile);
			break;
		case Volume8:
		case Volume10:
			title.setImageResource(R.drawable.v2title_profile);
			break;
		default:
			break;
		}

		setProfile();
		addInflateTabView();
		adjustBottom();
	}

	/**
	 * キャラごとのプロフィール画像を設定する。
	 */
	private void setProfile() {
		ImageView profileImage = (ImageView) findViewById(R.id.profileImage);

		// キャラIDは8から始まる
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), BG_RES_IDS[pref.getCharaId()- 8]);
		Matrix mat = new Matrix();
		// One factor is applied to both axes, so the aspect ratio is kept; for example, a 720
		// pixel screen and a 480 pixel bitmap give a scale of 1.5.
		float scale = (float) screenWidth / bmp.getWidth();
		System.out.println("scale:" + scale);
		mat.postScale(scale, scale);
		profileImage.setImageMatrix(mat);
		profileImage.setImageBitmap(bmp);
	}

	/**
	 * サプリ選択ボタンの位置をタブの上に調整する。
	 */
	private void adjustBottom() {
		Button button = (Button) findViewById(R.id.suppleBtn);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				Common.px2dip(this, 180.0F), Common.px2dip(this, 38.0F));
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// The bottom margin is the tab height plus 30, which lifts the button above the tabs.
		layoutParams.setMargins(0, 0, Common.px2dip(this, 4.0F), getTabHeight() + 30);
		button.setLayoutParams(layoutParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 選択ボタンのクリックイベント
	 */
	public void onSelected(View v) {
		// This blocks repeated taps from starting a second player, and it is not re-enabled here
		// because completion leaves this screen.
		v.setEnabled(false);

		// Volume 7 plays a bundled raw resource, and other volumes build the file name from the
		// chara ID, so ID 9 gives character_select_9.mp3.
		switch (pref.getVolume()) {
		case Volume7:
			player = MediaPlayer.create(getApplicationContext(),
					R.raw.character_select_8);
			break;
		default:
			String file = String.format("character_select_%d.mp3",
					pref.getCharaId());
			player = Common.createPreparedMediaPlayer(this, pref.getVolume().getId(),
					file);
			break;
		}
		player.setOnCompletionListener(this);
		player.start();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The player is released and dropped before the scene change, so it is never reused after
		// completion.
		stopPlayer();
		suppleSelectScene();
	}

	/**
	 * This does nothing when there is no player; otherwise it stops a playing player, then
	 * releases it and clears the field.
	 */
	private void stopPlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
	}
}
