/*
 * Click listener that starts preview playback from the current start marker.
 */
package com.dormelin.ring.ui;

import android.view.View;

class PlayPreviewClickListener implements View.OnClickListener {
	PlayPreviewClickListener(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	public void onClick(View v) {
		owner.playPreview(owner.startMarker);
	}
}
