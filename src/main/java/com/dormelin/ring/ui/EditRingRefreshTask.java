/*
 * Runnable wrapper around the editor's refreshDisplay, so a redraw can be posted to a handler.
 */
package com.dormelin.ring.ui;

class EditRingRefreshTask implements Runnable {
	EditRingRefreshTask(EditRingUI ui) {
		this.owner = ui;
	}

	private final EditRingUI owner;

	@Override
	public void run() {
		owner.refreshDisplay();
	}
}
