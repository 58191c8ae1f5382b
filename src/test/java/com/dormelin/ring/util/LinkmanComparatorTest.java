package com.dormelin.ring.util;

import static org.junit.Assert.assertEquals;

import com.dormelin.ring.entity.Linkman;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class LinkmanComparatorTest {

	// Built as ContactsActivity.loadContacts builds its rows.
	private static Linkman contact(String name, String url, String ringName) {
		Linkman l = new Linkman();
		l.setContact_name(name);
		l.setPinyin(PinyinHelper.getInstance().toPinyin(name));
		l.setUrl(url);
		l.setRing_name(ringName);
		return l;
	}

	@Test
	public void ringtoneContactsFirstThenByPinyin() {
		ArrayList<Linkman> list = new ArrayList<Linkman>();
		list.add(contact("张三", "", ""));
		list.add(contact("李四", "", ""));
		list.add(contact("王五", "/sdcard/ring/a.mp3", "晨光"));
		// A url without a ring name counts as no ringtone, as the posi count in ContactsLoader does.
		list.add(contact("阿明", "/sdcard/ring/b.mp3", ""));
		list.add(contact("Bob", "", ""));

		Collections.sort(list, new LinkmanComparator());

		String order = "";
		for (Linkman l : list) {
			order += l.getContact_name() + " ";
		}
		assertEquals("王五 阿明 Bob 李四 张三 ", order);
	}
}
