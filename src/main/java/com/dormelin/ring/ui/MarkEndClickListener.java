package com.dormelin.ring.ui;

import android.view.View;

class MarkEndClickListener implements View.OnClickListener {

	MarkEndClickListener(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public void onClick(View sender) {
		// Same as the start marker, but also calls updatePlayEnd after the refresh.
		if (this.owner.playing) {
			this.owner.endMarker = owner.waveView
					.msToPixels(this.owner.mediaPlayer.getCurrentPosition()
							+ this.owner.seekOffset);
			this.owner.refreshDisplay();
			this.owner.updatePlayEnd();
		}
	}
}
