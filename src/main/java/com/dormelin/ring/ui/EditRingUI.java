package com.dormelin.ring.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.audio.AudioFileCodec;
import com.dormelin.ring.base.BaseActivity;
import com.dormelin.ring.editsound.AuditionWaveformView;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.ring.widget.CancelDialog;
import com.dormelin.ring.widget.SaveRingDialog;

import java.io.File;

/**
 * 铃声剪辑界面: opened with extra "path". Loads the file, shows its waveform between a start and
 * an end marker, plays the selection, and saves it under a name as a new ringtone.
 * Marker positions are waveform pixels at the current zoom level.
 */
public class EditRingUI extends BaseActivity {
	volatile boolean keepLoading;
	long lastProgressTime;
	ProgressDialog mProgressDialog;
	AudioFileCodec soundFile;
	File mFile;
	Handler mHandler;
	volatile MediaPlayer mediaPlayer;
	// true when MediaPlayer.seekTo lands where asked on this device
	boolean canSeekAccurately;
	// true while the preview plays
	boolean playing;
	// added to the player's position: the selection's start when the preview plays a cut of it
	int seekOffset;
	int startMarker;
	int endMarker;
	AuditionWaveformView waveView;
	EditText nameInput;
	boolean startVisible;
	boolean endVisible;
	ImageView startMarkerView;
	ImageView endMarkerView;
	String ringName;
	// 3: the new file is a ringtone
	int saveMode;

	private TextView startText;
	private TextView endText;
	private SaveRingDialog saveDialog;
	private EditRingRefreshTask refreshTask;
	private int playEndMs;

	@Override
	protected void initContent() {
		setContentView(R.layout.edit_ring_layout);
		mFile = new File(getIntent().getStringExtra("path"));
		mHandler = new Handler();
		refreshTask = new EditRingRefreshTask(this);
		waveView = (AuditionWaveformView) findViewById(R.id.waveform);
		startMarkerView = (ImageView) findViewById(R.id.startmarker);
		endMarkerView = (ImageView) findViewById(R.id.endmarker);
		startMarkerView.setAlpha(0);
		endMarkerView.setAlpha(0);
		startText = (TextView) findViewById(R.id.starttext);
		endText = (TextView) findViewById(R.id.endtext);
		findViewById(R.id.play).setOnClickListener(new PlayPreviewClickListener(this));
		findViewById(R.id.mark_start).setOnClickListener(new MarkStartClickListener(this));
		findViewById(R.id.mark_end).setOnClickListener(new MarkEndClickListener(this));
		findViewById(R.id.save).setOnClickListener(new EditRingSaveClick(this));
		saveDialog = new SaveRingDialog(this, R.style.dialog);
		saveDialog.setTips(new SaveRingConfirmClick(this, saveDialog));
		nameInput = saveDialog.getInputView();

		keepLoading = true;
		lastProgressTime = System.currentTimeMillis();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.progress_dialog_loading);
		mProgressDialog.setOnCancelListener(new EditRingCancelListener(this));
		mProgressDialog.show();
		new MediaPlayerLoadThread(this).start();
		new EditRingLoadThread(this, new ProgressUpdateListener(this)).start();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CancelDialog cancelDialog = new CancelDialog(this, R.style.dialog);
			cancelDialog.setTips(new CancelAndFinishClick(this, cancelDialog), new CancelDialogClick(this, cancelDialog),
					getResources().getString(R.string.cancel_title), getResources().getString(R.string.cancel_tips));
			cancelDialog.showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The file is read: select all of it and show the waveform. */
	void onFileLoaded() {
		startMarker = 0;
		// refreshDisplay clamps it to the end of the file
		endMarker = Integer.MAX_VALUE;
		mHandler.post(new EditRingInitTask(this, -1));
	}

	/** Fills the name field with the song's name, ready to be changed. */
	void prepareInput(View input) {
		String name = mFile.getName();
		((EditText) input).setText(name.substring(0, name.lastIndexOf('.')) + "铃声");
		((EditText) input).selectAll();
	}

