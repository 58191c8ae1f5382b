/*
 * Follows CreateRingUI to SelectMusicUI to EditRingUI over three songs added to the media
 * providers. It checks that only the MP3 and WAV songs are listed, that the filter box narrows
 * them, and that a tap hands the song's path to the editor.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dormelin.ring.R;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.StubProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicUITest {

	/** From 编辑铃声, the song list keeps the MP3 and WAV rows, the filter box narrows it, and a tap opens the editor. */
	@Test
	public void listsMp3AndWavSongsFiltersThemAndOpensTheEditor() {
		StubProviders.register();
		StubProviders.addSong("/sdcard/Music/海浪.mp3", "海浪", "渔夫");
		StubProviders.addSong("/sdcard/Music/bird.wav", "Bird", "林间");
		// The .ogg song is the one the list should leave out, so three songs in give two rows.
		StubProviders.addSong("/sdcard/Music/voice.ogg", "Voice", "某人");
		// 制作铃声 → 编辑铃声 opens the song list.
		CreateRingUI create = Robolectric.buildActivity(CreateRingUI.class).setup().get();
		create.findViewById(R.id.edit_ringtone).performClick();
		// SelectMusicUI is built from the intent CreateRingUI really started, so the extras it
		// passes reach the list.
		final SelectMusicUI ui = Robolectric.buildActivity(SelectMusicUI.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		MainLoop.until("the songs", () -> ui.musicAdapter.getCount() == 2);

		((EditText) ui.findViewById(R.id.common_edit)).setText("林间");
		// 林间 appears only as the Bird song's artist, so filtering on it leaves just the WAV row.
		MainLoop.until("the filtered list", () -> ui.musicAdapter.getCount() == 1);
		ListView list = (ListView) ui.findViewById(R.id.music_list);
		list.performItemClick(ui.musicAdapter.getView(0, null, list), 0, 0);

		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(EditRingUI.class.getName(), next.getComponent().getClassName());
		// The editor receives the chosen song's file path in the path extra.
		assertEquals("/sdcard/Music/bird.wav", next.getStringExtra("path"));
	}
}
