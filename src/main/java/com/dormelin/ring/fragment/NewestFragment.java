/*
 * Shows a pull-to-refresh list of the newest ringtones, fetched page by page over HTTP, and
 * downloads a picked one to set it as a ringtone, alarm, notification or contact ring. requestPage
 * posts a page request guarded by the requesting flag, and onSuccess parses the JSON into
 * SingleZhuanjis items, appending them or replacing the list on refresh. The download flow runs
 * through DownloadHandler messages, which share url, name, type, downloader and the popup views
 * with this fragment, while DownloadTask runs the FileDownloader on a worker thread. A
 * NatureService binding made in initViews and onResume and released in onPause supplies the
 * adapter's binder.
 */
package com.dormelin.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.ItemAdapter;
import com.dormelin.ring.adapter.NewestAdapter;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.entity.Page;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.http.HttpMethod;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新铃声Fragment
 * 
 */
public class NewestFragment extends BaseFragment {

	private View mView;
	/**
	 * The hosting activity, set in onCreateView; the handler, dialogs, adapter and downloader all
	 * use it.
	 */
	Context mcontext;
	private ArrayList<SingleZhuanjis> zhuanjiList;

	/** 铃声类型 */
	private String[] ringTypeNames;

	/**
	 * 请求数据相关
	 */
	boolean downloading = false;
	/**
	 * True while a page request is out, and requestPage sends nothing while it is set. onSuccess
	 * with items, onFailure, loadData and a refresh clear it.
	 */
	boolean requesting = false;
	/** 下载路径 */
	String url = "";
	Page page = new Page();
	private String id = "";
	/** 铃声类别 */
	String type = "";
	/** 铃声名称 */
	String name;

	/**
	 * 下载界面
	 */
	PopupWindow popupWindow;
	/**
	 * DownloadTask sets its max to the file size, and DownloadHandler treats progress reaching max
	 * as completion.
	 */
	ProgressBar progressBar;
	TextView resultView;
	private ImageView loadingImage;
	private TextView loadingName;

	/**
	 * 下载文件实体类
	 */
	FileDownloader downloader;
	/**
	 * The most recently started task.
	 */
	private DownloadTask downloadTask;

	/**
	 * listview
	 */
	PullToRefreshListView listView;
	/**
	 * Built with the handler and later given the NatureService binder by the service connection.
	 */
	NewestAdapter adapter;
	NatureService.NatureBinder natureBinder;
	private DbOperate dbOperate;

	/**
	 * Message codes matching DownloadHandler's cases; only FAILURE is sent from this class.
	 */
	private static final int SHEZHI = 0;
	private static final int PROCESSING = 1;
	private static final int CESHI = 2;
	private static final int FAILURE = -1;
	private static final int DEFAULT_MODE = 0;

	/**
	 * 更新界面Handler
	 */
	Handler handler = new DownloadHandler(this);

	/**
	 * 绑定service
	 */
	private ServiceConnection connection = new NatureServiceConnection(this);

	/**
	 * 取消下载
	 */
	private void cancelDownload() {
		if (downloadTask != null)
			downloading = false;
		downloadTask.cancel();
	}

	/**
	 * 开始下载，获取当前文件名、文件目录，并下载
	 * 
	 * @param path
	 *            路径
	 * @param saveDir
	 *            保存的文件夹
	 */
	final void startDownload(String path, File saveDir) {
		// The task runs on a new thread, and the downloader field is set only once its run creates
		// the FileDownloader.
		downloading = true;
		// name already carries the file extension added in DownloadHandler case 0.
		loadingName.setText(name);
		downloadTask = new DownloadTask(path, saveDir, name);
		new Thread(downloadTask).start();
	}

