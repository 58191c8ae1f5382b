package com.dormelin.ring.ui;

class EditRingShowTask implements Runnable{
	final EditRingUI owner;
	
	EditRingShowTask(final EditRingUI owner){
		this.owner = owner;
	}


	/**
	 * Runs when the show animation ends. It sets the flag first, then gives the view its final
	 * alpha.
	 */
	@Override
	public void run() {
		owner.showDone = true;
        owner.showView.setAlpha(255);
	}
}
