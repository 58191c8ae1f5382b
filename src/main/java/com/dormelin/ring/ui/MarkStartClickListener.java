package com.dormelin.ring.ui;

import android.view.View;

class MarkStartClickListener implements View.OnClickListener {
	MarkStartClickListener(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	public void onClick(View sender) {
		// Ignored unless the preview plays; seekOffset is added before converting to a position.
		if (owner.playing) {
			owner.startMarker = owner.waveView.msToPixels(owner.mediaPlayer
					.getCurrentPosition() + owner.seekOffset);
			owner.refreshDisplay();
		}
	}
}
