/*
 * Opens the albums tab through SuitFragmentTest's helpers and checks its rows, its next page, and
 * its play slots. The second test registers NatureServiceHost, then hands row 0's view to row 1
 * the way a scrolling list recycles views.
 */
package com.dormelin.ring.fragment;

import static com.dormelin.ring.fragment.SuitFragmentTest.firstPage;
import static com.dormelin.ring.fragment.SuitFragmentTest.scrollToEnd;
import static com.dormelin.ring.fragment.SuitFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dormelin.ring.R;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.NatureServiceHost;

@RunWith(RobolectricTestRunner.class)
public class SpecialFragmentTest {

	@Test
	public void albumsTabShowsTwoAlbumsWithTheirRingsAndMoreAtTheEnd() throws Exception {
		ListView rows = firstPage(R.id.channal_radio);
		assertEquals("清晨唤醒", text(rows, 0, R.id.textview_name));
		assertEquals("清晨鸟鸣 起床号角 晨光闹钟", text(rows, 0, R.id.laidian_textview) + " "
				+ text(rows, 0, R.id.naoling_textview) + " " + text(rows, 0, R.id.duanxin_textview));
		assertEquals("钢琴时光", text(rows, 1, R.id.textview_name));

		scrollToEnd(rows);
		// The next page adds two rows, so a count of 4 shows it was appended after the first two
		// and not put in their place.
		MainLoop.until("second page of albums", () -> rows.getAdapter().getCount() == 4);
		assertEquals("自然之声", text(rows, 2, R.id.textview_name));
		assertEquals("清脆提示", text(rows, 3, R.id.textview_name));
	}

	@Test
	public void aSlotOpenedInAnotherRowClosesTheOpenSlotRedrawnAfterScrolling() throws Exception {
		NatureServiceHost.register();
		ListView rows = firstPage(R.id.channal_radio);
		View view = rows.getAdapter().getView(0, null, rows);
		view.findViewById(R.id.telegram_rela1).performClick();
		// Album 0 scrolls away, its view goes to album 1, and album 0 comes back in another view.
		View second = rows.getAdapter().getView(1, view, rows);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rela_id1).getVisibility());

		second.findViewById(R.id.telegram_rela2).performClick();
		// Opening slot 2 of row 1 closes slot 1 of row 0 in the view drawn after the reuse, so the
		// open slot follows the position and not the view that was clicked.
		assertEquals(View.GONE, first.findViewById(R.id.rela_id1).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.rela_id2).getVisibility());
	}
}
