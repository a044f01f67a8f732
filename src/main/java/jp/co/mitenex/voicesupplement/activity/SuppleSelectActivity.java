/*
 * Shows one image button per supplement of the character saved in preferences, with buttons
 * disabled for supplements that cannot be played. Tapping a button plays one random voice of that
 * supplement through the voice screen.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.entity.Voices;

/** サプリ選択画面 */
public class SuppleSelectActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supple_select);
		// Sets the inherited field so onClick can use the same character.
		character = Characters.getCharacter(pref.getCharaId());

		// 再生できるサプリだけ押せる
		LinearLayout layout = (LinearLayout) findViewById(R.id.suppleLayout);
		for (Supplement sup : character.getSupplements()) {
			ImageButton button = new ImageButton(this);
			button.setImageResource(sup.getNormalResrc());
			// The tag carries the supplement back to onClick.
			button.setTag(sup);
			button.setEnabled(sup.canPlay(this, character));
			button.setOnClickListener(this);
			layout.addView(button);
		}
		// Added after the buttons, so the tab bar sits on top of this screen's content.
		addInflateTabView();
	}

	/** サプリのランダムなボイスを再生 */
	@Override
	public void onClick(View v) {
		Supplement sup = (Supplement) v.getTag();
		ArrayList<Voices.Voice> voices = new ArrayList<Voices.Voice>();
		// A one-item list, so the voice screen plays this voice and then closes.
		voices.add(sup.getRandomVoice(this, character));
		playVoiceScene(voices);
	}
}
