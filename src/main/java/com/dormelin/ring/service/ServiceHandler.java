package com.dormelin.ring.service;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {

	final NatureService service;

	ServiceHandler(NatureService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		// Any other value, including MSG_PLAY_MODE (3), is ignored.
		switch (message.what) {
		// update progress
		case NatureService.MSG_UPDATE_PROGRESS:
			service.updateProgress();
			break;
		// broadcast current music
		case NatureService.MSG_CURRENT_MUSIC:
			service.broadcastCurrentMusic();
			break;
		}
	}

}
