/*
 * Handles playback errors on the service player. When both the track id and the name are
 * non-empty, it reports them on a background ContentFetchTask, URL-encoded together with the app
 * version. It then shows a short toast. Returning false lets MediaPlayer go on to call the
 * completion listener.
 */
package com.dormelin.ring.service;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormelin.ring.util.StorageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ErrorReportListener implements MediaPlayer.OnErrorListener {

	final NatureService service;

	ErrorReportListener(NatureService service) {
		this.service = service;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		if(!service.rid.equals("")&&!service.rname.equals("")){
        service.new ContentFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://api.tones.example/error?rid="+encode(service.rid)+"&rname="+encode(service.rname)+"&versionId="+StorageUtil.getVersionId(service));
		}
		Toast.makeText(service, "歌曲无法播放", Toast.LENGTH_SHORT).show();
		return false;
	}

	// Escapes a query value so names with spaces or '&' keep the URL valid
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback is not expected to run.
			return value;
		}
	}

}
