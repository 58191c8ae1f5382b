/*
 * Records a tone in RecordingUI with ToneMicrophone installed as a Robolectric shadow; its counter
 * fed gives the number of samples each test expects in the file. recordTone opens RecordingUI from
 * CreateRingUI's button and taps record twice with real time in between. The tests then check the
 * WAV written, the waveform and player loaded from it, the Back dialog and what saving does. The
 * last test reaches CreateRingUI from MainActivity's 我的 tab and follows the save into
 * AfterSaveRingUi. There it sets the default ringtone, hands the path to the contact list and
 * returns to MainActivity's 作品 page, checked through MediaStore, DbOperate and the ViewPager.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormelin.ring.R;
import com.dormelin.ring.editsound.AuditionWaveformView;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.RingServer;
import com.dormelin.stub.StubProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** 我的 → 制作铃声 → 录制铃声: record a tone from the microphone stand-in, see it, save it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToneMicrophone.class)
public class RecordingUITest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubProviders.register();
		// MediaPlayer stand-in: every file plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// fed is shared class-level state, reset before each test so that a count covers only that
		// test's recording.
		ToneMicrophone.fed.set(0);
	}

	/** CreateRingUI's 录制铃声 opens RecordingUI; one tap records, the next stops and loads the waveform and the player. */
	private RecordingUI recordTone(CreateRingUI create) throws InterruptedException {
		create.findViewById(R.id.record_ringtone).performClick();
		// The activity started by the button is read from the shadow and built by hand from its
		// intent.
		Intent next = shadowOf(create).getNextStartedActivity();
		RecordingUI ui = Robolectric.buildActivity(RecordingUI.class, next).setup().get();
		View recordButton = ui.findViewById(R.id.recording_btn);
		recordButton.performClick();
		// 700 ms of wall-clock time pass between start and stop so that the recording holds
		// samples; the looper clock is not advanced here.
		Thread.sleep(700);
		recordButton.performClick();
		AuditionWaveformView waveform = (AuditionWaveformView) ui.findViewById(R.id.waveform);
		// Stopping starts the load, and the wait ends once the waveform has data and the player
		// exists.
		MainLoop.until("the recording's waveform and player", () -> waveform.isInitialized() && ui.mediaPlayer != null);
		return ui;
	}

	@Test
	public void recordingWritesTheFedSamplesAsWavAndShowsTheirWaveform() throws Exception {
		RecordingUI ui = recordTone(Robolectric.buildActivity(CreateRingUI.class).setup().get());

		File wav = ui.mFile;
		long samples = ToneMicrophone.fed.get();
		assertTrue(samples > 0);
		// The WAV is a 44-byte header followed by 2 bytes per sample: 1000 samples fed would give
		// a 2044-byte file.
		assertEquals(44 + 2 * samples, wav.length());
		RandomAccessFile in = new RandomAccessFile(wav, "r");
		// Offset 40 of the 44-byte header holds the data chunk's size. WAV stores it
		// little-endian, so reverseBytes turns readInt's big-endian value around and the mask
		// reads it unsigned: 2000 for 1000 samples.
		in.seek(40);
		assertEquals(2 * samples, Integer.reverseBytes(in.readInt()) & 0xffffffffL);
		in.close();

		// More than half of the decoded frames must have a positive gain, which shows the fed tone
		// was decoded and not silence.
		int loud = 0;
		for (int gain : ui.audioFileCodec.getSamples()) {
			loud += gain > 0 ? 1 : 0;
		}
		assertTrue(loud > ui.audioFileCodec.getSampleCount() / 2);
		AuditionWaveformView waveform = (AuditionWaveformView) ui.findViewById(R.id.waveform);
		assertEquals(View.VISIBLE, waveform.getVisibility());
		// A positive level length means the waveform was filled, and the bottom layout is shown
		// once loading is done.
		assertTrue(waveform.getLevelLength() > 0);
		assertEquals(View.VISIBLE, ui.findViewById(R.id.bottom_layout).getVisibility());
	}

	/** Back with a recording asks first: 取消 stays on the recording, 确定 leaves it. */
	@Test
	public void backWithARecordingLeavesOnlyOnConfirm() throws Exception {
		RecordingUI ui = recordTone(Robolectric.buildActivity(CreateRingUI.class).setup().get());
		// A full Back press, down then up, is sent; with a recording present it raises a dialog
		// instead of leaving.
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(ui.isFinishing());
		ask.findViewById(R.id.cancel).performClick();
		assertFalse(ui.isFinishing());
		// cancel leaves both the activity and the recorded file as they were.
		assertTrue(ui.mFile.exists());

		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(ui.isFinishing());
	}

	/** The ring folder cannot be made, so nothing is recorded: the loading ends with the read error. */
	@Test
	public void aRecordingThatCannotBeReadEndsTheLoadingWithTheReadError() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "ring");
		// Deleting first clears any existing ring entry; a plain file with that name then blocks
		// the folder from being created, and assertTrue guards that setup.
		folder.delete();
		assertTrue(folder.createNewFile());
		CreateRingUI create = Robolectric.buildActivity(CreateRingUI.class).setup().get();
		create.findViewById(R.id.record_ringtone).performClick();
		RecordingUI ui = Robolectric.buildActivity(RecordingUI.class, shadowOf(create).getNextStartedActivity()).setup().get();
		View recordButton = ui.findViewById(R.id.recording_btn);
		recordButton.performClick();
		// The two taps come with no wait between them.
		recordButton.performClick();
		MainLoop.until("the error", () -> ShadowToast.getLatestToast() != null);
		assertEquals(context.getString(R.string.read_error), ShadowToast.getTextOfLatestToast());
		// The dialog shown during loading is closed when the error toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 我的 → 制作铃声 → 录制铃声, save (a name is needed), set it from the after-save screen, see it in 作品. */
	@Test
	public void aSavedRecordingNeedsANameIsARingtoneAndShowsInWorks() throws Exception {
		RingServer.start();
		// The controller is kept so that the same MainActivity instance can receive a new intent
		// at the end.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.home_radio).performClick();
		ShadowLooper.idleMainLooper();
		main.get().findViewById(R.id.edit_ring_btn).performClick();
		Intent create = shadowOf(main.get()).getNextStartedActivity();
		// The intent that edit_ring_btn started is passed on, so CreateRingUI is built as the 我的
		// tab opens it.
		RecordingUI ui = recordTone(Robolectric.buildActivity(CreateRingUI.class, create).setup().get());
		String recorded = ui.mFile.getAbsolutePath();

		ui.findViewById(R.id.save_btn).performClick();
		// Saving with the name left empty only shows input_name_toast: the recording stays, no
		// work row is written and the activity stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_btn).performClick();
		assertEquals(context.getString(R.string.input_name_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(recorded).exists());
		assertTrue(DbOperate.getInstance(context).queryAllWorks().isEmpty());
		assertFalse(ui.isFinishing());

		ui.findViewById(R.id.save_btn).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name_input)).setText("晨跑");
		dialog.findViewById(R.id.dialog_save_btn).performClick();

		// A named save moves the recording to StorageUtil.getFilePath() plus the name and ".wav",
		// so the old path is gone and the new one exists.
		String saved = StorageUtil.getFilePath() + "晨跑.wav";
		assertFalse(new File(recorded).exists());
		assertTrue(new File(saved).exists());
		List<Works> works = DbOperate.getInstance(context).queryAllWorks();
		assertEquals(1, works.size());
		// The work row keeps the name with its extension and the full path, while the MediaStore
		// title has no extension and IS_RINGTONE is 1.
		assertEquals("晨跑.wav", works.get(0).getWorks_name());
		assertEquals(saved, works.get(0).getWorks_url());
		Cursor ring = context.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(saved),
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE },
				MediaStore.Audio.Media.DATA + "=?", new String[] { saved }, null);
		assertTrue(ring.moveToFirst());
		assertEquals("晨跑", ring.getString(0));
		assertEquals(1, ring.getInt(1));
		ring.close();
		assertTrue(ui.isFinishing());

		// RecordingUI finishes after saving and starts AfterSaveRingUi, built here from that
		// intent.
		Intent next = shadowOf(ui).getNextStartedActivity();
		AfterSaveRingUi after = Robolectric.buildActivity(AfterSaveRingUi.class, next).setup().get();
		after.findViewById(R.id.setting_layout).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
		assertEquals("来电铃声", rows.getAdapter().getItem(0));
		// Row 0 of the settings list makes the saved file the default ringtone, whose URI resolves
		// to the saved path.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Cursor ringtone = context.getContentResolver().query(
				RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE),
				new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
		assertTrue(ringtone.moveToFirst());
		assertEquals(saved, ringtone.getString(0));
		ringtone.close();

		// 联系人: the contact list is handed the ring's path.
		after.findViewById(R.id.setting_layout).performClick();
		rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
		// Row 3 starts the contact list with the saved path as its "path" extra.
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		assertEquals(saved, shadowOf(after).getNextStartedActivity().getStringExtra("path"));

		// 查看作品 returns to the MainActivity underneath, which turns to 作品.
		after.findViewById(R.id.check_layout).performClick();
		Intent back = shadowOf(after).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The CLEAR_TOP intent is delivered to the kept MainActivity by pausing it, handing it the
		// intent and resuming it.
		main.pause().newIntent(back).resume();
		ShadowLooper.idleMainLooper();
		ViewPager pages = (ViewPager) main.get().findViewById(R.id.viewpager);
		// The pager turns to page 1, 作品, whose list holds the one saved work.
		assertEquals(1, pages.getCurrentItem());
		ListView worksList = (ListView) main.get().findViewById(R.id.work_listview);
		assertEquals(1, worksList.getAdapter().getCount());
		assertEquals("晨跑.wav", ((Works) worksList.getAdapter().getItem(0)).getWorks_name());
	}
}
