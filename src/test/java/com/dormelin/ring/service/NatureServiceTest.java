/*
 * Starts NatureService under Robolectric, with DeviceMediaPlayer shadowing MediaPlayer, and drives
 * its NatureBinder the way the list screens do for a preview. Before each test, every player that
 * gets created is recorded in players, and both URLs get media info. Playback only moves on when a
 * test idles the main looper.
 */
package com.dormelin.ring.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.dormelin.stub.DeviceMediaPlayer;

/** NatureService's binder, as the list screens drive it for a preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaPlayer.class)
public class NatureServiceTest {

	private static final String RING = "http://service.example/ring/r1.mp3";
	private static final String OTHER = "http://service.example/ring/r2.mp3";

	private final Application app = RuntimeEnvironment.getApplication();
	/** Every MediaPlayer made from here on; the first is the service's own. */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private NatureService.NatureBinder binder;

	@Before
	public void bind() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (String url : new String[] { RING, OTHER }) {
			// Each URL gets Robolectric media info of a 3000 ms track that takes 200 ms to
			// prepare.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 200));
		}
		binder = (NatureService.NatureBinder) Robolectric.setupService(NatureService.class).onBind(null);
	}

	@Test
	public void aPreviewWithALoadingImageButNoProgressBarPlays() {
		ImageView loading = new ImageView(app);
		binder.setImageView(loading);
		binder.playUrl(RING, 0);
		// One second covers the 200 ms preparation, so playback has started before the checks run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(binder.isPlaying());
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void seekingWhileStoppedPlaysFromThatSecond() {
		binder.playUrl(RING, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		binder.stopPlayback();
		binder.seekTo(2);
		// seekTo counts in seconds here: 2 must leave the service's player at 2000 ms or later
		// after 300 ms of idling.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(binder.isPlaying());
		assertTrue(String.valueOf(players.get(0).getCurrentPosition()), players.get(0).getCurrentPosition() >= 2000);
	}

	@Test
	public void aSecondUriPreviewReleasesThePlayerOfTheFirst() {
		binder.playUriAt(0, RING, app);
		binder.playUriAt(0, OTHER, app);
		// Three players: index 0 is the service's own, 1 was made for RING and has been released
		// to END, and 2 is playing OTHER.
		assertEquals(3, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
		assertTrue(players.get(2).isPlaying());
	}
}
