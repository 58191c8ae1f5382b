/*
 * Runs when the service player's asynchronous prepare finishes. It sets the playing flag, swaps
 * the loading image for the round progress bar, seeks to the position saved by startPlayback or
 * startPlaybackAt, and starts playback. It then begins the handler's self-repeating progress
 * updates. Exceptions from the prepare call are logged and ignored.
 */
package com.dormelin.ring.service;

import android.media.MediaPlayer;
import android.view.View;

import com.dormelin.ring.util.Logger;

import java.io.IOException;

class ErrorLoggingPreparedListener implements MediaPlayer.OnPreparedListener {

	final NatureService service;

	ErrorLoggingPreparedListener(NatureService service) {
		this.service = service;
	}

	@Override
	public void onPrepared(MediaPlayer m) {
		try {
			service.mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			Logger.e("播放错误1");
			e.printStackTrace();
		} catch (IOException e) {
			Logger.e("播放错误2");
			e.printStackTrace();
		}
		Logger.e("\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd");
		// This must be true before the progress message below, because updateProgress stops
		// rescheduling once it is false.
		service.playing = true;
		if(service.image!=null){
			service.image.clearAnimation();
			service.image.setVisibility(View.GONE);
			if(service.roundprogressbar!=null)
			service.roundprogressbar.setVisibility(View.VISIBLE);
		}
		// The position given to playUrl or seekTo, in ms.
		service.mediaPlayer.seekTo(service.currentPosition);
		service.mediaPlayer.start();
		// start progress updates
		service.handler
				.sendEmptyMessage(NatureService.MSG_UPDATE_PROGRESS);
	}

}
