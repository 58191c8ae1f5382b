/*
 * Exercises the EditRingUI editor on a short MP3 resource, with Robolectric's ShadowMediaPlayer,
 * whose playback position moves only as the main looper's clock is advanced. Tests open the editor
 * with a "path" extra, wait through openLoaded for the waveform and the player, and move the
 * playhead with play(ms) before setting marks. They then save through the name dialog and read
 * back the written file, its MediaStore row and the system default ringtone. The other tests drive
 * the empty-name, wrong-extension and unreadable-file branches, and check each by the toast or
 * alert it leaves.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.dormelin.ring.R;
import com.dormelin.ring.audio.AudioFileCodec;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.StubProviders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EditRingUITest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubProviders.register();
		// the song plays for 900 ms, as long as the MP3 lasts
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(900, 0));
	}

	/** The MP3 made for the codec test, 0.3 s loud, 0.3 s quiet, 0.3 s loud, copied to name. */
	private File song(String name) throws Exception {
		// Each test copies to its own name in the app files directory; REPLACE_EXISTING lets the
		// same name be copied again without an error.
		File file = new File(context.getFilesDir(), name);
		// A bare resource name is resolved in AudioFileCodec's own package, next to the codec's
		// classes.
		InputStream in = AudioFileCodec.class.getResourceAsStream("loud_quiet_loud.mp3");
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		return file;
	}

	private static EditRingUI open(File file) {
		Intent intent = new Intent().putExtra("path", file.getPath());
		// Only "path" is given; the .ogg test shows that the editor judges the file by its
		// extension.
		return Robolectric.buildActivity(EditRingUI.class, intent).setup().get();
	}

	private static EditRingUI openLoaded(File file) {
		final EditRingUI ui = open(file);
		// The editor is not ready when setup returns, so the helper waits until the waveform has
		// data and the player exists before any click.
		MainLoop.until("the waveform and the player", () -> ui.waveView.isInitialized() && ui.mediaPlayer != null);
		return ui;
	}

	private static void play(int ms) {
		// idleFor advances the paused main looper by ms and runs every task that falls due, which
		// moves the shadow player's position forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void markedFramesSaveAsTheDefaultRingtone() throws Exception {
		File source = song("song.mp3");
		final EditRingUI ui = openLoaded(source);
		// A second codec on the same file supplies the frame count and byte offsets for the
		// comparisons; its listener always returns true.
		AudioFileCodec codec = AudioFileCodec.create(source.getPath(), f -> true);
		// fewer frames than pixels: one waveform pixel is one frame
		assertEquals(0, ui.startMarker);
		// endMarker starts at the last frame, so an untouched selection covers the whole song.
		assertEquals(codec.getSampleCount(), ui.endMarker);

		ui.findViewById(R.id.play).performClick();
		play(300);
		ui.findViewById(R.id.mark_start).performClick();
		play(300);
		// Marks set after about 300 and 600 ms of playback lie strictly inside the 900 ms song;
		// the assertion message prints both values if they don't.
		ui.findViewById(R.id.mark_end).performClick();
		int start = ui.startMarker, end = ui.endMarker;
		assertTrue(start + " " + end, start > 0 && start < end && end < codec.getSampleCount());

		ui.findViewById(R.id.save).performClick();
		Dialog saveDialog = ShadowDialog.getLatestDialog();
		((EditText) saveDialog.findViewById(R.id.name_input)).setText("海浪剪辑");
		saveDialog.findViewById(R.id.dialog_save_btn).performClick();
		// The save finishes asynchronously, and the wait ends once the latest dialog is the
		// after-save choice that has button_make_default.
		MainLoop.until("the after-save choice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default) != null);

		String path = StorageUtil.getFilePath() + "海浪剪辑.mp3";
		byte[] all = Files.readAllBytes(source.toPath());
		// The saved file must equal the source bytes between the start and end frames' offsets, so
		// the frames are cut as they are; reopened, the file has exactly end - start frames.
		assertArrayEquals(Arrays.copyOfRange(all, codec.frameToByteOffset(start), codec.frameToByteOffset(end)),
				Files.readAllBytes(new File(path).toPath()));
		assertEquals(end - start, AudioFileCodec.create(path, f -> true).getSampleCount());
		// getContentUriForPath picks the MediaStore table for the saved path, and the row is found
		// by its DATA column.
		Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor row = context.getContentResolver().query(table,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE,
						MediaStore.Audio.Media.DURATION },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		assertTrue(row.moveToFirst());
		// DURATION is in milliseconds: about the 300 ms played between the marks.
		assertTrue(row.getString(3), Math.abs(row.getInt(3) - 300) < 100);
		assertEquals("海浪剪辑", row.getString(1));
		// IS_RINGTONE 1 shows that the clip was registered as a ringtone.
		assertEquals(1, row.getInt(2));
		// The table URI plus the row's _id is the URI the make-default button has to store.
		Uri uri = Uri.withAppendedPath(table, row.getString(0));
		row.close();

		ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default).performClick();
		// Idling runs the work posted by the click before the default URI, the toast and the
		// finishing are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
		assertEquals(context.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
		assertTrue(ui.isFinishing());
	}

	@Test
	public void anEmptyNameToastsAndWritesNothing() throws Exception {
		EditRingUI ui = openLoaded(song("empty.mp3"));
		ui.findViewById(R.id.save).performClick();
		Dialog saveDialog = ShadowDialog.getLatestDialog();
		((EditText) saveDialog.findViewById(R.id.name_input)).setText("  ");
		saveDialog.findViewById(R.id.dialog_save_btn).performClick();

		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		assertTrue(saveDialog.isShowing());
		// The ring folder listing zero entries shows that not even a partial file was created.
		assertEquals(0, new File(StorageUtil.getFilePath()).list().length);
	}

	@Test
	public void anUnsupportedExtensionShowsTheExtensionErrorAndCloses() throws Exception {
		File ogg = new File(context.getFilesDir(), "voice.ogg");
		// A zero-byte file suffices, since this test expects the extension error and not the read
		// error.
		new FileOutputStream(ogg).close();
		EditRingUI ui = open(ogg);
		MainLoop.until("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the bad_extension_error string, one space, and the extension without its
		// dot.
		assertEquals(context.getString(R.string.bad_extension_error) + " ogg", shadowOf(alert).getMessage().toString());
		// The editor stays open until the alert's positive button is pressed and the looper idled.
		assertFalse(ui.isFinishing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ui.isFinishing());
	}

	/** Waits for an alert, other than the one given, that shows the read error. */
	private AlertDialog readError(AlertDialog before) {
		String text = context.getString(R.string.read_error);
		MainLoop.until("the read error", () -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// The identity check against before keeps an earlier read-error alert from ending the
			// wait; String.valueOf copes with an alert that has no message.
			return alert != null && alert != before && text.equals(String.valueOf(shadowOf(alert).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aSongThatCannotBeOpenedShowsTheReadError() throws Exception {
		// The player cannot open this song: the editor says so and keeps no player.
		File source = song("locked.mp3");
		// addException makes the shadow player throw this IOException when the path is set as its
		// data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(source.getAbsolutePath()), new IOException("cannot open"));
		EditRingUI ui = open(source);
		AlertDialog alert = readError(null);
		// mediaPlayer staying null shows the editor keeps no player after the failure.
		assertNull(ui.mediaPlayer);

		// A song that is gone cannot be read either: the editor closes after the message.
		EditRingUI gone = open(new File(context.getFilesDir(), "gone.mp3"));
		// Passing the first alert makes the wait require a new alert, from the editor opened on
		// the missing file.
		AlertDialog second = readError(alert);
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gone.isFinishing());
	}
}
