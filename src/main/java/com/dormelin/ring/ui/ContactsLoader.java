/*
 * Runnable that loads and sorts the activity's contacts, records posi, then sends message 1 to the
 * activity's handler.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.util.Logger;

class ContactsLoader implements Runnable {
	ContactsLoader(ContactsActivity activity) {
		this.owner = activity;
	}

	private final ContactsActivity owner;

	@Override
	public void run() {

		// 加载联系人
		owner.linkmen = owner.loadContacts(owner);

		// 排序
		owner.sortLinkmen();

		Logger.e("list_link:::" + owner.linkmen.size());

		// posi ends one past the last sorted contact that has both a URL and a ring name, so
		// matches at indexes 0 and 3 give 4; with no match posi keeps its earlier value.
		for (int i = 0; i < owner.linkmen.size(); i++) {
			if (owner.linkmen.get(i).getUrl().length() != 0
					&& !owner.linkmen.get(i).getRing_name().equals("")) {
				owner.posi = i + 1;
			}

		}

		Logger.e("posi===" + owner.posi);

		// 处理联系人
		owner.handler.sendEmptyMessage(1);
	}
}
