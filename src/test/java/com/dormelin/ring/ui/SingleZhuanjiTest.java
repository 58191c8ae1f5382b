/*
 * Follows an album from MainActivity's album tab into SingleZhuanji and checks its title, its
 * rings and its last, empty page against the server from RingServer.start. It also opens the page
 * directly with an id the server no longer has and checks that the loading ends. The page is built
 * either from the intent MainActivity started or from a hand-made intent with an id extra.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dormelin.ring.R;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.RingServer;

@RunWith(RobolectricTestRunner.class)
public class SingleZhuanjiTest {

	/**
	 * Builds the row view afresh from the adapter and reads its name, so it works for rows that
	 * are not laid out on screen.
	 */
	private static String name(ListView rows, int position) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.textview_id)).getText().toString();
	}

	@Test
	public void tappingAnAlbumListsItsRingsUnderItsTitle() throws Exception {
		RingServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The channal_radio tab shows the album list; the wait checks for null because the list's
		// view is only there once the tab's content is in.
		main.findViewById(R.id.channal_radio).performClick();
		MainLoop.until("the albums", () -> main.findViewById(R.id.suit_listview) != null
				&& ((ListView) main.findViewById(R.id.suit_listview).findViewById(android.R.id.list)).getCount() > 0);
		ListView albums = (ListView) main.findViewById(R.id.suit_listview).findViewById(android.R.id.list);
		// The album at position 1 opens the page titled 钢琴时光, as checked below.
		View album = albums.getAdapter().getView(1, null, albums);
		album.findViewById(R.id.framlayout_id).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SingleZhuanji.class.getName(), opened.getComponent().getClassName());

		SingleZhuanji page = Robolectric.buildActivity(SingleZhuanji.class, opened).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.singlezhuanji_listview);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// This album holds 3 rings, with 雨夜钢琴 first and 月光小夜曲 last.
		MainLoop.until("the album's rings", () -> rows.getCount() == 3);
		assertEquals("钢琴时光", ((TextView) page.findViewById(R.id.title_id)).getText().toString());
		assertEquals("雨夜钢琴", name(rows, 0));
		assertEquals("月光小夜曲", name(rows, 2));

		// The end of the album: the next page is empty and the rows stay as they are.
		list.onScroll(rows, 0, 3, 3);
		// First 0 plus visible 3 reaches the total of 3, so the idle state asks for the next page.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// hasNextPage turning false marks the empty answer, and the row count stays at 3.
		MainLoop.until("the empty next page", () -> !page.pageInfo.hasNextPage());
		assertEquals(3, rows.getCount());
	}

	@Test
	public void anAlbumTheServerNoLongerHasEndsTheLoading() throws Exception {
		RingServer.start();
		// The page is opened directly with an id extra of 7 instead of through MainActivity; the
		// server's answer shows as a toast.
		SingleZhuanji page = Robolectric.buildActivity(SingleZhuanji.class, new Intent().putExtra("id", "7")).setup().get();
		MainLoop.until("the server's answer", () -> ShadowToast.getLatestToast() != null);
		// The loading dialog is closed by then, so the page does not stay stuck in loading.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The next pull asks again.
		assertFalse(page.loadingPage);
	}
}
