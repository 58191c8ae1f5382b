/*
 * Shows the ring-making menu and sends each button to its screen: back closes this activity, while
 * the other two start a new activity and leave this one underneath.
 */
package com.dormelin.ring.ui;

import android.content.Intent;
import android.view.View;

import com.dormelin.ring.R;
import com.dormelin.ring.base.BaseActivity;

/**
 * 制作铃声: record a new ring (RecordingUI) or cut one out of a local song (SelectMusicUI).
 */
public class CreateRingUI extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initContent() {
		setContentView(R.layout.create_ring_layout);
		// All three buttons share this activity as their listener, so onClick tells them apart by
		// view id.
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.record_ringtone).setOnClickListener(this);
		findViewById(R.id.edit_ringtone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other id matches no case and does nothing.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.record_ringtone:
			startActivity(new Intent(this, RecordingUI.class));
			break;
		case R.id.edit_ringtone:
			startActivity(new Intent(this, SelectMusicUI.class));
			break;
		}
	}
}
