package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

/**
 * Does for CollectFragment what ScreenNatureConnection does for ScreenFragment. It stores the
 * binder, gives it to the fragment's adapter and stops any playback on connect.
 */
class DownloadServiceConnection implements ServiceConnection {

	final CollectFragment downloadTask;

	DownloadServiceConnection(CollectFragment downloadTask) {
		this.downloadTask = downloadTask;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.e("onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		downloadTask.natureBinder = (NatureService.NatureBinder) service;
		downloadTask.adapter.setNature(downloadTask.natureBinder);
		if (downloadTask.natureBinder != null
				&& downloadTask.natureBinder.isPlaying()) {
			downloadTask.natureBinder.stopPlayback();
		}
	}

}
