/*
 * Plays, one after another, the voices passed in the intent, showing each voice's character name
 * and line text. play shows and starts the voice at index, and onCompletion releases that player,
 * advances index and calls play again. The chain ends with finish once index passes the end of the
 * list. Each voice is marked as played in preferences when it starts.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Voices.Voice;

/** ボイス再生画面：渡されたボイスを順に再生し、最後のあとで閉じる */
public class PlayVoiceActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	private ArrayList<Voice> voices;
	private int index;
	private MediaPlayer player;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_voice);
		addInflateTabView();
		voices = (ArrayList<Voice>) getIntent().getSerializableExtra(EXTRA_VOICES);
		play();
	}

	/** 今のボイスのセリフを表示して再生（最後のあとで閉じる） */
	private void play() {
		// An empty list finishes at once.
		if (index >= voices.size()) {
			finish();
			return;
		}
		Voice voice = voices.get(index);
		Characters.Character chara = Characters.getCharacter(voice.getCharaId());
		// Builds the line key from the character id and the voice number padded to three digits,
		// e.g. character 8, voice 5 gives words_8_005.
		String key = String.format("words_%d_%03d", voice.getCharaId(), voice.getNo());
		((TextView) findViewById(R.id.voiceCharaName)).setText(chara.getNameResrc());
		((TextView) findViewById(R.id.voiceWords)).setText(
				Common.loadProperties(this, chara.getPropertyResrc()).getProperty(key));
		// Marked as played when it starts, before the audio finishes.
		pref.setPlayed(voice);

		player = Common.createPreparedMediaPlayer(this, chara.getVolId(), voice.voiceFileName() + ".mp3");
		player.setOnCompletionListener(this);
		player.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		player = null;
		index++;
		play();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// player is null between voices and after the last one, so only a player that is still
		// active is released here.
		if (player != null) {
			player.release();
		}
	}
}
