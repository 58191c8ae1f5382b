/*
 * Shows a paged, pull-to-refresh list of rings requested with method "hot" and lets the user
 * download one and apply it. loadData sends one page request at a time, guarded by requesting;
 * onSuccess parses the JSON into SingleZhuanjis entries and either replaces or extends the
 * adapter's list depending on page's refresh flag. Downloads go through HottestDownloadHandler,
 * and the fields url, name, type, downloader and the popup views are package-private so that
 * handler and the listener classes can read and change them. DownloadTask runs a FileDownloader on
 * its own thread while the popup shows its progress.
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
import com.dormelin.ring.adapter.HottestAdapter;
import com.dormelin.ring.adapter.ItemAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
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

public class HottestFragment extends BaseFragment {
	PullToRefreshListView listView;
	private View mView;
	Context mcontext;
	HottestAdapter adapter;
	private DbOperate dbOperate;
	 private ArrayList<SingleZhuanjis> zhuanjiList;
	 NatureService.NatureBinder natureBinder;
	private static final int DEFAULT_MODE = 0;
	/**
	 * Last task started by startDownload; cancelDownload reaches the running downloader through
	 * it.
	 */
	private DownloadTask downloadTask;
	// 下载中
	 boolean downloading = false;
	// 是否正在请求
	 boolean requesting = false;
	// 下载失败
	private static final int FAILURE = -1;
	/**
	 * url, name and type describe the current pick: handler message 0 sets url and name, the
	 * dialog sets type, and download completion reads all three.
	 */
	String url = "";
	/**
	 * Paging state: which page loadData asks for next, whether a pull-down refresh is under way
	 * and whether more pages exist.
	 */
	Page page = new Page();
	/**
	 * Non-null while a download runs; HottestDownloadHandler refuses new picks until completion or
	 * failure clears it.
	 */
	FileDownloader downloader;
	private String id = "";
	String type = "";
	private String[] array;
	PopupWindow popupWindow;
	ProgressBar progressBar;
	TextView resultView;
	/**
	 * Created at field init so it exists before initViews hands it to the adapter.
	 */
	Handler handler = new HottestDownloadHandler(this);

	private ServiceConnection serviceConnection = new HottestNatureConnection(
			this);

	class DownloadTask implements Runnable {
		private String path;
		private File file;

		private String fileName;

		public DownloadTask(String path, File file, String fileName) {
			this.path = path;
			this.file = file;
			this.fileName = fileName;
		}

		/**
		 * Built with each task, which it receives so progress callbacks can reach the outer
		 * handler through getHandler.
		 */
		DownloadListener listener = new DownloadTaskListener(this);

		/** The outer handler, for the progress listener. */
		Handler getHandler() {
			return handler;
		}

		public void cancel() {
			if (downloader != null) {
				downloader.cancel();
			}
		}

		@Override
		public void run() {
			try {
				downloader = new FileDownloader(mcontext, path, file,
						1, fileName);
				progressBar.setMax(downloader.getFileSize());
				downloader.download(listener);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes a FAILURE (-1) message, which the handler shows as a
				// toast after freeing the download.
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}

	}

	// 取消下载
	private void cancelDownload() {
		if (downloadTask != null) {

			downloading = false;
		}
		downloadTask.cancel();
	}

	// 开始下载
	final void startDownload(String path, File file) {
		downloading = true;
		// name was set by handler message 0; it labels the popup and becomes the saved file name.
		loadingName.setText(name);
		// 启动新线程下载
		downloadTask = new DownloadTask(path, file,name);
		new Thread(downloadTask).start();
	}
	
	private TextView loadingName;
	private static final int SHEZHI = 0;
	private static final int PROCESSING = 1;
	private static final int CESHI = 2;
	private ImageView loadingImage;
	String name;
	final void showdialog(String url) {

		 final CommonDialog dialog = new CommonDialog(mcontext,
		 1);
		 // array holds the ring_array strings loaded in onCreateView; the clicked position selects
		 // a case in TypeDialogListener.
		 ItemAdapter adapter = new ItemAdapter(mcontext, array);
		 dialog.setAdapter("设为铃声",adapter, new TypeDialogListener(this,dialog));
		 dialog.show();
	}

	@Override
	public void onSuccess(int reqCode, int state, Header[] headers,
			String response) {
		try {
			// 0 is the request code loadData passes, so only list responses are parsed here.
			if (reqCode == 0) {
				JSONObject jsonObject = new JSONObject(response);
				Logger.e(response);
				// A missing key throws JSONException. It is caught below, so the whole response is
				// dropped and handled as a failure.
				String success = jsonObject.getString("success");
				String DOMAIN_WEB = jsonObject.getString("DOMAIN_WEB");
				String IMAGE_DOAMIN = jsonObject.getString("IMAGE_DOAMIN");
				if (success.equals("true")) {
					hideLoading();
					listView.onRefreshComplete();
					zhuanjiList = new ArrayList<SingleZhuanjis>();
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						SingleZhuanjis singleZhuanjis = new  SingleZhuanjis();
						JSONObject object = jsonArray.getJSONObject(i);
						singleZhuanjis.setZhuanji_Id(object.getString("rid"));
						singleZhuanjis.setZhuanji_name(object
								.getString("ringName"));
						singleZhuanjis.setZhuanji_cover(object
								.getString("ringAbstract"));
						// The download url joins the scheme, the response's DOMAIN_WEB and the
						// entry's own url.
						singleZhuanjis
								.setZhuanji_url("http://"
										+ DOMAIN_WEB
										+ object.getString("url"));
						singleZhuanjis.setArtist(object.getString("author"));
						zhuanjiList.add(singleZhuanjis);
					}
					if (zhuanjiList != null && zhuanjiList.size() > 0) {
						page.nextValid();
						// A successful page clears requesting only when it has entries. After an
						// empty page, loadData skips requests until a pull-down clears it.
						requesting = false;
						
						// A pull-down sets refresh, so the first page after it replaces the list
						// and later pages append; refresh is cleared either way.
						if (!page.isRefresh()) {
							adapter.add(zhuanjiList);
						} else {
							page.setRefresh(false);
							adapter.setlist(zhuanjiList);
						}
						adapter.notifyDataSetChanged();
					} else {
						// An empty page marks the end of the list.
						page.setRefresh(false);
						page.setHasNextPage(false);
					}
				} else {
					// The duration 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(mcontext, "请求失败", 0).show();
					onFailure(reqCode, state, headers, response);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(reqCode, state, headers, response);
		}
	}

	@Override
	public void onFailure(int code, int statusCode, Header[] headers,
			String error) {
		// A failed page hides the loading views and lets the next request go out.
		hideLoading();
		listView.onRefreshComplete();
		requesting = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup
			container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hottest_fragment_layout, container, false);
		mcontext = getActivity();
		// Order matters: array must exist before a dialog can show, and initViews must create
		// listView and adapter before loadInitialData's response can fill them.
		array = mcontext.getResources().getStringArray(R.array.ring_array);
		initViews();
		loadInitialData();
		listView.setOnLastItemVisibleListener(new HottestLoadMoreListener(this));
		listView.setOnRefreshListener(new PullDownListener(this));
		init();
		return mView;
	}

	private void init() {
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Collect");
		bindNatureService();
	}

	/**
	 * isRefresh restarts paging; requesting then keeps one request in flight, later calls
	 * returning silently until onSuccess or onFailure clears it. Each request asks for 12 rings of
	 * page.nextPage() with code 0.
	 */
	final void loadData(boolean isRefresh) {
		if (isRefresh) {
			page.resetPageState();
		}
			if (!this.requesting) {
				requesting = true;
				RequestParams requestParams = new RequestParams();
				requestParams.add("pagenum", String.valueOf(page.nextPage()));
				requestParams.add("pagecount",
						String.valueOf(12));
						requestParams.add("method", "hot");
				httpClient.request(
						0, "http://service.tones.example/find?",
						 HttpMethod.POST,
						requestParams);
				Logger.e("requestParams;;;;;" + requestParams.toString());
			}

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e("onPause");
		MobclickAgent.onPageEnd("Collect");
		// onResume has bound the service, so this also unbinds a connection that has not
		// connected yet.
		getActivity().unbindService(serviceConnection);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	/**
	 * BIND_AUTO_CREATE creates NatureService if it is not running; serviceConnection receives the
	 * connection.
	 */
	private void bindNatureService() {
		Intent connIntent = new Intent(mcontext, NatureService.class);
		getActivity().bindService(connIntent, serviceConnection,
				getActivity().BIND_AUTO_CREATE);
	}
	


	private void loadInitialData() {
		showLoading();
		// Clearing requesting first keeps the initial load from being skipped.
		requesting = false;
		loadData(true);
	}

	private void initViews() {
		listView = (PullToRefreshListView)mView.findViewById(R.id.singlezhuanji_listview);
		bindNatureService();
		adapter = new HottestAdapter(mcontext, handler);
		listView.setAdapter(adapter);
		
		 View view =
		 LayoutInflater.from(mcontext).inflate(R.layout.popview_xml,
		 null);
		 progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		 resultView = (TextView) view.findViewById(R.id.resultView_id);
		 loadingImage = (ImageView) view.findViewById(R.id.loading_image);
		 loadingName = (TextView) view.findViewById(R.id.loading_name);
		 popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
		 LayoutParams.WRAP_CONTENT, false);
		 // A background drawable is set so that the outside touches enabled next dismiss the
		 // popup.
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.setFocusable(true);

	}

	@Override
	protected void onInitialize() {

	}

	@Override
	protected int getPageType() {
		return 0;
	}
	

}
