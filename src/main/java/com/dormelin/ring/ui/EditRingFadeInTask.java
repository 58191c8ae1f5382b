package com.dormelin.ring.ui;

class EditRingFadeInTask implements Runnable{
	final EditRingUI owner;
	
	EditRingFadeInTask(final EditRingUI owner){
		this.owner = owner;
	}

	/**
	 * Runs when the fade-in ends. It sets the flag first, then gives the view its final alpha.
	 */
	@Override
	public void run() {
		owner.fadeInDone = true;
        owner.fadeInView.setAlpha(255);
	}
}
