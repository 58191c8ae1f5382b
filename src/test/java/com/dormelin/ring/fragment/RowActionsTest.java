/*
 * Exercises the row actions of the online ring lists as a user reaches them. It sets rings as
 * ringtone, alarm, notification or a contact's ring from the hottest, newest, album, single-album,
 * suit, favourite and recommended lists, and covers collecting, previewing, and the busy and
 * failure toasts. Everything runs against the stub ring server and providers, NatureServiceHost
 * and the DeviceMediaPlayer shadow. The system properties stub.hold and stub.cut make the server
 * hold ring files or cut them off. Each check of a set ring waits until RingtoneManager's default
 * points at a MediaStore row for the downloaded path, then compares its bytes with the server's
 * file.
 */
package com.dormelin.ring.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Ring;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.entity.Suit;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.entity.ZhuanJi;
import com.dormelin.ring.ui.ChangeRingActivity;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.ui.MainActivity;
import com.dormelin.ring.ui.SingleZhuanji;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.stub.DeviceMediaPlayer;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.NatureServiceHost;
import com.dormelin.stub.RingServer;
import com.dormelin.stub.StubProviders;

/** The row actions of the online ring lists, through the rows as the screens show them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaPlayer.class)
public class RowActionsTest {

	/**
	 * A fresh MainActivity for each test.
	 */
	private MainActivity main;

	@Before
	public void start() throws Exception {
		RingServer.start();
		StubProviders.register();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NatureServiceHost.register();
		// The stubs go in before the activity is built, so its start-up already reaches the
		// server, the providers, mounted storage and the service host.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void setAsRingtoneFromHottestDownloadsTheRingAndMakesItTheDefault() throws Exception {
		// Page 0 of the Discover pager holds the hottest list.
		HottestFragment hottest = (HottestFragment) page(main, R.id.viewpager_discover, 0);
		ListView types = pick(main, row(main, hottest.adapter, 0), R.id.setting_ring);
		String[] labels = new String[types.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((TextView) types.getAdapter().getView(i, null, types).findViewById(R.id.textview_id)).getText().toString();
		}
		// The dialog's positions are 0 ringtone, 1 alarm, 2 SMS and 3 contact; the picks below use
		// these numbers.
		assertArrayEquals(new String[] { "来电铃声", "闹铃", "短信铃声", "联系人" }, labels);
		// Even with a null view, performItemClick reaches the list's item listener at position 0.
		types.performItemClick(null, 0, 0);

		assertRingIs(hottest.adapter.getlist().get(0), RingtoneManager.TYPE_RINGTONE);
	}

	@Test
	public void albumRowsSetTheAlarmAndTheNotificationAndThePopupImagePausesAndResumes() throws Exception {
		main.findViewById(R.id.channal_radio).performClick();
		SpecialFragment albums = (SpecialFragment) shown(main, SpecialFragment.class);
		View album = row(main, albums.adapter, 0);
		// While stub.hold is album the server holds the ring file, so the download stays running
		// through the pause and resume taps.
		System.setProperty("stub.hold", "album");
		try {
			// Position 1 (alarm) on the album row's second ring.
			pick(main, album, R.id.setting_ring2).performItemClick(null, 1, 1);
			ShadowLooper.idleMainLooper();
			// Waits for the bar's max to leave 100, taken as the sign that the held download has
			// its size.
			MainLoop.waitOffLooper("the ring's size", () -> albums.progressBar.getMax() != 100);
			// The first tap pauses the download and shows the download_pause image; the second tap
			// resumes it.
			albums.loadingImage.performClick();
			assertFalse(albums.downloading);
			assertEquals(R.drawable.download_pause, shadowOf(albums.loadingImage.getBackground()).getCreatedFromResId());
			albums.loadingImage.performClick();
			assertTrue(albums.downloading);
		} finally {
			// Clearing the hold lets the alarm download finish before the check below.
			System.clearProperty("stub.hold");
		}
		// setting_ring2 acted on ring 1 of the album's first entry.
		Ring ring = ((ZhuanJi) albums.adapter.getItem(0)).getList().get(1);
		assertRingIs(ring.getUrl(), ring.getRingName(), RingtoneManager.TYPE_ALARM);

		// Tapping the album opens SingleZhuanji; the test builds it from the next started intent.
		album.findViewById(R.id.framlayout_id).performClick();
		SingleZhuanji single = Robolectric.buildActivity(SingleZhuanji.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) single.findViewById(R.id.singlezhuanji_listview).findViewById(android.R.id.list);
		BaseAdapter rings = (BaseAdapter) list.getAdapter();
		// Row 1, position 2: notification.
		pick(single, row(single, rings, 1), R.id.setting_ring).performItemClick(null, 2, 2);
		assertRingIs((SingleZhuanjis) rings.getItem(1), RingtoneManager.TYPE_NOTIFICATION);
	}

	@Test
	public void contactPickOpensContactsWithTheDownloadedFile() throws Exception {
		NewestFragment newest = (NewestFragment) page(main, R.id.viewpager_discover, 1);
		// Position 3 downloads the ring first and then opens ContactsActivity.
		pick(main, row(main, newest.adapter, 0), R.id.setting_ring).performItemClick(null, 3, 3);

		// A one-slot array lets the lambda keep the intent it finds.
		Intent[] started = new Intent[1];
		MainLoop.until("ContactsActivity", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(ContactsActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("1", started[0].getStringExtra("type"));
		SingleZhuanjis ring = newest.adapter.getlist().get(0);
		// The path extra is the downloaded file, named as path() builds it.
		assertEquals(path(ring.getZhuanji_url(), ring.getZhuanji_name()), started[0].getStringExtra("path"));
		assertStubBytes(ring.getZhuanji_url(), started[0].getStringExtra("path"));
	}

	@Test
	public void collectPutsTheRingOnceIntoMineAndChangeRingFavourites() throws Exception {
		HottestFragment hottest = (HottestFragment) page(main, R.id.viewpager_discover, 0);
		row(main, hottest.adapter, 3).findViewById(R.id.delete_rela).performClick();
		// A second tap on the same ring is refused with a toast instead of a second collect.
		row(main, hottest.adapter, 3).findViewById(R.id.delete_rela).performClick();
		assertEquals("您已收藏，请勿重复收藏", ShadowToast.getTextOfLatestToast());
		String name = hottest.adapter.getlist().get(3).getZhuanji_name();

		main.findViewById(R.id.home_radio).performClick();
		ShadowLooper.idleMainLooper();
		// Tab 3 of the 我的 tab opens page 2, the favourites.
		shown(main, MainFragment.class).getView().findViewById(R.id.tab3_id).performClick();
		ShadowLooper.idleMainLooper();
		CollectsFragment mine = (CollectsFragment) page(main, R.id.viewpager, 2);
		// One favourite, despite the two taps.
		assertEquals(1, mine.collectsAdapter.getCount());
		assertEquals(name, ((TextView) row(main, mine.collectsAdapter, 0).findViewById(R.id.textview_id)).getText());

		// ChangeRingActivity opened with type 1 and an empty id and name.
		ChangeRingActivity change = Robolectric.buildActivity(ChangeRingActivity.class,
				new Intent().putExtra("type", 1).putExtra("id", "").putExtra("name", "")).setup().get();
		change.findViewById(R.id.tab3_id).performClick();
		ShadowLooper.idleMainLooper();
		CollectFragment favourites = (CollectFragment) page(change, R.id.viewpager, 2);
		assertEquals(1, favourites.adapter.getCount());
		View favourite = row(change, favourites.adapter, 0);
		assertEquals(name, ((TextView) favourite.findViewById(R.id.textview_id)).getText());

		// A download cut off halfway leaves the next tap free to download the ring.
		cutOff(() -> favourite.findViewById(R.id.setting_id).performClick());
		// The retry after the cut-off download.
		favourite.findViewById(R.id.setting_id).performClick();
		assertRingIs(hottest.adapter.getlist().get(3), RingtoneManager.TYPE_RINGTONE);
	}

	@Test
	public void previewPlaysThroughNatureServiceAndASecondTapStops() {
		HottestFragment hottest = (HottestFragment) page(main, R.id.viewpager_discover, 0);
		View row = row(main, hottest.adapter, 0);
		// For this URL: 3000 ms duration and a 200 ms preparation delay, so playback starts within
		// the second idled below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hottest.adapter.getlist().get(0).getZhuanji_url()),
				new ShadowMediaPlayer.MediaInfo(3000, 200));

		row.findViewById(R.id.telegram_rela).performClick();
		// The loading mark shows until preparation ends.
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_loading).getVisibility());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(hottest.natureBinder.isPlaying());
		assertEquals(View.GONE, row.findViewById(R.id.play_loading).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.collect_pbDuration).getVisibility());

		// The second tap stops playback and brings back the play image.
		row.findViewById(R.id.collect_pbDuration).performClick();
		assertFalse(hottest.natureBinder.isPlaying());
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_telegramimage_id).getVisibility());
	}

	@Test
	public void anUnplayableFavouriteToastsAndReportsItsRingId() throws Exception {
		HottestFragment hottest = (HottestFragment) page(main, R.id.viewpager_discover, 0);
		// Collecting ring 2 puts it in the favourites, read below as row 0.
		row(main, hottest.adapter, 2).findViewById(R.id.delete_rela).performClick();
		SingleZhuanjis ring = hottest.adapter.getlist().get(2);
		// No preparation delay; 100 ms in, the player reports MEDIA_ERROR_UNKNOWN with extra
		// MEDIA_ERROR_MALFORMED.
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(3000, 0);
		broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getZhuanji_url()), broken);
		main.findViewById(R.id.home_radio).performClick();
		ShadowLooper.idleMainLooper();
		shown(main, MainFragment.class).getView().findViewById(R.id.tab3_id).performClick();
		ShadowLooper.idleMainLooper();
		CollectsFragment mine = (CollectsFragment) page(main, R.id.viewpager, 2);
		View row = row(main, mine.collectsAdapter, 0);
		row.findViewById(R.id.play_telegramimage_id).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_loading).getVisibility());

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Only the start of the report is matched, so the versionId value is not checked.
		String report = "rid=" + ring.getZhuanji_Id() + "&rname=" + ring.getZhuanji_name() + "&versionId=";
		MainLoop.until("the error report", () -> RingServer.errorReports.stream().anyMatch(r -> r.startsWith(report)));
		assertEquals("歌曲无法播放", ShadowToast.getTextOfLatestToast());
		// After the error the row shows its play image again.
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_telegramimage_id).getVisibility());
	}

	@Test
	public void aSuitSetsItsThreeRingsAndItsPopupImagePausesAndResumes() throws Exception {
		main.findViewById(R.id.wellselection_radio).performClick();
		SuitFragment suits = (SuitFragment) shown(main, SuitFragment.class);
		View suit = row(main, suits.adapter, 0);
		// The suit's progress bar is looked up from the popup image's root view.
		ProgressBar bar = (ProgressBar) suits.loadingImage.getRootView().findViewById(R.id.progressBar);
		// The server holds suit files while the pause and resume taps run.
		System.setProperty("stub.hold", "suit");
		try {
			suit.findViewById(R.id.image_genghuan).performClick();
			ShadowLooper.idleMainLooper();
			MainLoop.waitOffLooper("the first ring's size", () -> bar.getMax() != 100);
			suits.loadingImage.performClick();
			assertFalse(suits.downloading);
			suits.loadingImage.performClick();
			assertTrue(suits.downloading);
		} finally {
			System.clearProperty("stub.hold");
		}
		// With the hold cleared, all three of the suit's rings must be set.
		assertSuitIs((Suit) suits.adapter.getItem(0));
	}

	@Test
	public void aCutOffDownloadToastsAndTheNextHottestRingAlbumRingOrSuitDownloads() throws Exception {
		HottestFragment hottest = (HottestFragment) page(main, R.id.viewpager_discover, 0);
		View hot = row(main, hottest.adapter, 0);
		// Each list gets a cut-off pick and then a retry that must succeed.
		cutOff(() -> pick(main, hot, R.id.setting_ring).performItemClick(null, 0, 0));
		pick(main, hot, R.id.setting_ring).performItemClick(null, 0, 0);
		assertRingIs(hottest.adapter.getlist().get(0), RingtoneManager.TYPE_RINGTONE);

		main.findViewById(R.id.channal_radio).performClick();
		SpecialFragment albums = (SpecialFragment) shown(main, SpecialFragment.class);
		View album = row(main, albums.adapter, 0);
		cutOff(() -> pick(main, album, R.id.setting_ring2).performItemClick(null, 1, 1));
		pick(main, album, R.id.setting_ring2).performItemClick(null, 1, 1);
		Ring ring = ((ZhuanJi) albums.adapter.getItem(0)).getList().get(1);
		assertRingIs(ring.getUrl(), ring.getRingName(), RingtoneManager.TYPE_ALARM);

		main.findViewById(R.id.wellselection_radio).performClick();
		SuitFragment suits = (SuitFragment) shown(main, SuitFragment.class);
		View suit = row(main, suits.adapter, 0);
		cutOff(() -> suit.findViewById(R.id.image_genghuan).performClick());
		suit.findViewById(R.id.image_genghuan).performClick();
		assertSuitIs((Suit) suits.adapter.getItem(0));
	}

	@Test
	public void aSecondSuitWhileTheFirstIsConnectingToastsAndTheFirstSuitIsSet() throws Exception {
		main.findViewById(R.id.channal_radio).performClick();
		SpecialFragment albums = (SpecialFragment) shown(main, SpecialFragment.class);
		View album = row(main, albums.adapter, 0);
		main.findViewById(R.id.wellselection_radio).performClick();
		SuitFragment suits = (SuitFragment) shown(main, SuitFragment.class);
		View first = row(main, suits.adapter, 0);
		View second = row(main, suits.adapter, 1);
		// The suit list's busy toast is worded differently from the one the recommended and
		// hottest lists give.
		pickTwiceWhileHeld(albums, album, first, second, R.id.image_genghuan, "您有一项正在下载的任务");
		assertSuitIs((Suit) suits.adapter.getItem(0));
	}

	@Test
	public void aRecommendedRingDownloadsAfterACutOffAndASecondPickWhileItConnectsToasts() throws Exception {
		main.findViewById(R.id.channal_radio).performClick();
		SpecialFragment albums = (SpecialFragment) shown(main, SpecialFragment.class);
		View album = row(main, albums.adapter, 0);
		ChangeRingActivity change = Robolectric.buildActivity(ChangeRingActivity.class,
				new Intent().putExtra("type", 1).putExtra("id", "").putExtra("name", "")).setup().get();
		// Page 0 of ChangeRingActivity's pager, the recommended list.
		TuijianFragment recommended = (TuijianFragment) page(change, R.id.viewpager, 0);
		View first = row(change, recommended.adapter, 0);
		View second = row(change, recommended.adapter, 1);
		// A cut-off download comes first; the first row's pick below must still start.
		cutOff(() -> first.findViewById(R.id.setting_id).performClick());
		pickTwiceWhileHeld(albums, album, first, second, R.id.setting_id, "您有一项任务正在下载");
		Works ring = (Works) recommended.adapter.getItem(0);
		assertRingIs(ring.getWorks_url(), ring.getWorks_name(), RingtoneManager.TYPE_RINGTONE);
	}

	@Test
	public void aSecondPickWhileDownloadingToastsAndTheFirstRingIsSet() throws Exception {
		HottestFragment hottest = (HottestFragment) page(main, R.id.viewpager_discover, 0);
		// Holds the hottest ring file so that the first download is still running at the second
		// tap.
		System.setProperty("stub.hold", "hottest");
		try {
			pick(main, row(main, hottest.adapter, 0), R.id.setting_ring).performItemClick(null, 0, 0);
			ShadowLooper.idleMainLooper();
			// hottest.downloader is non-null once the download runs.
			MainLoop.waitOffLooper("the running download", () -> hottest.downloader != null);
			// The second row's tap gets the busy toast instead of the dialog.
			row(main, hottest.adapter, 1).findViewById(R.id.setting_ring).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("您有一项任务正在下载", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("stub.hold");
		}
		// Once released, the first ring is the one set.
		assertRingIs(hottest.adapter.getlist().get(0), RingtoneManager.TYPE_RINGTONE);
	}

	/** The suit's three rings are the default ringtone, alarm and notification. */
	private void assertSuitIs(Suit item) throws Exception {
		assertRingIs(item.getLaidian_url(), item.getLaidian_name(), RingtoneManager.TYPE_RINGTONE);
		assertRingIs(item.getNaozhong_url(), item.getNaozhong_name(), RingtoneManager.TYPE_ALARM);
		assertRingIs(item.getDuanxin_url(), item.getDuanxin_name(), RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * While the album ring holds the server, taps button on the first row and then on the second:
	 * the second tap gets the busy toast.
	 */
	private void pickTwiceWhileHeld(SpecialFragment albums, View album, View first, View second, int button, String busy)
			throws InterruptedException {
		try {
			// The held album download keeps the server busy, so the first row's download waits to
			// connect.
			holdServer(albums, album);
			first.findViewById(button).performClick();
			ShadowLooper.idleMainLooper();
			second.findViewById(button).performClick();
			ShadowLooper.idleMainLooper();
			// Only the latest toast is checked, the one from the second tap.
			assertEquals(busy, ShadowToast.getTextOfLatestToast());
		} finally {
			// Clears the stub.hold that holdServer set, so the album download and the waiting
			// first-row download can go on.
			System.clearProperty("stub.hold");
		}
	}

	/** Runs the pick while the stub cuts ring files off halfway, until the failed download's toast. */
	private void cutOff(Runnable pick) {
		// Drops earlier toasts so that the wait sees only this pick's.
		ShadowToast.reset();
		// With stub.cut at rows the server cuts ring files off halfway.
		System.setProperty("stub.cut", "rows");
		try {
			pick.run();
			// The failed download toasts R.string.error; the property stays set until then.
			MainLoop.until("the failed download's toast", () -> main.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("stub.cut");
		}
	}

	/**
	 * Starts setting the album's second ring as the alarm while the stub holds ring files: until
	 * stub.hold is cleared the server answers nothing else, so any other download waits to connect.
	 */
	private void holdServer(SpecialFragment albums, View album) throws InterruptedException {
		// Set before the pick, so the album download is held.
		System.setProperty("stub.hold", "album");
		pick(main, album, R.id.setting_ring2).performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		// As in the album test, a max other than 100 marks the held download as having its size.
		MainLoop.waitOffLooper("the album ring's size", () -> albums.progressBar.getMax() != 100);
	}

	/** Page index of the pager, as its adapter names it in the manager of the fragment that holds the pager, else the activity's. */
	private static Fragment page(FragmentActivity activity, int pager, int index) {
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<index>; page 2 of
		// R.id.viewpager is android:switcher:<that id>:2.
		String tag = "android:switcher:" + pager + ":" + index;
		for (Fragment holder : activity.getSupportFragmentManager().getFragments()) {
			// The first fragment with a view that holds the pager owns it, and its child manager
			// holds the pages; null fragments and fragments without a view are skipped.
			if (holder != null && holder.getView() != null && holder.getView().findViewById(pager) != null) {
				return holder.getChildFragmentManager().findFragmentByTag(tag);
			}
		}
		// When no fragment holds the pager, as in ChangeRingActivity, the activity's own manager
		// is searched.
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static Fragment shown(FragmentActivity activity, Class<? extends Fragment> type) {
		// Runs the pending transactions from a radio tap first.
		ShadowLooper.idleMainLooper();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// The first fragment of the type that is not hidden is the one on screen.
			if (type.isInstance(fragment) && !fragment.isHidden()) {
				return fragment;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Row index of the list, as the adapter shows it, once the server's page is in. */
	private static View row(Activity activity, BaseAdapter adapter, int index) {
		// Waits until the server's page has given the adapter more than index rows.
		MainLoop.until("row " + index, () -> adapter.getCount() > index);
		// A null convertView and a fresh parent make a standalone row on each call. Its buttons
		// act through the adapter's listeners.
		return adapter.getView(index, null, new FrameLayout(activity));
	}

	/** Taps the row's button and returns the list of the "设为铃声" dialog it opens. */
	private static ListView pick(Activity activity, View row, int button) {
		row.findViewById(button).performClick();
		// The dialog may open only after a request, so it is waited for.
		MainLoop.until("the 设为铃声 dialog", () -> typeList() != null);
		return typeList();
	}

	/** The list of the showing 设为铃声 dialog (the start-up version dialog may show beside it). */
	private static ListView typeList() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			ListView list = (ListView) dialog.findViewById(R.id.lv_list);
			// Only a showing CommonDialog with an adapter on lv_list counts, which leaves out the
			// version dialog.
			if (dialog instanceof CommonDialog && dialog.isShowing() && list.getAdapter() != null) {
				return list;
			}
		}
		return null;
	}

	private static String path(String url, String name) {
		// For url .../r3.mp3 and name 海浪轻拍, this is StorageUtil.getFilePath() followed by
		// 海浪轻拍.mp3.
		return StorageUtil.getFilePath() + name + url.substring(url.lastIndexOf('.'));
	}

	private void assertRingIs(SingleZhuanjis ring, int type) throws Exception {
		assertRingIs(ring.getZhuanji_url(), ring.getZhuanji_name(), type);
	}

	/** The default of type is a MediaStore row whose file is the ring's download, with the server's bytes. */
	private void assertRingIs(String url, String name, int type) throws Exception {
		String path = path(url, name);
		MainLoop.until("the default " + type + " " + path, () -> {
			// null until the default of type has been set; the wait then keeps polling.
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(main, type);
			if (uri == null) {
				return false;
			}
			// The cursor is closed on every poll.
			try (Cursor cursor = main.getContentResolver().query(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null)) {
				return cursor.moveToFirst() && path.equals(cursor.getString(0));
			}
		});
		// Run only after the default points at the path, so the file is complete.
		assertStubBytes(url, path);
	}

	private static void assertStubBytes(String url, String path) throws Exception {
		// The server's copy is stubs/files/ plus the url's last segment; for .../files/r3.mp3 that
		// is stubs/files/r3.mp3.
		assertArrayEquals(Files.readAllBytes(new File("stubs/files", url.substring(url.lastIndexOf('/') + 1)).toPath()),
				Files.readAllBytes(new File(path).toPath()));
	}
}
