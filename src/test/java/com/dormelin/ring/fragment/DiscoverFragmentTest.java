package com.dormelin.ring.fragment;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Shaixuantypes;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.ring.ui.MainActivity;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.RingServer;

/**
 * The Discover tab of MainActivity against the stub server, whose catalog (stubs/catalog.json)
 * has 30 rings and 8 tags; lists page 12 rings at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openMain() throws IOException {
		RingServer.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** The Discover fragment the activity added last, which is the one on top. */
	private DiscoverFragment discover() {
		DiscoverFragment discover = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DiscoverFragment) {
				discover = (DiscoverFragment) fragment;
			}
		}
		return discover;
	}

	/** Discover page index, as its pager adapter names it in the Discover fragment's own fragment manager. */
	private Fragment page(int index) {
		return discover().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_discover + ":" + index);
	}

	private PullToRefreshListView rings(int index) {
		int id = index == 3 ? R.id.shaixuan_listview : R.id.singlezhuanji_listview;
		return (PullToRefreshListView) page(index).getView().findViewById(id);
	}

	private static ListAdapter adapter(PullToRefreshListView rings) {
		return ((ListView) rings.findViewById(android.R.id.list)).getAdapter();
	}

	private static List<String> names(PullToRefreshListView rings) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter(rings).getCount(); i++) {
			names.add(((SingleZhuanjis) adapter(rings).getItem(i)).getZhuanji_name());
		}
		return names;
	}

	private void showPage(int index, int rows) {
		main.findViewById(new int[] { R.id.tab1_id, R.id.tab2_id, R.id.tab3_id, R.id.tab4_id }[index]).performClick();
		// The pager slides to the page over the next frames, each of which draws it.
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_discover);
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			pager.computeScroll();
		}
		MainLoop.until("page " + index, () -> page(index) != null && page(index).getView() != null);
		if (rows > 0) {
			MainLoop.until(rows + " rows on page " + index, () -> adapter(rings(index)).getCount() == rows);
		}
	}

	/** The list comes to rest with its last row on screen. */
	private static void scrollToEnd(PullToRefreshListView rings, int rows) {
		SuitFragmentTest.scrollToEnd((ListView) rings.findViewById(android.R.id.list));
		MainLoop.until(rows + " rows", () -> adapter(rings).getCount() == rows);
	}

	/** A finger drags the list's top down well past the header and lets go. */
	public static void pullDown(PullToRefreshListView rings) {
		long t = SystemClock.uptimeMillis();
		float[][] moves = { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 80 },
				{ MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } };
		for (float[] move : moves) {
			rings.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) move[0], 100, move[1], 0));
		}
	}

	@Test
	public void eachRingPageShowsItsFirstPageAndTheNextOnReachingTheLastRow() {
		// hot: by downloads, new: by date, share: by shares, highest first.
		String[][] expected = { { "风铃叮当", "欢快口哨" }, { "闹钟滴答", "萤火虫" }, { "晨光闹钟", "夏日冰沙" } };
		for (int i = 0; i < 3; i++) {
			showPage(i, 12);
			TextView tab = (TextView) main.findViewById(new int[] { R.id.tab1_id, R.id.tab2_id, R.id.tab3_id }[i]);
			assertEquals(main.getResources().getColor(R.color.green), tab.getCurrentTextColor());
			assertEquals(expected[i][0], names(rings(i)).get(0));
			scrollToEnd(rings(i), 24);
			assertEquals(expected[i][1], names(rings(i)).get(12));
		}
	}

	@Test
	public void pullDownReloadsTheFirstPage() {
		String[] first = { "风铃叮当", "闹钟滴答", "晨光闹钟" };
		for (int i = 0; i < 3; i++) {
			showPage(i, 12);
			scrollToEnd(rings(i), 24);
			pullDown(rings(i));
			PullToRefreshListView pulled = rings(i);
			MainLoop.until("the first page again", () -> adapter(pulled).getCount() == 12);
			assertEquals(first[i], names(rings(i)).get(0));
		}
	}

	@Test
	public void rowsStayUniqueAfterReturningToThePage() {
		showPage(0, 12);
		scrollToEnd(rings(0), 24);
		// Three pages away the pager drops the page's view; coming back builds it anew.
		showPage(3, 0);
		showPage(0, 12);
		scrollToEnd(rings(0), 24);
		controller.pause().resume();
		scrollToEnd(rings(0), 30);
		assertEquals(30, new HashSet<String>(names(rings(0))).size());
	}

	/** Rows in the first view of the pager on the Discover fragment on top; 0 while it has none. */
	private int firstShownRows() {
		ViewPager pager = (ViewPager) discover().getView().findViewById(R.id.viewpager_discover);
		return pager.getChildCount() == 0 ? 0 : ((ListView) pager.getChildAt(0).findViewById(android.R.id.list)).getCount();
	}

	@Test
	public void theFirstPageShowsAgainAfterTheActivityIsRecreated() {
		MainLoop.until("the first page", () -> firstShownRows() == 12);
		controller.recreate();
		main = controller.get();
		MainLoop.until("the first page again", () -> firstShownRows() == 12);
	}

	@Test
	public void aFailedNextPageIsAskedForAgainOnReachingTheLastRow() {
		showPage(0, 12);
		showPage(1, 12);
		HottestFragment hottest = (HottestFragment) page(0);
		NewestFragment newest = (NewestFragment) page(1);
		System.setProperty("stub.fail", "find");
		try {
			SuitFragmentTest.scrollToEnd((ListView) rings(0).findViewById(android.R.id.list));
			SuitFragmentTest.scrollToEnd((ListView) rings(1).findViewById(android.R.id.list));
			MainLoop.until("the failed next pages", () -> !hottest.requesting && !newest.requesting);
		} finally {
			System.clearProperty("stub.fail");
		}
		scrollToEnd(rings(0), 24);
		scrollToEnd(rings(1), 24);
	}

	@Test
	public void tappingATagListsItsRingsAndTheFilterButtonGoesBackToTheTags() {
		showPage(3, 0);
		View screen = page(3).getView();
		GridView tags = (GridView) screen.findViewById(R.id.screen_gridview);
		MainLoop.until("the tags", () -> tags.getAdapter().getCount() == 8);
		assertEquals("流行", ((Shaixuantypes) tags.getAdapter().getItem(0)).getTag_name());
		// While the server fails tag requests a tap fails, and its loading goes away.
		System.setProperty("stub.fail", "tag");
		try {
			tags.performItemClick(tags.getChildAt(0), 0, 0);
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			MainLoop.until("the failed tap's loading to end", () -> !loading.isShowing());
		} finally {
			System.clearProperty("stub.fail");
		}
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		MainLoop.until("the tag's rings", () -> adapter(rings(3)).getCount() == 8);
		assertEquals("清晨鸟鸣", names(rings(3)).get(0));
		assertEquals("流行", ((TextView) screen.findViewById(R.id.text_name)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.lin_id2).getVisibility());
		// The last row asks for a page past the end, which comes back empty.
		rings(3).onScroll(null, 0, 8, 8);
		rings(3).onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		MainLoop.until("the empty page", () -> !((ScreenFragment) page(3)).page.hasNextPage());

		screen.findViewById(R.id.filter_image).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_id2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lin_id1).getVisibility());
		tags.performItemClick(tags.getChildAt(3), 3, 3);
		MainLoop.until("the next tag's rings", () -> adapter(rings(3)).getCount() == 4);
		assertEquals("[春风十里, 古筝流水, 复古电话, 闹钟滴答]", names(rings(3)).toString());
	}
}
