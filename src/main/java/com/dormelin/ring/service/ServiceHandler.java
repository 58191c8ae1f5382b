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
		// These values match NatureService's MSG_UPDATE_PROGRESS (1) and MSG_CURRENT_MUSIC (2) and
		// must stay in step with them. Any other value, including 3, is ignored.
		switch (message.what) {
		// update progress
		case 1:
			service.updateProgress();
			break;
		// broadcast current music
		case 2:
			service.broadcastCurrentMusic();
			break;
		}
	}

}
