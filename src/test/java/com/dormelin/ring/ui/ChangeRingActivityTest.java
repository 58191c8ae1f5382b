/*
 * Opens ChangeRingActivity from each source of rings and checks that picking a row makes it the
 * system default of the requested type. The tests show that type extra 3 leads to the alarm
 * default and 2 to the notification default. setUp registers StubProviders, marks external storage
 * as mounted and registers NatureServiceHost before each test. pageList and rows reach a pager
 * page's ListView and its unwrapped adapter, and defaultPath turns RingtoneManager's default URI
 * into a file path through MediaStore's DATA column.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dormelin.ring.R;
import com.dormelin.ring.adapter.HotFragmentPagerAdapter;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.NatureServiceHost;
import com.dormelin.stub.RingServer;
import com.dormelin.stub.StubProviders;

/**
 * 更换 from the 我的 tab opens ChangeRingActivity with {type, id "", name ""}; each page applies the
 * picked ring as the default of that type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeRingActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StubProviders.register();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NatureServiceHost.register();
	}

	/**
	 * type goes in as an int, and id and name as strings; the tests pass type 1, 2 or 3 with both
	 * strings empty.
	 */
	static Intent changeIntent(Context context, int type, String id, String name) {
		Intent intent = new Intent(context, ChangeRingActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		return intent;
	}

	/** The list of the pager's page, as the page shows it. */
	static ListView pageList(Activity activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		View view = ((HotFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		View list = view.findViewById(android.R.id.list);
		// One page keeps its rows in android.R.id.list and another in work_listview, so the first
		// is tried and the second is the fallback.
		return (ListView) (list != null ? list : view.findViewById(R.id.work_listview));
	}

	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A ListView with header or footer views returns a HeaderViewListAdapter whose positions
		// include those views; unwrapping it makes position 0 the first ring.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The file path behind the current default sound of the given type. */
	private String defaultPath(int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
		Cursor c = app.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		// The default URI must resolve to a row; otherwise the test fails here instead of reading
		// an empty cursor.
		assertTrue(c.moveToFirst());
		String path = c.getString(0);
		c.close();
		return path;
	}

	static String copyRing(String file, String name) throws Exception {
		String path = StorageUtil.getFilePath() + name;
		// REPLACE_EXISTING lets the copy overwrite a file of the same name already in the ring
		// folder.
		Files.copy(Paths.get("stubs/files", file), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		return path;
	}

	@Test
	public void recommendedRingDownloadsAndBecomesTheRingtone() throws Exception {
		RingServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_radio).performClick();
		// The 我的 tab appears after the click, so the test waits for its change button before
		// clicking it.
		MainLoop.until("我的 tab", () -> main.findViewById(R.id.genghuan1_id) != null);
		main.findViewById(R.id.genghuan1_id).performClick();
		// The intent MainActivity started for a result is replayed into a new ChangeRingActivity,
		// so the extras are exactly the ones the app sends.
		ChangeRingActivity activity = Robolectric
				.buildActivity(ChangeRingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("设置来电铃声", ((TextView) activity.findViewById(R.id.title_id)).getText().toString());
		ListView list = pageList(activity, 0);
		MainLoop.until("presentList", () -> rows(list).getCount() > 0);
		int count = rows(list).getCount();
		Works ring = (Works) rows(list).getItem(0);
		String file = ring.getWorks_name() + ".mp3";
		// Removing any earlier copy means the file checked below can only have been written by
		// this click.
		new File(StorageUtil.getFilePath() + file).delete();

		rows(list).getView(0, null, list).findViewById(R.id.setting_id).performClick();
		// The default ringtone is still unset at this point, so a non-null default means both the
		// download and the apply step have finished.
		MainLoop.until("download and set", () -> RingtoneManager.getActualDefaultRingtoneUri(app,
				RingtoneManager.TYPE_RINGTONE) != null);

		String path = defaultPath(RingtoneManager.TYPE_RINGTONE);
		assertEquals(StorageUtil.getFilePath() + file, path);
		// The served file is the last path segment of the ring's url; a url ending in /r1.mp3
		// gives r1.mp3, and equal lengths show the whole file arrived.
		String served = ring.getWorks_url().substring(ring.getWorks_url().lastIndexOf('/') + 1);
		assertEquals(new File("stubs/files", served).length(), new File(path).length());
		// MainActivity shows the new ringtone as the 动听铃声_ prefix followed by the file name, which
		// can appear after the default has changed.
		MainLoop.until("current ringtone row", () -> ((TextView) main.findViewById(R.id.telegram_id)).getText()
				.toString().equals("动听铃声_" + file));

		// Back from 本地, 推荐 lists the recommended rings again, each once.
		activity.findViewById(R.id.tab4_id).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// The pager's scroll to 本地 runs to its end, as the frames Robolectric does not draw would.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll();
		pager.computeScroll();
		ShadowLooper.idleMainLooper();
		// With the pager resting on 本地, the 推荐 page has no view, so going back to it builds the
		// list again and reloads it.
		assertNull(((HotFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView());
		activity.findViewById(R.id.tab1_id).performClick();
		ListView again = pageList(activity, 0);
		// The reload shows a dialog while it runs; once that is hidden, the row count must match
		// the earlier count.
		MainLoop.until("presentList again", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(count, rows(again).getCount());
	}

	@Test
	public void aFailedRecommendedListToastsAndEndsTheLoading() throws Exception {
		RingServer.start();
		ChangeRingActivity activity;
		// stub.fail names the request that should fail; clearing it in finally keeps a timed-out
		// wait from carrying the failure into later tests.
		System.setProperty("stub.fail", "presentList");
		try {
			activity = Robolectric.buildActivity(ChangeRingActivity.class, changeIntent(app, 1, "", "")).setup().get();
			MainLoop.until("the failed list's toast", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("stub.fail");
		}
		// Even on failure, the loading dialog must be dismissed and the page left with no rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows(pageList(activity, 0)).getCount());
	}

	@Test
	public void worksRowBecomesTheAlarm() throws Exception {
		// The works page lists what is stored in the database, so the recording is copied into the
		// ring folder and inserted with DbOperate before the activity starts.
		String path = copyRing("r5.wav", "我的录音.wav");
		Works works = new Works();
		works.setWorks_name("我的录音");
		works.setWorks_url(path);
		works.setWorks_cover("我的录音");
		DbOperate.getInstance(app).insertWork(works);
		ChangeRingActivity activity = Robolectric.buildActivity(ChangeRingActivity.class, changeIntent(app, 3, "", ""))
				.setup().get();

		activity.findViewById(R.id.tab2_id).performClick();
		ListView list = pageList(activity, 1);
		assertEquals(1, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		row.findViewById(R.id.setting_id).performClick();

		// The alarm default is read right after the click with no wait, so applying a stored work
		// completes before the click returns.
		assertEquals(path, defaultPath(RingtoneManager.TYPE_ALARM));

		// Played and stopped, the row shows its play icon again when the list redraws it.
		row.findViewById(R.id.telegram_rela).performClick();
		// Playing shows the pbDuration progress bar, and the second click stops playback.
		assertEquals(View.VISIBLE, row.findViewById(R.id.pbDuration).getVisibility());
		row.findViewById(R.id.telegram_rela).performClick();
		// Passing the row back as convertView redraws it the way the list would, and the redraw
		// must return it to the stopped look.
		row = rows(list).getView(0, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.pbDuration).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_alarmimage_id).getVisibility());
	}

	@Test
	public void aRecommendedRowRedrawnInAnotherViewStopsShowingWhenAnotherRowPlays() throws Exception {
		RingServer.start();
		ChangeRingActivity activity = Robolectric.buildActivity(ChangeRingActivity.class, changeIntent(app, 1, "", ""))
				.setup().get();
		ListView list = pageList(activity, 0);
		// More than five rows are needed so that position 5 exists for the recycling step.
		MainLoop.until("presentList", () -> rows(list).getCount() > 5);
		View view = rows(list).getView(0, null, list);
		view.findViewById(R.id.telegram_rela).performClick();
		// Row 0 scrolls away, its view goes to row 5, and row 0 comes back in another view.
		rows(list).getView(5, view, list);
		View first = rows(list).getView(0, null, list);
		// The new view for row 0 still shows it playing, so the playing state follows the position
		// and not the view.
		assertEquals(View.VISIBLE, first.findViewById(R.id.pbDuration).getVisibility());

		rows(list).getView(1, null, list).findViewById(R.id.telegram_rela).performClick();
		// Starting row 1 must clear the playing look from the view now showing row 0, even though
		// that view was never clicked.
		assertEquals(View.GONE, first.findViewById(R.id.pbDuration).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.play_alarmimage_id).getVisibility());
	}

	@Test
	public void localFileBecomesTheNotification() throws Exception {
		String path = copyRing("r8.wav", "本地音乐.wav");
		// A MediaStore audio row with DATA, TITLE and an <unknown> artist is what the 本地 page
		// lists, and the check below expects that artist to show as 未知.
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, "本地音乐");
		values.put(MediaStore.Audio.Media.ARTIST, "<unknown>");
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		ChangeRingActivity activity = Robolectric.buildActivity(ChangeRingActivity.class, changeIntent(app, 2, "", ""))
				.setup().get();

		activity.findViewById(R.id.tab4_id).performClick();
		ListView list = pageList(activity, 3);
		View row = rows(list).getView(0, null, list);
		assertEquals("未知", ((TextView) row.findViewById(R.id.cover_id)).getText().toString());
		row.findViewById(R.id.setting_id).performClick();

		assertEquals(path, defaultPath(RingtoneManager.TYPE_NOTIFICATION));
	}
}
