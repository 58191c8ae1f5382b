/*
 * Background thread that decodes the recording screen's file through the audio codec and reports
 * to the given progress callback. Results go back to the UI thread through the screen's mHandler.
 * On a codec failure or an exception, it hides the loading view and shows an error toast. On
 * success, it posts a task that builds the waveform if the fileLoaded flag is still set, and
 * otherwise finishes the screen.
 */
package com.dormelin.ring.ui;

import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.audio.AudioFileCodec;

class RecordingLoadThread extends Thread {
	final RecordingUI recordingUi;
	final AudioFileCodec.ProgressCallback progressCallback;
	
	RecordingLoadThread(final RecordingUI recordingUi, final AudioFileCodec.ProgressCallback progressCallback){
		super();
		this.recordingUi = recordingUi;
		this.progressCallback = progressCallback;
	}

	@Override
	public void run() {
		try {
            // The codec is stored on the screen before the null check, so a failed load leaves
            // that field null.
            recordingUi.audioFileCodec = AudioFileCodec.load(recordingUi.mFile.getAbsolutePath(), progressCallback);
            // When load returns null, the error text is built from the extension; "clip.xyz" gives
            // "xyz". The thread then ends the loading, shows it and returns without building the
            // waveform or finishing. An exception ends it the same way, with the read error.
            if (recordingUi.audioFileCodec == null) {
                // The name is lowercased before splitting on dots, and the last part is taken as
                // the extension. For example, "Clip.Take.MP3" splits into three parts and reports
                // "mp3".
                final String[] components = recordingUi.mFile.getName().toLowerCase().split("\\.");
                String err;
                // A name with no dot splits into a single part, so the no-extension message is
                // used instead.
                if (components.length < 2) {
                    err = recordingUi.getResources().getString(R.string.no_extension_error);
                } else {
                    err = recordingUi.getResources().getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                }
                // Toasts and view changes need the UI thread, so both error paths post their work
                // through mHandler rather than running it here.
                recordingUi.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingUi.hideLoading();
                        Toast.makeText(recordingUi, err, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
        } catch (final Exception e) {
            recordingUi.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    recordingUi.hideLoading();
                    Toast.makeText(recordingUi, R.string.read_error, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // fileLoaded is read only after decoding ends. This flag is also the value the progress
        // listener returns to the codec during loading.
        if (recordingUi.fileLoaded) {
        	final RecordingLoadedTask loadedTask = new RecordingLoadedTask(this);
            recordingUi.mHandler.post(loadedTask);
        }else {
        	recordingUi.finish();
        }
	}
	
}
