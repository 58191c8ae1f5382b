/*
 * Tests the 我的 tab of MainActivity against the stub ring server and providers. It covers the
 * current-ringtone page, the works and favourites pages filled through DbOperate, and the local
 * page filled from MediaStore. Each test stores its data first; openMine then builds the activity
 * and takes the tab's root view, and page taps a page tab and waits until that page's list holds
 * the expected rows. Paths are built under the app's files directory.
 */
package com.dormelin.ring.fragment;

import static com.dormelin.ring.fragment.SuitFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.TimeUnit;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.ui.MainActivity;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.NatureServiceHost;
import com.dormelin.stub.RingServer;
import com.dormelin.stub.StubProviders;

/** The "我的" tab and its four pages, each as the user reaches it by its tab. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	/**
	 * Base directory for the ring, work and song paths the tests build.
	 */
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();
	private View mine;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		RingServer.start();
		StubProviders.register();
	}

	/**
	 * Each test stores its rows before calling this.
	 */
	private void openMine() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.home_radio).performClick();
		// The tab's pager is added some frames after the tap, so its presence is waited for.
		MainLoop.until("the mine tab", () -> activity.findViewById(R.id.viewpager) != null);
		// Discover's page also has tab ids: look up views under this tab only.
		mine = (View) activity.findViewById(R.id.viewpager).getParent();
	}

	/** The list on page index after tapping that page's tab, once it holds count rows. */
	private ListView page(int tab, int index, int count) {
		mine.findViewById(tab).performClick();
		// The pager lays out and slides to the page over the next frames.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewPager pager = (ViewPager) mine.findViewById(R.id.viewpager);
		// The row count is read from the fragment that getItem returns. The wait ends once that
		// fragment has a view whose work_listview holds count rows.
		MainLoop.until("page " + index, () -> {
			View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
			return view != null && ((ListView) view.findViewById(R.id.work_listview)).getCount() == count;
		});
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()
				.findViewById(R.id.work_listview);
	}

	@Test
	public void currentRingtoneShowsTheDefaultsSetAndRefreshesOnRingUpdate() {
		// Set before the activity opens, so the row shows a ringtone already chosen.
		RingtoneSetter.setRingtone(new File(dir, "海浪轻拍.mp3").getPath(), RuntimeEnvironment.getApplication());
		openMine();
		MainLoop.until("the ringtone row", () -> mine.findViewById(R.id.lin_id1).getVisibility() == View.VISIBLE);
		// The row shows the file name behind the 动听铃声_ prefix.
		assertEquals("动听铃声_海浪轻拍.mp3", ((TextView) mine.findViewById(R.id.telegram_id)).getText().toString());
		// The SMS row stays hidden while no notification sound has been set.
		assertEquals(View.GONE, mine.findViewById(R.id.lin_id3).getVisibility());

		// Coming back to the screen twice, as from the change-ring screen, keeps one receiver.
		controller.pause().resume().pause().resume();
		// The SMS row appearing below without reopening the page shows that the change reached the
		// page.
		RingtoneSetter.setNotification(new File(dir, "叮咚短信.mp3").getPath(), mine.getContext());
		MainLoop.until("the SMS row", () -> mine.findViewById(R.id.lin_id3).getVisibility() == View.VISIBLE);
		assertEquals("动听铃声_叮咚短信.mp3", ((TextView) mine.findViewById(R.id.message_id)).getText().toString());
		// Exactly one CurrentRingtone.ProgressReceiver for ring_update must remain after the two
		// pause and resume cycles.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ring_update"))
				.stream().filter(r -> r instanceof CurrentRingtone.ProgressReceiver).count());
	}

	@Test
	public void worksPageListsTheStoredWorksNewestFirst() {
		storeWork("晨光");
		storeWork("夜曲");
		openMine();
		// tab2_id opens page 1; 夜曲 was stored last and is listed first.
		ListView rows = page(R.id.tab2_id, 1, 2);
		assertEquals("夜曲", text(rows, 0, R.id.textview_id));
		assertEquals("晨光", text(rows, 1, R.id.textview_id));
	}

	/** A recording named name, as RecordingUI stores it. */
	private void storeWork(String name) {
		Works work = new Works();
		// The name doubles as the id, so the works stored by a test differ as long as their names
		// do.
		work.setWorks_Id(name);
		work.setWorks_name(name);
		work.setWorks_url(new File(dir, name + ".wav").getPath());
		work.setWorks_cover("我的录音");
		DbOperate.getInstance(RuntimeEnvironment.getApplication()).insertWork(work);
	}

	/** The 海浪轻拍 favourite, as the collect action stores it. */
	private static void storeCollect() {
		Collects collect = new Collects();
		// Id 3 and file r3.mp3, the ring named 海浪轻拍.
		collect.setCollects_Id("3");
		collect.setCollects_name("海浪轻拍");
		collect.setCollects_url("http://service.tones.example/files/r3.mp3");
		collect.setCollects_cover("声音实验室");
		DbOperate.getInstance(RuntimeEnvironment.getApplication()).insertCollect(collect);
	}

	@Test
	public void collectPageListsTheStoredCollect() {
		storeCollect();
		openMine();
		ListView rows = page(R.id.tab3_id, 2, 1);
		assertEquals("海浪轻拍", text(rows, 0, R.id.textview_id));
	}

	/** Taps the page's first row open and shut, then draws it again, as the list does on a scroll. */
	private static void assertRedrawnShut(ListView rows) {
		// A null convertView builds a new row, and taps on it go through the adapter's listeners.
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.telegram_rela).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.rela_id).getVisibility());
		row.findViewById(R.id.telegram_rela).performClick();
		// Passing the row back as convertView is the redraw a scroll does. After it, the details
		// must be hidden and text_id1 shown again.
		row = rows.getAdapter().getView(0, row, rows);
		assertEquals(View.GONE, row.findViewById(R.id.rela_id).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_id1).getVisibility());
	}

	@Test
	public void aWorkOrCollectTappedShutStaysShutWhenRedrawn() {
		NatureServiceHost.register();
		storeWork("晨光");
		storeCollect();
		openMine();
		assertRedrawnShut(page(R.id.tab2_id, 1, 1));
		assertRedrawnShut(page(R.id.tab3_id, 2, 1));
	}

	@Test
	public void localPageListsMediaStoreMusicWithoutPathExtensionOrUnknownArtist() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, new File(dir, "海边漫步.mp3").getPath());
		// The title carries a folder and an extension, and the artist is <unknown>; the page must
		// show 海边漫步 and 未知.
		values.put(MediaStore.MediaColumns.TITLE, "music/海边漫步.mp3");
		values.put(MediaStore.Audio.Media.ARTIST, "<unknown>");
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		openMine();
		// tab4_id opens page 3, the local music.
		ListView rows = page(R.id.tab4_id, 3, 1);
		assertEquals("海边漫步", text(rows, 0, R.id.textview_id));
		assertEquals("未知", text(rows, 0, R.id.cover_id));
	}
}
