/*
 * Reacts to the end of a track on the service player, but only while the playing flag is set. In
 * sequence mode it resets the round progress bar's maximum to the track duration, hides that bar,
 * shows the telegram image view and stops the service. Modes 0 to 2, which changeMode can reach,
 * only log.
 */
package com.dormelin.ring.service;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.dormelin.ring.util.Logger;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	final NatureService service;

	CompletionListener(NatureService service) {
		this.service = service;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {		
		// A completion that arrives after stop() has cleared the flag does nothing.
		if (service.playing) {
			Log.v("com.example.nature.NATURE_SERVICE",
					"[OnCompletionListener] On Completion at "
							+ service.currentMusic);
			switch (service.playMode) {
			case NatureService.MODE_SEQUENCE:
				Logger.e("MODE_SEQUENCE____________");
				service.duration = service.mediaPlayer.getDuration();
				if(service.roundprogressbar!=null){
					service.roundprogressbar.setMax(service.duration);
				service.roundprogressbar.setVisibility(View.GONE);}
			    if(service.play_telegramimage_id!=null)
			    service.play_telegramimage_id.setVisibility(View.VISIBLE);				
				service.stop();
				break;
			default:	
				Log.v("com.example.nature.NATURE_SERVICE",
						"No Mode selected! How could that be ?");
			}
		}
		
	}

}