	/**
	 * 显示铃声设置dialog
	 */
	final void showdialog(String holder) {
		final CommonDialog dialog = new CommonDialog(mcontext, 1);
		// Rows come from ringTypeNames; RingTypeClickListener maps the clicked position to a type
		// and sends message 2 to start the download.
		dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, ringTypeNames),
				new RingTypeClickListener(this, dialog));
		dialog.show();
	}

	private void loadData() {
		showLoading();
		// Cleared first so a stale flag cannot block the first page; true also resets paging
		// state.
		requesting = false;
		requestPage(true);
	}

	private void initViews() {
		listView = (PullToRefreshListView) mView
				.findViewById(R.id.singlezhuanji_listview);
		bindNatureService();
		adapter = new NewestAdapter(mcontext, handler);
		listView.setAdapter(adapter);
		View view = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml,
				null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		resultView = (TextView) view.findViewById(R.id.resultView_id);
		loadingImage = (ImageView) view.findViewById(R.id.loading_image);
		loadingName = (TextView) view.findViewById(R.id.loading_name);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// The background drawable lets setOutsideTouchable take effect, so a touch outside the
		// popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.newest_fragment_layout, container,
				false);
		// Must be set before initViews, which builds the adapter and popup views from it.
		mcontext = getActivity();
		Logger.e("onCreateView");
		// Row order must match RingTypeClickListener, where positions 0 to 3 become laidian,
		// naoling, duanxin and vip.
		ringTypeNames = mcontext.getResources().getStringArray(R.array.ring_array);

		initViews();
		loadData();
		listView.setOnLastItemVisibleListener(new LoadMoreListener(this));
		listView.setOnRefreshListener(new RefreshListener(this));

		onPostInit();

		return mView;
	}

	private void onPostInit() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Collect"); // 统计页面
		// Paired with the unbind in onPause, so each resume binds again.
		bindNatureService();
	}

	/**
	 * 请求下一页数据
	 * 
	 * @param controlTop
	 *            为true时先重置分页状态
	 */
	final void requestPage(boolean controlTop) {
		// controlTop resets page state before nextPage chooses the page number to send.
		if (controlTop) {
			page.resetPageState();
		}
		if (!requesting) {
			requesting = true;
			RequestParams params = new RequestParams();
			params.add("pagenum", String.valueOf(page.nextPage()));
			// Each request asks for 12 items.
			params.add("pagecount", String.valueOf(12));
			params.add("method", "new");
			// Sent with request code 0; the reply reaches onSuccess or onFailure.
			httpClient.request(0,
					"http://api.sample.example/find?",
					HttpMethod.POST, params);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e("onPause");
		MobclickAgent.onPageEnd("Collect");
		// Unbinds also before a binder has arrived, since onResume has bound the service.
		getActivity().unbindService(connection);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	private void bindNatureService() {
		Intent intent = new Intent(mcontext, NatureService.class);
		getActivity().bindService(intent, connection, getActivity().BIND_AUTO_CREATE);
	}

	/**
	 * 下载内容
	 * 
	 */
	final class DownloadTask implements Runnable {
		private String path;
		private File file;
		private String displayName;

		public DownloadTask(String path, File file, String displayName) {
			this.path = path;
			this.file = file;
			this.displayName = displayName;
		}

		/**
		 * One listener per task, passed to download so progress goes back to the outer handler.
		 */
		DownloadListener progressListener = new DownloadProgressListener(this);

		/** The outer handler, for the progress listener. */
		Handler getHandler() {
			return handler;
		}

		public void cancel() {
			if (downloader != null)
				downloader.cancel();
		}

		@Override
		public void run() {
			// Runs on the worker thread: it creates the downloader, sizes the progress bar to the
			// file, then blocks in download. Any exception becomes a FAILURE message, which clears
			// the slot and shows the error toast.
			try {
				// 创建文件下载器
				downloader = new FileDownloader(mcontext, path, file, 1,
						displayName);
				// 设置进度条的最大刻度为文件的长度
				progressBar.setMax(downloader.getFileSize());
				// 开始下载
				downloader.download(progressListener);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}
	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {
	}

	/**
	 * Only statusCode 0 is handled, and requestCode is not checked. A missing "success",
	 * "DOMAIN_WEB" or "IMAGE_DOAMIN" key throws JSONException, which drops the whole response
	 * and is handled as a failure.
	 */
	@Override
	public void onSuccess(int statusCode, int requestCode, Header[] headers,
			String responseMsg) {
		try {
			if (statusCode == 0) {
				JSONObject jsonObj = new JSONObject(responseMsg);
				Logger.e(responseMsg);
				String resultCode = jsonObj.getString("success");
				String domain = jsonObj.getString("DOMAIN_WEB");
				jsonObj.getString("IMAGE_DOAMIN");
				if (resultCode.equals("true")) {
					// Loading views are hidden here only when success is "true"; otherwise
					// onFailure hides them.
					hideLoading();
					listView.onRefreshComplete();
					zhuanjiList = new ArrayList<SingleZhuanjis>();
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						SingleZhuanjis zhuanjis = new SingleZhuanjis();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						zhuanjis.setZhuanji_Id(jsonObject.getString("rid"));
						zhuanjis.setZhuanji_name(jsonObject
								.getString("ringName"));
						zhuanjis.setZhuanji_cover(jsonObject
								.getString("ringAbstract"));
						zhuanjis.setZhuanji_url("http://" + domain
								+ jsonObject.getString("url"));
						zhuanjis.setArtist(jsonObject.getString("author"));
						zhuanjiList.add(zhuanjis);
					}
					if ((zhuanjiList != null) && (zhuanjiList.size() > 0)) {
						// Only a non-empty page reaches nextValid and clears requesting.
						page.nextValid();
						requesting = false;
						// 更新UI
						if (!page.isRefresh()) {
							adapter.add(zhuanjiList);
						} else {
							page.setRefresh(false);
							adapter.setlist(zhuanjiList);
						}
						adapter.notifyDataSetChanged();
					} else {
						// After an empty page requesting stays true. requestPage then sends
						// nothing until pull-to-refresh clears it.
						page.setHasNextPage(false);
					}
				} else {
					Toast.makeText(mcontext, "请求失败", Toast.LENGTH_SHORT).show();
					// A success value other than "true" goes through the same failure path after
					// the toast.
					onFailure(statusCode, requestCode, headers, responseMsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(statusCode, requestCode, headers, responseMsg);
		}
	}

	@Override
	public void onFailure(int statusCode, int requestCode, Header[] headers,
			String responseMsg) {
		// A failed page hides the loading views and lets the next request go out.
		hideLoading();
		listView.onRefreshComplete();
		requesting = false;
	}
}
