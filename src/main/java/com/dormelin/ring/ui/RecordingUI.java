/*
 * Records 44.1 kHz stereo 16-bit microphone audio to a WAV file, then loads that file into a
 * waveform view where the user can audition a selected range, hand the file to the cut editor, or
 * save it as a ringtone. The record button calls beginRecording and startRecording, which pass the
 * shared AudioRecord to the oscilloscope helper; recordTick updates the elapsed time until
 * stopping calls osc.Stop. When the helper calls onComplete, loadFile starts the seek-test and
 * loading threads, and initWaveform fills the view. Playback state (playing, playBasePos, the
 * range in pixels and scroll fields) is shared by playAudition, stopAudition and refreshProgress,
 * which are synchronized. Saving goes through SaveRingDialog and ends in insertRingtone.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.util.Logger;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.base.BaseActivity;
import com.dormelin.ring.common.TimeFormatter;
import com.dormelin.ring.editsound.AudioFileInfo;
import com.dormelin.ring.editsound.AuditionWaveformView;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.audio.AudioFileCodec;
import com.dormelin.ring.widget.CancelDialog;
import com.dormelin.ring.widget.ClsOscilloscope;
import com.dormelin.ring.widget.MusicEnergy;
import com.dormelin.ring.widget.SaveRingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordingUI extends BaseActivity implements View.OnClickListener,
		AuditionWaveformView.WaveformListener, ClsOscilloscope.OnFileLoadCompleteListener {
	/**
	 * Sample rate, channel layout and encoding, used both for getMinBufferSize and for the
	 * AudioRecord constructor in initViews.
	 */
	private static final int SAMPLE_RATE = 44100;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
	private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Set in loadFile to the time the recorded file began loading.
	 */
	long createTime;
	/**
	 * Null after initContent; playAudition does nothing while it is still null.
	 */
	MediaPlayer mediaPlayer = null;
	
	private MediaRecorder mediaRecorder = null;
	private TextView auditionText, recordingText;
	private ImageView auditionButton;
	private LinearLayout listeningTestLayout, cutLayout;
	private ImageView cutButton;
	private ImageView recordingButton;
	private LinearLayout bottomLayout;
	private LinearLayout defaultImageLayout;

	private Paint mPaint;
    AudioFileCodec audioFileCodec;
    /**
     * Built at field initialisation with this activity as its file-load listener; it is started
     * and stopped for each recording and reports the finished file through onComplete.
     */
    ClsOscilloscope osc = new ClsOscilloscope(this);
	private String mTitle;
	private String fileArtist;
	private File recordDir;
	/**
	 * Assigned in loadFile; deleted by the back and cancel confirmations, and used as the playback
	 * source and the path passed to the cut screen.
	 */
	File mFile; // 录制文件
	private AudioRecord audioRecord;
	/**
	 * Minimum buffer size for the recording parameters, passed both to AudioRecord and to
	 * osc.Start.
	 */
	private int recBufSize;
	private boolean isRecording = false;
	private MusicEnergy energyView;
	/**
	 * Mirrors the audition button's play/pause state, while playing tracks whether the player was
	 * started; stopAudition clears both.
	 */
	private boolean auditionActive = false;
	
	TextView recordTimeText;
	long recordStartTime = 0;
	private long playElapsed = 0;
	private AuditionWaveformView waveformView;
	private float density;
	/**
	 * Play start and end are in milliseconds. playBasePos is the millisecond position at which the
	 * player's data source begins: 0 for the whole file, playStartPos for a byte-range source.
	 */
	private int playStartPos;
	private int playEndPos;
	private int playBasePos;
	boolean fileLoaded;
	/**
	 * Selection bounds in waveform pixels; initWaveform sets them to the pixel for 0 seconds and
	 * to maxPosition.
	 */
	private int rangeStart;
	private int rangeEnd;
	private int mWidth;
	private boolean scrolling;
	private int scrollPosition;
	/**
	 * Total waveform length in pixels. It stays 0 until initWaveform, so clampPosition pins every
	 * scroll to 0 before then.
	 */
	private int maxPosition;
	private float touchStartX;
	private int scrollStartPos;
	private int scrollOffset;
	private int scrollDelta;
	private long touchDownTime;
	private boolean dragging;
	private boolean playing;
	/**
	 * Cleared in loadFile; playAudition hands the player a byte range only while it is true.
	 */
	boolean canSeekAccurately;
	private String emptyText = "";

	/**
	 * initViews must run before initDisplayMetrics, because that method calls refreshProgress,
	 * which uses waveformView.
	 */
	@Override
	protected void initContent() {
		setContentView(R.layout.create_ring_record_layout);
		initViews();
        mediaPlayer = null;
        playing = false;
        initDisplayMetrics();
	}

	/**
	 * The oscilloscope, which was given audioRecord in startRecording, is stopped before the
	 * recorder is released.
	 */
	@Override
	protected void onDestroy() {
		osc.Stop();
		audioRecord.release();
		audioRecord = null;
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		mediaPlayer=null;
		super.onDestroy();
	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		auditionButton = (ImageView) findViewById(R.id.audition_btn);
		auditionText = (TextView) findViewById(R.id.audition_text);
		
		cutButton = (ImageView) findViewById(R.id.cut_btn);
		
		recordingButton = (ImageView) findViewById(R.id.recording_btn);
		
		recordingText = (TextView) findViewById(R.id.recording_text);
		recordTimeText = (TextView)findViewById(R.id.record_times);

		listeningTestLayout = (LinearLayout) findViewById(R.id.listening_test_layout);
		cutLayout = (LinearLayout) findViewById(R.id.cut_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		auditionButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		recordingButton.setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
		defaultImageLayout = (LinearLayout) findViewById(R.id.default_img);
		energyView = (MusicEnergy) findViewById(R.id.music_energy);
		waveformView = (AuditionWaveformView) findViewById(R.id.waveform);
		waveformView.setListener(this);
		// One AudioRecord is created here and reused for every recording session in this activity.
		recBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG,
				AUDIO_ENCODING);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				CHANNEL_CONFIG, AUDIO_ENCODING, recBufSize);
		// Green, 2-pixel paint passed to osc.Start for drawing the live energy view.
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.green));
		mPaint.setStrokeWidth(2);
		
	}

	/**
	 * The density is later used as the waveform height scale. With playing false, the
	 * refreshProgress call only sets the viewport and invalidates.
	 */
	private void initDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		maxPosition = 0;
		refreshProgress();
	}

	/**
	 * The back key prompts only while hasRecording is true; confirming clears the flag and
	 * finishes without deleting mFile, and returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && hasRecording) {
			final CancelDialog cancelDialog = new CancelDialog(RecordingUI.this,
					R.style.dialog);
			cancelDialog.setTips(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hasRecording = false;
					cancelDialog.dismiss();
					finish();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelDialog.dismiss();
				}
			}, getResources().getString(R.string.cancel_title), getResources()
					.getString(R.string.cancel_tips));
			cancelDialog.showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Always asks first; on confirm it deletes mFile if one was loaded, then finishes.
		case R.id.back_btn:
			final CancelDialog backDialog = new CancelDialog(
					RecordingUI.this, R.style.dialog);
			backDialog.setTips(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mFile != null) {
						mFile.delete();
					}
					backDialog.dismiss();
					finish();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backDialog.dismiss();
				}
			}, getResources().getString(R.string.cancel_title), getResources()
					.getString(R.string.cancel_tips));
			backDialog.showDialog();
			break;
		// Toggles playback; starting sets the pause icon first, then plays from the selection
		// start.
		case R.id.audition_btn:
			if (auditionActive) {
				stopAudition();
			} else {
				try {
					auditionActive = true;
					auditionButton
							.setImageResource(R.drawable.audition_btn_pause_background);
					playAudition(rangeStart);
				} catch (Exception e) {

				}
			}
			break;
		// Stopping restores the hidden controls, stops the helper and the time ticks, and shows
		// the waveform with a loading indicator until the file is loaded. Starting again over an
		// existing recording asks for confirmation first.
		case R.id.recording_btn:
			recordTimeText.setVisibility(View.VISIBLE);
			if (isRecording) {
				isRecording = false;
				recordingButton
						.setImageResource(R.drawable.recording_btn_background);
				recordingText.setText(getResources().getString(
						R.string.recording_tip_text));
				listeningTestLayout.setVisibility(View.VISIBLE);
				cutLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				stopRecording();
				mHandler.removeCallbacks(recordTick);
				waveformView.setVisibility(View.VISIBLE);
				showLoading();
			} else {
				if (hasRecording) {
					final CancelDialog cancelDialog = new CancelDialog(
							RecordingUI.this, R.style.dialog);
					cancelDialog.setTips(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hasRecording = false;
							isRecording = false;
							cancelDialog.dismiss();
							beginRecording();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelDialog.dismiss();
						}
					}, getResources().getString(R.string.cancel_title),
							getResources().getString(R.string.cancel_tips));
					cancelDialog.showDialog();
				} else {
					beginRecording();
				}
			}
			break;
		// Passes the recorded file's path under "path"; this needs mFile, which loadFile sets.
		// hasRecording is cleared so back no longer prompts.
		case R.id.cut_btn:
			Intent cutIntent = new Intent(this, EditRingUI.class);
			cutIntent.putExtra("path", mFile.getAbsolutePath());
			hasRecording = false;
			startActivity(cutIntent);
			break;
		case R.id.cancel_btn:
			final CancelDialog cancelDialog = new CancelDialog(
					RecordingUI.this, R.style.dialog);
			cancelDialog.setTips(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mFile != null) {
						mFile.delete();
					}
					hasRecording = false;
					cancelDialog.dismiss();
					finish();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelDialog.dismiss();
				}
			}, getResources().getString(R.string.cancel_title), getResources()
					.getString(R.string.cancel_tips));
			cancelDialog.showDialog();
			break;
		// The keyboard task is posted 200 ms after show so it runs once the dialog has had time to
		// appear.
		case R.id.save_btn:
			final SaveRingDialog dialog = new SaveRingDialog(RecordingUI.this,
					R.style.dialog);
			dialog.setTips(new RecordingSaveClickListener(this, dialog));
			dialog.show();
			mHandler.postDelayed(new RecordingShowKeyboardTask(this), 200);
			break;
		}
	}
	/**
	 * A file of 512 bytes or less, for example 400 bytes, is deleted and an error dialog is shown.
	 * Otherwise a MediaStore row is inserted that is flagged only as a ringtone, with mime type
	 * audio/wav and the artist name from resources. The new URI becomes the activity result and is
	 * given to RecordingSetRingtoneHandler, then AfterSaveRingUi is started with the name and
	 * path, and this activity finishes.
	 */
	final void insertRingtone(CharSequence name, String outPath,
			File outFile, int duration) {
		// 录制文件过小时删除并提示
		if (outFile.length() <= 512) {
			outFile.delete();
			new AlertDialog.Builder(this)
					.setTitle(R.string.alert_title_failure)
					.setMessage(R.string.too_small_error)
					.setPositiveButton(R.string.alert_ok_button, null)
					.setCancelable(false).show();
		} else {
			long fileSize = outFile.length();
			// Add the media to database
			String mimeType = "audio/wav";
			String artist = "" + getResources().getText(R.string.artist_name);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, outPath);
			values.put(MediaStore.MediaColumns.TITLE, name.toString());
			values.put(MediaStore.MediaColumns.SIZE, fileSize);
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.Audio.Media.ARTIST, artist);
			values.put(MediaStore.Audio.Media.DURATION, duration);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
			Uri newUri = getContentResolver().insert(uri, values);
			this.setResult(RESULT_OK, new Intent().setData(newUri));
			new RecordingSetRingtoneHandler(this, newUri);
			Intent mintent = new Intent(RecordingUI.this, AfterSaveRingUi.class);
			mintent.putExtra("fileName", name);
			mintent.putExtra("filePath", outPath);
			// Start After Save Ring ui
			startActivity(mintent);
			finish();
		}
	}
	/**
	 * 用来 保存用户制铃声的记录
	 */
	public void saveWorks(String RingName,String ringPath){
		// The id and the update time are taken from two separate currentTimeMillis calls, so they
		// can differ by a millisecond. The ring name fills both the cover and the name fields.
		Works mWorks = new Works();
		mWorks.setWorks_Id(System.currentTimeMillis()+"");
		mWorks.setUpdatetime(System.currentTimeMillis()+"");
		mWorks.setWorks_cover(RingName);
		mWorks.setWorks_url(ringPath);
		mWorks.setWorks_name(RingName);
		DbOperate.getInstance(this).insertWork(mWorks);
	}
	/**
	 * Set after each recording starts; cleared by the confirm dialogs and by the cut button. While
	 * it is true, back and re-record ask for confirmation.
	 */
	boolean hasRecording = false;
	/**
	 * @category 开始录音
	 */
	final void beginRecording() {
		// INVISIBLE rather than GONE keeps the hidden controls' layout space during recording.
		isRecording = true;
		recordingButton
				.setImageResource(R.drawable.recording_pause_btn_background);
		recordingText.setText(getResources().getString(R.string.recording_text));
		listeningTestLayout.setVisibility(View.INVISIBLE);
		cutLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.INVISIBLE);
		startRecording();
		hasRecording = true;
	}

	/**
	 * @category 录音
	 */
	private void startRecording() {
		// Swaps the placeholder image and the waveform for the live energy view; the file name
		// comes from the current time formatted as yyyyMMdd_hhmmss plus ".wav".
		defaultImageLayout.setVisibility(View.GONE);
		energyView.setVisibility(View.VISIBLE);
		waveformView.setVisibility(View.GONE);
		String mFileName = new SimpleDateFormat("yyyyMMdd_hhmmss")
				.format(new Date(System.currentTimeMillis())) + ".wav";
		// 进行录制时波形
		osc.baseLine = energyView.getHeight() / 2;
		osc.Start(audioRecord, recBufSize, energyView, mPaint, mFileName); // 开始录制

		// recordTick measures elapsed time from this value; posting it with 0 delay starts the
		// display at once.
		recordStartTime = System.currentTimeMillis();
		// handler在主线程中对UI操作
		mHandler.postDelayed(recordTick, 0);
	}

	private void stopRecording() {
		osc.Stop();
	}

	
	@Override
	protected void onPause() {
		// Notifies the energy view on every pause.
		energyView.onClose();
		super.onPause();
	}

	/**
	 * Calling this while playing acts as a toggle and stops playback. The end point depends on
	 * where playback starts: before the selection it ends at rangeStart, after it at the waveform
	 * end, and inside it at rangeEnd. For example, with range 0–300 px, a tap at 500 px plays to
	 * maxPosition.
	 */
	private synchronized void playAudition(int mLastDisplayedStartPos) {
		if (playing) {
			stopAudition();
		} else if (mediaPlayer != null) {
			try {
				playStartPos = waveformView
						.pixelsToMs(mLastDisplayedStartPos);
				if (mLastDisplayedStartPos < rangeStart) {
					playEndPos = waveformView.pixelsToMs(rangeStart);
				} else if (mLastDisplayedStartPos > rangeEnd) {
					playEndPos = waveformView.pixelsToMs(maxPosition);
				} else {
					playEndPos = waveformView.pixelsToMs(rangeEnd);
				}
				playBasePos = 0;

				// The millisecond bounds are turned back into pixels and then into byte offsets
				// through the codec; a negative offset means the byte-range path is not used.
				int startPixels = waveformView.secondsToPixels(playStartPos * 0.001);
				int endPixels = waveformView.secondsToPixels(playEndPos * 0.001);
				int startByte = audioFileCodec.frameToByteOffset(startPixels);
				int endByte = audioFileCodec.frameToByteOffset(endPixels);
				// The byte-range path runs only once canSeekAccurately is set and both offsets are valid.
				// A negative offset from frameToByteOffset skips this block.
				if (canSeekAccurately && startByte >= 0 && endByte >= 0) {

					// A byte-range source starts at playStartPos, so that becomes playBasePos. If
					// it fails, the player reopens the whole file with base 0.
					try {
						mediaPlayer.reset();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						FileInputStream fis = new FileInputStream(mFile.getAbsolutePath());
						mediaPlayer.setDataSource(fis.getFD(),startByte,endByte - startByte);
						mediaPlayer.prepare();
						
						playBasePos = playStartPos;
					} catch (Exception e) {
						System.out
								.println("Exception trying to play file subset");
						
						mediaPlayer.reset();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.setDataSource(mFile.getAbsolutePath());
						mediaPlayer.prepare();
						playBasePos = 0;
					}
				}
				mediaPlayer
						.setOnCompletionListener(new RecordingCompletionListener(this));

				playing = true;

				// Only the whole-file source needs a seek; a byte-range source already begins at
				// the start point.
				if (playBasePos == 0) {
					mediaPlayer.seekTo(playStartPos);
				}
				Logger.error("ddddddd===="+mediaPlayer.getDuration());
				mediaPlayer.start();

				// playTick runs refreshProgress once. Continued updates come from onRedrawn, which
				// calls refreshProgress again while playing, and refreshProgress invalidates the
				// view.
				playElapsed = 0;
				playHandler.postDelayed(playTick, 0);

				refreshProgress();
			} catch (Exception e) {
				Logger.error("================试听异常");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pauses rather than stops the player; playAudition resets it before reuse on the byte-range
	 * path. It also clears both play flags, restores the button and text, cancels any pending
	 * playTick, and shows the selection length.
	 */
	final synchronized void stopAudition() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

		waveformView.setPlayhead(-1);
		playing = false;
		auditionActive = false;
		auditionButton
				.setImageResource(R.drawable.audition_btn_background);
		auditionText.setText(getResources().getString(R.string.audition_text));
		playHandler.removeCallbacks(playTick);
		recordTimeText.setText(""+formatPosition(rangeEnd - rangeStart));
	}

	/**
	 * File position equals the player position plus playBasePos; for example, base 2000 ms and
	 * player 1500 ms give 3500 ms. The view is centred on the playhead, and playback stops once
	 * the position reaches playEndPos. The viewport is updated and redrawn whether or not anything
	 * is playing.
	 */
	private synchronized void refreshProgress() {
		if (playing) {
			int now_position = mediaPlayer.getCurrentPosition() + playBasePos;
			int posPix = waveformView.msToPixels(now_position);
			

			waveformView.setPlayhead(posPix);
			setScrollOffset(posPix - mWidth / 2);

			if (now_position >= playEndPos) {
				stopAudition();
				recordTimeText.setText(""+formatPosition(rangeEnd - rangeStart));
			}else{
				// Shows time played from the selection start over the selection length, both
				// converted from pixels.
				recordTimeText.setText(formatPosition(posPix-rangeStart)+"/"+formatPosition(rangeEnd - rangeStart));
			}

		}
		waveformView.setViewport(rangeStart, rangeEnd, scrollPosition);
		waveformView.invalidate();
	}

	/**
	 * Ignored while the user drags. The offset is clamped so that the centre stays within the
	 * waveform: for example, with maxPosition 1000 and width 400, a request of 900 becomes 800,
	 * and negative values become 0.
	 */
	private void setScrollOffset(int scrollOffset) {
		if (dragging)
			return;

		this.scrollOffset = scrollOffset;
		if (this.scrollOffset + mWidth / 2 > maxPosition)
			this.scrollOffset = maxPosition - mWidth / 2;
		if (this.scrollOffset < 0)
			this.scrollOffset = 0;
	}

	/**
	 * The window title becomes "title - artist" when the artist is non-empty, otherwise just the
	 * title.
	 */
	private void loadFile(String filename) {
		mFile = new File(filename);
		AudioFileInfo thisFileInfo = new AudioFileInfo(this, filename);
		mTitle = thisFileInfo.mTitle;
		fileArtist = thisFileInfo.artist;

		String titleLabel = mTitle;
		if (fileArtist != null && fileArtist.length() > 0) {
			titleLabel += " - " + fileArtist;
		}
		setTitle(titleLabel);

		createTime = System.currentTimeMillis();
		fileLoaded = true;
		RecordingProgressListener listener = new RecordingProgressListener(this);
		// canSeekAccurately is cleared before the threads start. Until it is set again, playAudition skips
		// the byte-range setup.
		canSeekAccurately = false;
		Thread mSeekTestThread = new RecordingSeekTestThread(this);
		mSeekTestThread.start();
		Thread mLoadingThread = new RecordingLoadThread(this,listener);
		mLoadingThread.start();

	}

	/**
	 * Needs audioFileCodec to be set before it runs. rangeEnd from resetRange is overwritten with
	 * maxPosition, so the initial selection covers the whole recording.
	 */
	final void initWaveform() {
		hideLoading();
		waveformView.setWaveformData(audioFileCodec);
		waveformView.setHeightScale(density);
		maxPosition = waveformView.getLevelLength();

		dragging = false;

		scrollPosition = 0;
		scrollOffset = 0;
		scrollDelta = 0;

		resetRange();
		rangeEnd = maxPosition;

		refreshProgress();
	}
	/**
	 * Pixel positions for 0 and 15 seconds at the current zoom.
	 */
	private void resetRange() {
		rangeStart = waveformView.timeToZoomedPixels(0.0);
		rangeEnd = waveformView
				.timeToZoomedPixels(15.0);

	}

	@Override
	public void onRedrawn() {

		mWidth = waveformView.getMeasuredWidth();
		// mWidth is refreshed on every redraw because setScrollOffset centres on it. A refresh is
		// needed while the offset and position differ and no scroll is in progress, during
		// playback, or while a fling delta is pending.
		if (scrollOffset != scrollPosition && !scrolling)
			refreshProgress();
		else if (playing)
			refreshProgress();
		else if (scrollDelta != 0)
			refreshProgress();

	}

	@Override
	public void onTouchStart(float x) {
		// Stores the touch origin and start time that onTouchMove and onTouchEnd use.
		dragging = true;
		touchStartX = x;
		scrollStartPos = scrollPosition;
		scrollDelta = 0;
		touchDownTime = System.currentTimeMillis();
	}

	public void onTouchMove(float x) {
		// Moving the finger left scrolls right; for example, start position 100, touch at 300 and
		// move to 250 gives 150, clamped to 0..maxPosition.
		scrollPosition = clampPosition((int) (scrollStartPos + (touchStartX - x)));
		refreshProgress();
	}

	private int clampPosition(int pos) {
		if (pos < 0)
			return 0;
		if (pos > maxPosition)
			return maxPosition;
		return pos;
	}

	@Override
	public void onTouchEnd() {
		dragging = false;
		scrollOffset = scrollPosition;

		if (System.currentTimeMillis() - touchDownTime < 300) {
			if (playing) {
				int pixels = (int) (touchStartX + scrollPosition);
				int ms = waveformView.pixelsToMs(pixels);
				if (ms < playStartPos || ms >= playEndPos) {
					stopAudition();
				} else {
					mediaPlayer.seekTo(ms - playBasePos);
				}
				return;
			}

			playAudition((int) (touchStartX + scrollPosition));
		}
	}
	@Override
	public void onFling(float velocity) {
		dragging = false;
		scrollOffset = scrollPosition;
		// scrollDelta holds the negated velocity, cut to an int. While it is nonzero, onRedrawn keeps
		// calling refreshProgress.
		scrollDelta = (int) -velocity;
		refreshProgress();
	}

	@Override
	public void onComplete() {
		loadFile(osc.getFilePath());
	}

	/**
	 * Reposts itself every 10 ms while isRecording is true and shows the elapsed seconds since
	 * recordStartTime.
	 */
	Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
            	recordTimeText.setText(formatTime((System.currentTimeMillis() - recordStartTime) / 1000d));
            	mHandler.postDelayed(recordTick, 10);
            }
        }
	};

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the activity.
	 */
	Handler mHandler = new Handler();

	/**
	 * Returns an empty string until the waveform view is initialized.
	 */
	private String formatPosition(int pos) {
		if (waveformView != null && waveformView.isInitialized()) {
			return formatTime(waveformView.pixelsToSeconds(pos));
		} else {
			return "";
		}
	}

	/**
	 * 秒数转换为时间格式
	 * 
	 * @param seconds
	 *            A double representing the number of seconds to be formatted
	 */
	private String formatTime(double seconds) {
		// Rounds the fraction to hundredths and carries 100 into the seconds: 2.996 gives sec 2
		// and hundredths 100, which becomes sec 3. Only whole seconds are passed to TimeFormatter,
		// so the result is built from seconds alone.
		int sec = (int)seconds ; 
		int hundredths = (int) (100*(seconds - sec) +0.5);
		if(hundredths>=100){
			
			sec=sec+1;
			hundredths = hundredths-100;
			if(hundredths<10){
				hundredths = hundredths*10;
				
			}
		}
		String timeString = TimeFormatter.formatMillis(sec * 1000);
		if(hundredths < 10){
			return ""+timeString;
		}
		
		return ""+timeString;
	}
	/**
	 * Runs one progress refresh; playAudition posts it and stopAudition removes it.
	 */
	Runnable playTick = new Runnable() {
		public void run() {
			refreshProgress();
		}
	};
	Handler playHandler = new Handler();

	
}
