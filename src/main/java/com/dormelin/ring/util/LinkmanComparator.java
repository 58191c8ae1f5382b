package com.dormelin.ring.util;

import com.dormelin.ring.entity.Linkman;

import java.util.Comparator;

/**
 * Puts contacts with a ringtone (a url and a ring name) first, as ContactAdapter's posi expects,
 * and orders each group by the name's pinyin.
 */
public class LinkmanComparator implements Comparator<Linkman> {

	@Override
	public int compare(Linkman a, Linkman b) {
		boolean ringA = hasRing(a);
		boolean ringB = hasRing(b);
		if (ringA != ringB) {
			return ringA ? -1 : 1;
		}
		return a.getPinyin().compareTo(b.getPinyin());
	}

	private static boolean hasRing(Linkman l) {
		return l.getUrl().length() != 0 && !l.getRing_name().equals("");
	}
}
