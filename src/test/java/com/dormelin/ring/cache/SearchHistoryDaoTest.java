package com.dormelin.ring.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelin.ring.entity.SearchKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest {

	private static SearchKey key(String text, String time) {
		SearchKey key = new SearchKey();
		key.setSearch_key(text);
		key.setSearch_time(time);
		return key;
	}

	@Test
	public void savesListsNewestFirstAndClears() {
		SearchHistoryDao dao = SearchHistoryDao.getInstance(RuntimeEnvironment.getApplication());
		// The DAO is a process-wide singleton: other tests in this JVM may have searched already.
		dao.clearHistory();
		assertTrue(dao.saveSearchKey(key("小苹果", "100")));
		dao.saveSearchKey(key("月亮", "300"));
		dao.saveSearchKey(key("稻香", "200"));
		// Searching a key again moves it to the top instead of adding a second row.
		dao.saveSearchKey(key("小苹果", "400"));

		List<SearchKey> history = dao.getSearchHistory();
		assertEquals(3, history.size());
		assertEquals("小苹果", history.get(0).getSearch_key());
		assertEquals("400", history.get(0).getSearch_time());
		assertEquals("月亮", history.get(1).getSearch_key());
		assertEquals("稻香", history.get(2).getSearch_key());

		dao.clearHistory();
		assertEquals(0, dao.getSearchHistory().size());
	}
}
