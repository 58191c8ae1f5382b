/*
 * Checks the suits tab of MainActivity against RingServer and holds the helpers that
 * SpecialFragmentTest also uses. firstPage starts the server, builds the activity, clicks a tab
 * radio and waits on MainLoop until the tab's list exists and shows two rows. scrollToEnd then
 * gives the PullToRefreshListView the scroll events that leave the last row on screen, and that is
 * when the next page is requested. The failure test sets the stub.fail system property so the suit
 * page request fails, and clears it in a finally block.
 */
package com.dormelin.ring.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dormelin.ring.R;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.ring.ui.MainActivity;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.RingServer;

@RunWith(RobolectricTestRunner.class)
public class SuitFragmentTest {

	/**
	 * MainActivity over the stub server, on the tab of radio once its list shows the first page of
	 * two rows; the inner ListView holds the rows.
	 */
	static ListView firstPage(int radio) throws Exception {
		RingServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(radio).performClick();
		MainLoop.until("the tab's list", () -> activity.findViewById(R.id.suit_listview) != null);
		// suit_listview is the outer pull-to-refresh view, and the rows live in its inner
		// android.R.id.list; scrollToEnd climbs back to the outer view through getParent.
		ListView rows = (ListView) activity.findViewById(R.id.suit_listview).findViewById(android.R.id.list);
		MainLoop.until("the tab's first page", () -> rows.getAdapter().getCount() == 2);
		return rows;
	}

	/** As a scroll that comes to rest with the last row on screen. */
	static void scrollToEnd(ListView rows) {
		PullToRefreshListView list = (PullToRefreshListView) rows.getParent();
		int count = rows.getAdapter().getCount();
		// First visible 0, with visible count and total both equal to count, puts the last row
		// inside the visible window; with two rows this is onScroll(rows, 0, 2, 2), and the idle
		// state that follows ends the scroll.
		list.onScroll(rows, 0, count, count);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String text(ListView rows, int position, int id) {
		// A fresh view is built for each call with no convertView, so the text comes from binding
		// that position alone.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void suitsTabShowsTwoSuitsAndTheNextTwoAtTheEnd() throws Exception {
		ListView rows = firstPage(R.id.wellselection_radio);
		assertEquals("森林套装", text(rows, 0, R.id.suit_name_id));
		assertEquals("鸟鸣与溪流", text(rows, 0, R.id.suit_cover_id));
		assertEquals("山间溪流 森林晨曲 风铃叮当", text(rows, 0, R.id.laidian_textview) + " "
				+ text(rows, 0, R.id.naoling_textview) + " " + text(rows, 0, R.id.duanxin_textview));
		assertEquals("钢琴套装", text(rows, 1, R.id.suit_name_id));

		scrollToEnd(rows);
		MainLoop.until("second page of suits", () -> rows.getAdapter().getCount() == 4);
		assertEquals("复古套装", text(rows, 2, R.id.suit_name_id));
		assertEquals("活力套装", text(rows, 3, R.id.suit_name_id));
	}

	@Test
	public void aFailedSuitPageToastsAndTheEndOfTheListAsksForItAgain() throws Exception {
		ListView rows = firstPage(R.id.wellselection_radio);
		System.setProperty("stub.fail", "suitList");
		try {
			scrollToEnd(rows);
			MainLoop.until("the failed page's toast", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("stub.fail");
		}
		// The failed page appended nothing, so the count stays at 2 and a second scroll to the end
		// asks for the same page again.
		assertEquals(2, rows.getAdapter().getCount());
		scrollToEnd(rows);
		MainLoop.until("second page of suits", () -> rows.getAdapter().getCount() == 4);
	}
}
