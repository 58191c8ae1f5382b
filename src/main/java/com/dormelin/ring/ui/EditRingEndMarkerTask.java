package com.dormelin.ring.ui;

class EditRingEndMarkerTask implements Runnable{
	final EditRingUI owner;
	
	EditRingEndMarkerTask(final EditRingUI owner){
		this.owner = owner;
	}


	/**
	 * Posted by refreshDisplay until the end marker shows. It sets the flag first, then makes the
	 * marker opaque.
	 */
	@Override
	public void run() {
		owner.endVisible = true;
        owner.endMarkerView.setAlpha(255);
	}
}
