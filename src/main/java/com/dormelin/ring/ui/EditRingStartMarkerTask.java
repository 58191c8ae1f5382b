package com.dormelin.ring.ui;

class EditRingStartMarkerTask implements Runnable{
	final EditRingUI owner;
	
	EditRingStartMarkerTask(final EditRingUI owner){
		this.owner = owner;
	}

	/**
	 * Posted by refreshDisplay until the start marker shows. It sets the flag first, then makes the
	 * marker opaque.
	 */
	@Override
	public void run() {
		owner.startVisible = true;
        owner.startMarkerView.setAlpha(255);
	}
}
