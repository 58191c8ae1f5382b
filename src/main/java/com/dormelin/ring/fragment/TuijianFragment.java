/*
 * Pages through a remote ringtone list and downloads a chosen ring, then applies it as ringtone,
 * alarm, notification or contact ringtone. requestWorks posts a page request, and onSuccess turns
 * the JSON into Works, which either replace the list (on refresh) or are appended. The requesting
 * flag blocks overlapping requests. A CESHI message on handler starts a DownloadTask on its own
 * thread, and progress comes back through handler. On completion, RingtoneSetter applies the file
 * according to downloadType. The downloader and downloading fields mark a running download and are
 * shared between the handler and the download thread.
 */
package com.dormelin.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.ChangeTuijianAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.entity.Page;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.http.HttpMethod;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianFragment extends BaseFragment {
	private DbOperate dbOperate;
	ChangeTuijianAdapter adapter;
	private ArrayList<Works> listworks = new ArrayList<Works>();
	Context mcontext;
	private View mView;
	NatureService.NatureBinder natureBinder;
	private String contactname;
	private String targetId;
	private PopupWindow popupWindow;
	/**
	 * URL of the picked ring, set by the handler. DownloadClickListener reuses it to restart the
	 * download.
	 */
	String path;
	private DownloadTask downloadTask;
	private String downloadType;
	private FileDownloader downloader;
	private ProgressBar progressBar;
	private Uri mImageUri;
	/**
	 * The name plus the URL's extension. The file is saved under StorageUtil.getFilePath() with
	 * this name, and the same path goes to RingtoneSetter.
	 */
	String filename;
	private TextView resultView;
	private TextView loadingName;
	/**
	 * CESHI serves both as the HTTP request code and as the handler's start-download message.
	 * FAILURE and PROCESSING are used only on the handler.
	 */
	private static final int CESHI = 0;
	private static final int FAILURE = -1;
	private static final int PROCESSING = 1;
	private static final int DEFAULT_TYPE = 0;
	private int type;
	Page page = new Page();
	ImageView loadingImage;
	boolean downloading = false;
	/**
	 * Blocks requestWorks while a page request is pending. It is cleared by a success that returns
	 * rows, by onFailure, and by the refresh listener. A success that returns no rows leaves it
	 * set, so no more pages are requested until a refresh.
	 */
	boolean requesting = false;
	private PullToRefreshListView listView;
	Handler handler = new DownloadHandler();
	private ServiceConnection serviceConnection = new TuijianConnection(this);

	/**
	 * downloading is set before the thread starts, so a click that arrives at once already sees a
	 * running download.
	 */
	void startDownload(String path, File saveDir, String filename) {
		downloading = true;
		downloadTask = new DownloadTask(path, saveDir, filename);
		new Thread(downloadTask).start();
	}

	/**
	 * Canonical paths resolve ".." segments. The separator is appended so that "/sd/ringx" does
	 * not pass as inside "/sd/ring". For example, with dir "/sd/ring" and name "../x.mp3", the
	 * target is "/sd/x.mp3", which fails the check. An IOException also counts as outside.
	 */
	private static boolean isInsideDir(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}

	final void cancelDownload() {
		if (downloadTask != null) {
			downloading = false;
		}
		downloadTask.cancel();
	}

	@Override
	public void onSuccess(int reqCode, int statusCode, Header[] headers, String response) {
		// Only CESHI responses are parsed; any other code is just logged below.
		switch (reqCode) {
		case CESHI:
			try {
				JSONObject jsonObject = new JSONObject(response);
				String domain = jsonObject.getString("DOMAIN_WEB");
				Logger.e("web:::" + domain);
				if (jsonObject.getString("success").equals("true")) {
					// The spinner and the loading view end here only when success is "true";
					// otherwise onFailure ends them.
					listView.onRefreshComplete();
					hideLoading();
					ArrayList<Works> arraylist = new ArrayList<Works>();
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						Works works = new Works();
						works.setId(Integer.parseInt(jsonObject.getString("rid")));
						works.setWorks_url("http://" + domain + jsonObject.getString("url"));
						works.setWorks_name(jsonObject.getString("title"));
						works.setWorks_cover(jsonObject.getString("author"));
						arraylist.add(works);
					}
					// The page advances only when rows came back. An empty data array marks that
					// there is no next page.
					if (arraylist != null && arraylist.size() > 0) {
						page.nextValid();
						requesting = false;
						// A refresh replaces the list and clears the flag that requestWorks(true)
						// set. Other responses append.
						if (!page.isRefresh()) {
							adapter.add(arraylist, type, targetId);
						}
						else {
							page.setRefresh(false);
							// listworks keeps the refreshed list so that onResume can hand it back
							// to the adapter.
							listworks = arraylist;
							adapter.setlist(arraylist, type, targetId);
						}
						adapter.notifyDataSetChanged();
					}
					else {
						page.setHasNextPage(false);
					}
				}
				else {
					onFailure(reqCode, statusCode, headers, response);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				onFailure(reqCode, statusCode, headers, response);
			}
			break;
		}
		Logger.e(response);
	}

	@Override
	public void onFailure(int reqCode, int statusCode, Header[] headers, String response) {
		// A failed request ends the loading and lets the next load ask for the page again.
		requesting = false;
		hideLoading();
		listView.onRefreshComplete();
		// A duration of 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(mcontext, "请求失败", 0).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 内容
		mView = inflater.inflate(R.layout.tuijian_fragment_layout, container, false);
		mcontext = getActivity();
		// The views and the adapter must exist before loadData sends its request and before the
		// listeners attach. The first load therefore happens once per view creation, not on every
		// resume.
		initViews();
		loadData();
		initListeners();
		listView.setOnLastItemVisibleListener(new TuijianLoadMoreListener(this));
		listView.setOnRefreshListener(new TuijianRefreshListener(this));
		return mView;
	}

	private void initListeners() {
		loadingImage.setOnClickListener(new DownloadClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Production");
		bindNatureService();
		// Every resume resets the adapter to listworks, the list from the latest refresh.
		adapter.setlist(listworks, type, targetId);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Production");
		Logger.e("onPause");
		// Unbinds only after the connection has delivered a binder.
		if (null != natureBinder) {
			getActivity().unbindService(serviceConnection);
		}
	}

	@Override
	public void onStop() {
		Logger.e("onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	private void bindNatureService() {
		Intent intent = new Intent(getActivity(), NatureService.class);
		getActivity().bindService(intent, serviceConnection, getActivity().BIND_AUTO_CREATE);
	}

	private void loadData() {
		showLoading();
		// The first load counts as a refresh, so the page state is reset and the response replaces
		// the list.
		requestWorks(true);
		Logger.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + listworks.size());
	}

	/**
	 * A refresh resets the page state even while a request is pending, but a request is only sent
	 * when none is pending. Each request asks for 15 rows of the page from page.nextPage(). Type 4
	 * is sent as ringtype 1, and any other type is sent as it is, so type 2 gives "2".
	 */
	final void requestWorks(boolean isRefresh) {
		if (isRefresh) {
			page.resetPageState();// 重置分页状态
			page.setRefresh(true);
		}
		if (!requesting) { // 是否正在请求
			requesting = true;
			RequestParams params = new RequestParams();
			params.add("pagenum", String.valueOf(page.nextPage()));
			params.add("pagecount", String.valueOf(15));
			if (type == 4) {
				params.add("ringtype", String.valueOf(1));
			}
			else {
				params.add("ringtype", String.valueOf(type));
			}
			// Using CESHI as the request code routes the response to the CESHI case in onSuccess.
			httpClient.request(CESHI, "http://service.tones.example/presentList?", HttpMethod.POST, params);
		}
	}

	private void initViews() {
		contactname = getArguments().getString("name");
		type = getArguments().getInt("type");
		targetId = getArguments().getString("id");
		listView = (PullToRefreshListView) mView.findViewById(R.id.work_listview);
		// The adapter receives handler, so it can post messages to DownloadHandler.
		adapter = new ChangeTuijianAdapter(getActivity(), handler);
		listView.setAdapter(adapter);
		// The popup and its widgets are built once here. Later the handler and
		// DownloadClickListener update them.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		resultView = (TextView) view.findViewById(R.id.resultView_id);
		loadingImage = (ImageView) view.findViewById(R.id.loading_image);
		loadingName = (TextView) view.findViewById(R.id.loading_name);
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that an outside touch can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {

	}

	/**
	 * 下载处理
	 */
	final class DownloadTask implements Runnable {
		/**
		 * path is the remote URL, file is the folder to save into, and fileName is the name inside
		 * that folder.
		 */
		private String path;
		private File file;
		private String fileName;

		public DownloadTask(String path, File saveDir, String filename) {
			this.path = path;
			this.file = saveDir;
			this.fileName = filename;
		}

		// 退出下载
		public void cancel() {
			// There is a downloader to stop only once run has created it.
			if (downloader != null)
				downloader.cancel();
		}

		/**
		 * Runs on the thread started by startDownload. The file size becomes the progress maximum,
		 * which the handler compares against to detect completion. Any exception posts FAILURE,
		 * which frees the download slot.
		 */
		public void run() {
			try {
				downloader = new FileDownloader(mcontext, path, file, 3, fileName);
				progressBar.setMax(downloader.getFileSize());
				downloader.download(listener);
			}
			catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}

		/**
		 * onProgress runs off the UI thread and only posts the size to handler. The handler uses
		 * size as the absolute progress, so it must be the running total.
		 */
		DownloadListener listener = new DownloadListener() {

			public void onProgress(int size) {
				Message msg = new Message();
				msg.what = PROCESSING;
				msg.getData().putInt("size", size);
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * 消息接收器
	 */
	private final class DownloadHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CESHI:
				// While a download runs its ring and type stay, as its completion applies them.
				if (downloader != null || downloading) {
					Toast.makeText(mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
					break;
				}
				downloadType = msg.getData().getString("type");
				path = msg.getData().getString("url");
				Logger.e("path:::" + path);
				String name = msg.getData().getString("name") + path.substring(path.lastIndexOf("."));
				// Rejects names that would resolve outside the storage folder, such as one
				// starting with "../".
				if (!isInsideDir(new File(StorageUtil.getFilePath()), name)) {
					Toast.makeText(mcontext, R.string.error, Toast.LENGTH_LONG).show();
					break;
				}
				filename = name;
				loadingName.setText(filename);
				// External storage must be mounted. Otherwise an error toast is shown and nothing
				// starts.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
					// Only one download runs at a time. downloader is cleared on completion or failure.
					if (downloader != null) {
						Toast.makeText(mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
						break;
					}
					startDownload(path, new File(StorageUtil.getFilePath()), filename);
				}
				else {
					Toast.makeText(mcontext, R.string.sdcarderror, Toast.LENGTH_LONG).show();
				}
				break;
			case PROCESSING: // 更新进度
				progressBar.setProgress(msg.getData().getInt("size"));
				// Float division keeps small fractions from truncating to 0. For example, progress
				// 512 of max 2048 gives 25.
				int percent = (int) ((float) progressBar.getProgress() / progressBar.getMax() * 100.0F);
				resultView.setText("正在下载：" + percent + "%");
				// On completion, the bar and the text are reset for the next download and the slot
				// is freed. The file is then applied according to downloadType; any other type
				// leaves it only saved.
				if (progressBar.getProgress() == progressBar.getMax()) { // 下载完成
					progressBar.setProgress(0);
					resultView.setText("正在下载：0%");
					downloader = null;
					downloading = false;
					popupWindow.dismiss();
					if (downloadType.equals("laidian")) {
						RingtoneSetter.setRingtone(StorageUtil.getFilePath() + filename, mcontext);
					}
					else if (downloadType.equals("naoling")) {
						RingtoneSetter.setAlarm(StorageUtil.getFilePath() + filename, mcontext);
					}
					else if (downloadType.equals("duanxin")) {
						RingtoneSetter.setNotification(StorageUtil.getFilePath() + filename, mcontext);
					}
					else if (downloadType.equals("vip")) {
						// A contact ringtone also uses targetId and contactname from the fragment
						// arguments.
						RingtoneSetter.setContactRingtone(StorageUtil.getFilePath() + filename, mcontext, targetId, filename, contactname);
					}
				}
				break;
			case FAILURE: // 下载失败
				// A failed download frees the slot as completion does, so the next pick can start.
				downloader = null;
				downloading = false;
				popupWindow.dismiss();
				Toast.makeText(mcontext, R.string.error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
