package com.dormelin.ring.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormelin.ring.util.Logger;

/**
 * Hears package changes (added, removed, replaced) and media mounts once the owner registers it,
 * and logs which package changed.
 */
class PackageReceiver extends BroadcastReceiver {

	final RingDownloader owner;

	PackageReceiver(RingDownloader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.error("package::" + intent.getAction() + " " + intent.getDataString());
	}
}
