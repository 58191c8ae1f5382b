/*
 * Alternative prepared callback on the same service. It sets playing, hides the loading image and
 * shows the progress bar. It starts the player without seeking to currentPosition and begins the
 * handler's progress updates.
 */
package com.dormelin.ring.service;

import android.media.MediaPlayer;
import android.view.View;

import com.dormelin.ring.util.Logger;

import java.io.IOException;

class PreparedListener implements MediaPlayer.OnPreparedListener {

	final NatureService service;

	PreparedListener(NatureService service) {
		this.service = service;
	}

	@Override
	public void onPrepared(MediaPlayer m) {
		try {
			service.mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.e("\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd");
		service.playing = true;
		if(service.image!=null){
			service.image.clearAnimation();
			service.image.setVisibility(View.GONE);
			service.roundprogressbar.setVisibility(View.VISIBLE);
		}
		service.mediaPlayer.start();
		// start progress updates
		service.handler
				.sendEmptyMessage(NatureService.MSG_UPDATE_PROGRESS);
	}

}