	/** Keeps the markers in the file, places them over the waveform and follows the playback. */
	void refreshDisplay() {
		int maxPos = waveView.timeToZoomedPixels(
				soundFile.getSampleCount() * (double) soundFile.getFrameScale() / soundFile.getSampleRate());
		startMarker = Math.max(0, Math.min(startMarker, maxPos));
		endMarker = Math.max(0, Math.min(endMarker, maxPos));
		if (playing) {
			int now = mediaPlayer.getCurrentPosition() + seekOffset;
			waveView.setPlayhead(waveView.msToPixels(now));
			mHandler.removeCallbacks(refreshTask);
			if (now >= playEndMs) {
				onPlaybackComplete();
			} else {
				mHandler.postDelayed(refreshTask, 100);
			}
		}
		startMarkerView.setTranslationX(startMarker - waveView.getOffset());
		endMarkerView.setTranslationX(endMarker - waveView.getOffset() - endMarkerView.getWidth());
		startText.setText(getString(R.string.start_label, waveView.pixelsToSeconds(startMarker)));
		endText.setText(getString(R.string.end_label, waveView.pixelsToSeconds(endMarker)));
		if (!startVisible) {
			mHandler.post(new EditRingStartMarkerTask(this));
		}
		if (!endVisible) {
			mHandler.post(new EditRingEndMarkerTask(this));
		}
		waveView.invalidate();
	}

	/** The preview stops at the end marker. */
	void updatePlayEnd() {
		playEndMs = waveView.pixelsToMs(endMarker);
	}

	/** Plays from startPos to the end marker; while playing, stops instead. */
	void playPreview(int startPos) {
		if (playing) {
			onPlaybackComplete();
			return;
		}
		if (mediaPlayer == null) {
			return;
		}
		int startMs = waveView.pixelsToMs(startPos);
		updatePlayEnd();
		try {
			if (canSeekAccurately) {
				seekOffset = 0;
				mediaPlayer.seekTo(startMs);
			} else {
				// seekTo lands elsewhere on this device: play a cut of the selection instead
				File preview = new File(getCacheDir(), "preview" + extension());
				soundFile.writeFile(preview, frameOf(startPos), frameOf(endMarker) - frameOf(startPos));
				mediaPlayer.reset();
				mediaPlayer.setDataSource(preview.getAbsolutePath());
				mediaPlayer.prepare();
				seekOffset = startMs;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mediaPlayer.setOnCompletionListener(new EditRingCompletionListener(this));
		mediaPlayer.start();
		playing = true;
		refreshDisplay();
	}

	void onPlaybackComplete() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		playing = false;
		waveView.setPlayhead(-1);
		waveView.invalidate();
	}

	void showSaveDialog() {
		saveDialog.show();
		mHandler.postDelayed(new ShowKeyboardTask(this), 200);
	}

	/** Writes the frames between the markers to <ring folder>/<name>.<ext> in the background. */
	void saveRingtone(String name) {
		String path = StorageUtil.getFilePath() + name + extension();
		int duration = waveView.pixelsToMs(endMarker) - waveView.pixelsToMs(startMarker);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(R.string.progress_dialog_saving);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new RingCutThread(this, path, frameOf(startMarker), frameOf(endMarker), name, duration).start();
	}

	/** Adds the written file to MediaStore, then asks what to do with the new ringtone. */
	void saveRing(CharSequence title, String path, File outFile, int duration) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, title.toString());
		values.put(MediaStore.MediaColumns.SIZE, outFile.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, path.endsWith(".wav") ? "audio/wav" : "audio/mpeg");
		values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.artist_name));
		values.put(MediaStore.Audio.Media.DURATION, duration);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, saveMode == 3);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);

		final Message response = Message.obtain(new DefaultRingtoneHandler(this, newUri));
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.after_save_action);
		View.OnClickListener choice = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				response.arg1 = v.getId();
				response.sendToTarget();
				dialog.dismiss();
				finish();
			}
		};
		dialog.findViewById(R.id.button_make_default).setOnClickListener(choice);
		dialog.findViewById(R.id.button_choose_contact).setOnClickListener(choice);
		dialog.findViewById(R.id.button_do_nothing).setOnClickListener(choice);
		dialog.show();
	}

	/** Assigns the ringtone to a contact the user picks. */
	void chooseContactForRingtone(Uri uri) {
		Intent intent = new Intent(this, ContactsActivity.class);
		intent.putExtra("type", "1");
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor.moveToFirst()) {
			intent.putExtra("path", cursor.getString(0));
		}
		cursor.close();
		startActivity(intent);
	}

	/** Shows an error from any thread; ok runs when it is confirmed. */
	void showError(final CharSequence message, final DialogInterface.OnClickListener ok) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(EditRingUI.this).setTitle(R.string.alert_title_failure).setMessage(message)
						.setPositiveButton(R.string.alert_ok_button, ok).setCancelable(false).show();
			}
		});
	}

	private int frameOf(int pos) {
		return waveView.secondsToPixels(waveView.pixelsToSeconds(pos));
	}

	private String extension() {
		return mFile.getName().substring(mFile.getName().lastIndexOf('.'));
	}
}
