/*
 * Runnable that readies the editor: it focuses the name input, places the waveform playhead at
 * position, gives the waveform the loaded sound file, and refreshes.
 */
package com.dormelin.ring.ui;

class EditRingInitTask implements Runnable {
	EditRingInitTask(EditRingUI ui, int position) {
		this.owner = ui;
		this.position = position;
	}

	private final EditRingUI owner;
	private final int position;

	@Override
	public void run() {
		owner.nameInput.requestFocus();
		owner.prepareInput(owner.nameInput);
		owner.waveView.setPlayhead(this.position);
		owner.waveView.setWaveformData(owner.soundFile);
		owner.refreshDisplay();
	}
}
