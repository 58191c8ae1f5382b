/*
 * Drives SearchUI through Robolectric against the server started by RingServer.start. It covers
 * hot keywords, keyword search with a second page, a failed refresh, empty and unknown keywords,
 * search history, setting a result as alarm or ringtone, and starting a preview. Each test opens
 * the activity with open(), types a keyword with search(), then waits with MainLoop.until, because
 * results are only checked once they show up. Rows are read through hottestAdapter, names() giving
 * them in order. setUp clears the stored search history, so history checks see only the searches
 * the test itself made.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.dormelin.ring.R;
import com.dormelin.ring.fragment.DiscoverFragmentTest;
import com.dormelin.ring.cache.SearchHistoryDao;
import com.dormelin.ring.entity.SearchKey;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.stub.DeviceMediaPlayer;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.NatureServiceHost;
import com.dormelin.stub.RingServer;
import com.dormelin.stub.StubProviders;

@RunWith(RobolectricTestRunner.class)
public class SearchUITest {

	/**
	 * The Robolectric application for the running test; SearchHistoryDao and the content resolver
	 * queries below use it as their context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		RingServer.start();
		// Clearing here lets historyListsNewestFirstAndClears count exactly its own two searches,
		// and lets the hot keyword test read its keyword at index 0.
		SearchHistoryDao.getInstance(app).clearHistory();
	}

	private static SearchUI open() {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first requests are sent before the test touches it.
		return Robolectric.buildActivity(SearchUI.class).setup().get();
	}

	/** Types the keyword and presses the keyboard's search key. */
	private static void search(SearchUI ui, String keyword) {
		EditText edit = (EditText) ui.findViewById(R.id.common_edit);
		edit.setText(keyword);
		// Firing IME_ACTION_SEARCH on the box takes the same editor-action path as the keyboard's
		// search key.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static List<String> names(SearchUI ui) {
		List<String> names = new ArrayList<String>();
		// Names come back in adapter order, so assertions on them check position as well as
		// content.
		for (int i = 0; i < ui.hottestAdapter.getCount(); i++) {
			names.add(ui.hottestAdapter.getlist().get(i).getZhuanji_name());
		}
		return names;
	}

	private static String toastText() {
		// The toast carries its own layout, so its text is read from the tv_message TextView
		// inside that view.
		View view = ShadowToast.getLatestToast().getView();
		return ((TextView) view.findViewById(R.id.tv_message)).getText().toString();
	}

	@Test
	public void hotKeywordsAreListedAndATapSearchesOne() {
		SearchUI ui = open();
		final ListView hot = (ListView) ui.findViewById(R.id.hotkey_list);
		// The hot keyword list has no adapter until the keywords are bound, so waiting for one
		// means they are in.
		MainLoop.until("hot keywords", () -> hot.getAdapter() != null);
		assertEquals(View.VISIBLE, hot.getVisibility());
		List<Object> keys = new ArrayList<Object>();
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			keys.add(hot.getAdapter().getItem(i));
		}
		assertTrue(keys.toString(), keys.contains("钢琴") && keys.contains("闹钟"));

		// The clicked view may be null here; only the position found by indexOf matters, so the
		// keyword is tapped wherever it is listed.
		hot.performItemClick(null, keys.indexOf("钢琴"), 0);
		MainLoop.until("rings for the hot keyword", () -> ui.hottestAdapter.getCount() > 0);
		// 钢琴 matches one ring, so the list is exactly [雨夜钢琴]; results hide the hot list and the
		// keyword becomes the newest history entry.
		assertEquals("[雨夜钢琴]", names(ui).toString());
		assertEquals(View.GONE, hot.getVisibility());
		assertEquals("钢琴", SearchHistoryDao.getInstance(app).getSearchHistory().get(0).getSearch_key());
	}

	@Test
	public void keywordFindsItsRingsAndLoadMoreAddsPageTwo() {
		SearchUI ui = open();
		search(ui, "铃声");
		// The first page of 铃声 holds 12 rings and the second adds 11 more, for 23 in all.
		MainLoop.until("page 1", () -> ui.hottestAdapter.getCount() == 12);
		assertEquals("清晨鸟鸣", names(ui).get(0));
		assertEquals("夏日冰沙", names(ui).get(11));
		assertEquals(View.VISIBLE, ui.resultListView.getVisibility());

		// The list comes to rest with its last row on screen: the pull from the end loads more.
		ListView list = (ListView) ui.resultListView.findViewById(android.R.id.list);
		// onScroll with first 0, visible 12 and total 12 puts the last row on screen (0 + 12 =
		// 12), and the idle state that follows asks for page two.
		ui.resultListView.onScroll(list, 0, 12, 12);
		ui.resultListView.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
		MainLoop.until("page 2", () -> ui.hottestAdapter.getCount() == 23);
		assertEquals("布谷报晓", names(ui).get(12));
		assertEquals("蓝调萨克斯", names(ui).get(22));
	}

	@Test
	public void aRefreshTheServerFailsToastsAndEndsTheHeader() {
		SearchUI ui = open();
		search(ui, "铃声");
		MainLoop.until("page 1", () -> ui.hottestAdapter.getCount() == 12);
		TextView header = (TextView) ui.resultListView.findViewById(R.id.pull_to_refresh_text);
		// With stub.fail set to search the refresh fails; the property is cleared in finally so a
		// failed assertion cannot leave it set for later tests.
		System.setProperty("stub.fail", "search");
		try {
			DiscoverFragmentTest.pullDown(ui.resultListView);
			// The header shows the refreshing label right after the pull, before any answer
			// arrives.
			assertEquals(ui.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
			MainLoop.until("the error", () -> ShadowToast.getLatestToast() != null);
		} finally {
			System.clearProperty("stub.fail");
		}
		assertEquals(ui.getString(R.string.source_exception), toastText());
		// After the failure the header is back at its pull label, so the refresh ended instead of
		// staying open.
		assertEquals(ui.getString(R.string.pull_to_refresh_pull_label), header.getText().toString());
	}

	@Test
	public void unknownKeywordShowsTheNoResultView() {
		SearchUI ui = open();
		// No ring matches this keyword, so the no-data view replaces the result list and the
		// adapter stays empty.
		search(ui, "没有这首歌");
		final View noData = ui.findViewById(R.id.no_data_iv);
		MainLoop.until("no-result view", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ui.resultListView.getVisibility());
		assertEquals(0, ui.hottestAdapter.getCount());
	}

	@Test
	public void emptyKeywordToastsAndSendsNothing() {
		SearchUI ui = open();
		// The keyword holds only a space and punctuation, which SearchUI treats as empty and
		// answers with the key_word_empty toast.
		search(ui, " !#");
		assertEquals(app.getString(R.string.key_word_empty), toastText());
		// A search shows the loading dialog as it sends the request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void historyListsNewestFirstAndClears() {
		SearchUI ui = open();
		search(ui, "闹钟");
		// 闹钟 matches 6 rings; waiting for them makes sure the first search is done before the
		// clock moves.
		MainLoop.until("rings for 闹钟", () -> ui.hottestAdapter.getCount() == 6);
		// The history is ordered by the time of each search.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// The one-second step gives 海浪 a later time than 闹钟, so the newest-first order below does
		// not depend on a tie.
		search(ui, "海浪");
		MainLoop.until("rings for 海浪", () -> names(ui).equals(Arrays.asList("海浪轻拍")));

		((EditText) ui.findViewById(R.id.common_edit)).setText("海");
		ListView history = (ListView) ui.findViewById(R.id.histroy_search_listview);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Typing brings the history list up with both entries although only 海浪 contains 海, so the
		// typed text does not narrow it.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("海浪", ((SearchKey) history.getAdapter().getItem(0)).getSearch_key());
		assertEquals("闹钟", ((SearchKey) history.getAdapter().getItem(1)).getSearch_key());

		// Clearing empties the list and hides both the list and the clear button.
		ui.findViewById(R.id.clear_ll).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.GONE, ui.findViewById(R.id.clear_ll).getVisibility());
	}

	@Test
	public void setRingAlarmOnAResultDownloadsItAndMakesItTheDefaultAlarm() {
		// Provider registration and the mounted storage state come before open() so the activity
		// sees them from the start.
		StubProviders.register();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchUI ui = open();
		search(ui, "鸟鸣");
		MainLoop.until("rings for 鸟鸣", () -> ui.hottestAdapter.getCount() == 1);

		View row = ui.hottestAdapter.getView(0, null, ui.resultListView);
		row.findViewById(R.id.setting_ring).performClick();
		// The row's setting button opens a CommonDialog of ring types, in which row 1 is 闹铃, the
		// alarm type.
		MainLoop.until("ring type dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
		assertEquals("闹铃", types.getAdapter().getItem(1));
		types.performItemClick(null, 1, 1);

		// The ring is saved under its name plus .mp3 in the ring folder, here 清晨鸟鸣.mp3.
		final File file = new File(StorageUtil.getFilePath() + "清晨鸟鸣.mp3");
		MainLoop.until("default alarm", () -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) != null);
		// A length equal to stubs/files/r1.mp3 shows the whole file was written.
		assertEquals(new File("stubs/files/r1.mp3").length(), file.length());
		Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
		// The default alarm URI must lead to a media row whose DATA is the saved file and whose
		// IS_ALARM flag is 1.
		Cursor cursor = app.getContentResolver().query(alarm, new String[] { MediaStore.MediaColumns.DATA,
				MediaStore.Audio.Media.IS_ALARM }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(file.getAbsolutePath(), cursor.getString(0));
		assertEquals(1, cursor.getInt(1));
		cursor.close();
		assertEquals("已成功设置闹铃", ShadowToast.getTextOfLatestToast());
	}

	/** SearchUI with the rings found for 铃声, over the provider stand-ins and mounted storage. */
	private static SearchUI openWithRings() {
		StubProviders.register();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchUI ui = open();
		search(ui, "铃声");
		// More than one row is needed because the pick tests use rows 0 and 1.
		MainLoop.until("rings for 铃声", () -> ui.hottestAdapter.getCount() > 1);
		return ui;
	}

	/** 设为铃声 on the result row, then 来电铃声 in the type dialog it opens. */
	private static void pickRingtone(SearchUI ui, int row) {
		ui.hottestAdapter.getView(row, null, ui.resultListView).findViewById(R.id.setting_ring).performClick();
		// Checking isShowing keeps a dialog left from an earlier pick, still the latest one, from
		// ending the wait before the new dialog opens.
		MainLoop.until("ring type dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
	}

	@Test
	public void aPickAfterACutOffDownloadDownloadsAndIsSet() throws Exception {
		SearchUI ui = openWithRings();
		// stub.cut is set only while the first pick runs and is cleared in finally, so the second
		// pick meets the normal server.
		System.setProperty("stub.cut", "search");
		try {
			pickRingtone(ui, 0);
			// The first download must be over, with downloading false again, before the next pick;
			// otherwise that pick would get the busy toast.
			MainLoop.until("the failed download", () -> ui.progressBar.getMax() != 100 && !ui.downloading);
		} finally {
			System.clearProperty("stub.cut");
		}
		pickRingtone(ui, 1);
		// A default ringtone being set shows the second pick downloads and applies normally after
		// the broken one.
		MainLoop.until("default ringtone", () -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
	}

	@Test
	public void aSecondPickWhileDownloadingToastsAndTheFirstRingIsSet() throws Exception {
		SearchUI ui = openWithRings();
		// The expected file is the ring's name plus its URL's extension: a name 晨光 with a URL
		// ending in /42.mp3 gives 晨光.mp3 in the ring folder.
		String first = ui.hottestAdapter.getlist().get(0).getZhuanji_url();
		File file = new File(StorageUtil.getFilePath() + ui.hottestAdapter.getlist().get(0).getZhuanji_name()
				+ first.substring(first.lastIndexOf('.')));
		// stub.hold keeps the first download running, so the second tap finds it still in
		// progress.
		System.setProperty("stub.hold", "search");
		try {
			pickRingtone(ui, 0);
			// Idling runs the work the pick posted to the main looper; waitOffLooper then waits
			// for fileDownloader to exist.
			shadowOf(ui.getMainLooper()).idle();
			MainLoop.waitOffLooper("the running download", () -> ui.fileDownloader != null);
			// A second pick, on row 1, while the first is held is refused with a toast.
			ui.hottestAdapter.getView(1, null, ui.resultListView).findViewById(R.id.setting_ring).performClick();
			shadowOf(ui.getMainLooper()).idle();
			assertEquals("您有一项任务正在下载", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("stub.hold");
		}
		// With the hold cleared the first download finishes, and its file, not row 1's, becomes
		// the default ringtone.
		MainLoop.until("default ringtone", () -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
		Cursor cursor = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(app,
				RingtoneManager.TYPE_RINGTONE), new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(file.getAbsolutePath(), cursor.getString(0));
		cursor.close();
		// The file is compared with the copy named by the URL's last segment, so a URL ending in
		// /42.mp3 is checked against stubs/files/42.mp3.
		assertEquals(new File("stubs/files", first.substring(first.lastIndexOf('/') + 1)).length(), file.length());
	}

	@Test
	@Config(shadows = DeviceMediaPlayer.class)
	public void playOnAResultStartsThePreview() {
		NatureServiceHost.register();
		SearchUI ui = open();
		search(ui, "鸟鸣");
		MainLoop.until("rings for 鸟鸣", () -> ui.hottestAdapter.getCount() == 1);
		String url = ui.hottestAdapter.getlist().get(0).getZhuanji_url();
		// MediaInfo(3000, 0) gives the preview URL a 3000 ms duration and no preparation delay;
		// ShadowMediaPlayer needs media info for a data source before it can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));

		View row = ui.hottestAdapter.getView(0, null, ui.resultListView);
		// The row's telegram_rela area starts the preview, and the wait ends once natureBinder
		// reports playing.
		row.findViewById(R.id.telegram_rela).performClick();
		MainLoop.until("preview playing", () -> ui.natureBinder.isPlaying());
	}
}
