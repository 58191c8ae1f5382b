/*
 * Screen that lists the rings of one album, fetched page by page over HTTP with the album id from
 * the launching intent. onCreate builds the views and download popup, requests the first page, and
 * hooks pull-up to load more and pull-down to refresh. onResponse parses each JSON page into list
 * items and either appends them or replaces the list on refresh. Downloads run on a worker thread
 * through FileDownloader and report to a handler. A service is bound while the screen is resumed.
 */
package com.dormelin.ring.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dormelin.ring.adapter.SinglezhuanjiAdapter;
import com.dormelin.ring.base.BaseAsyncHttpActivity;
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

public class SingleZhuanji extends BaseAsyncHttpActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;

	@SuppressWarnings("unused")
	private static final int SHEZHI = 0;
	@SuppressWarnings("unused")
	private static final int CESHI = 2;

	/**
	 * Ring-type labels from resources, shown as the choices in the dialog opened by showdialog.
	 */
	private String[] array;
	Context mcontext;

	/** HTTP部分 **/
	// 页码实体
	Page pageInfo = new Page();
	// 是否正在请求下一页
	boolean loadingPage = false;

	/**
	 * Album id read from the intent extra "id" and sent as "aid" with every page request.
	 */
	private String id = "";
	String url = "";
	String type = "";
	private DbOperate dbOperate;

	/** 列表部分 **/
	PullToRefreshListView listView;
	// 列表空间的适配器
	SinglezhuanjiAdapter adapter;

	//下载进度
	ProgressBar progressBar;
	//进度view
	PopupWindow popupWindow;
	TextView resultView;
	//铃声名称
	private TextView loadingName;
	/**
	 * Ring name that startDownload shows in the popup label and passes to the downloader.
	 */
	String name;

	@Override
	protected void onInitialize() {
	}

	/**
	 * Handles responses for request flag 0, which is the page request sent by requestPage. The
	 * JSON must contain success, DOMAIN_WEB, IMAGE_DOAMIN and title, or a JSONException leads to
	 * pageFailed.
	 */
	@Override
	public void onResponse(int flag, int statusCode, Header[] headers, String content) {
		try {
			if (flag == 0) {
				JSONObject json = new JSONObject(content);
				Logger.error(content);
				String success = json.getString("success");
				String domain = json.getString("DOMAIN_WEB");
				String imageDomain = json.getString("IMAGE_DOAMIN");
				String title = json.getString("title");
				// A non-empty title replaces the header text before success is checked, so it
				// updates even on an unsuccessful response.
				if (!title.equals("")) {
					titleView.setText(title);
				}
				if (success.equals("true")) {
					// 下拉或上拉刷新完成
					listView.onRefreshComplete();
					hideLoading();

					ArrayList<SingleZhuanjis> list = new ArrayList<SingleZhuanjis>();
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {

						SingleZhuanjis zhuanji = new SingleZhuanjis();

						JSONObject jsonzhuanji = data.getJSONObject(i);
						zhuanji.setZhuanji_Id(jsonzhuanji.getString("rid"));
						zhuanji.setZhuanji_name(jsonzhuanji
								.getString("ringName"));
						zhuanji.setZhuanji_cover(jsonzhuanji
								.getString("ringAbstract"));
						zhuanji.setZhuanji_url("http://" + domain
								+ jsonzhuanji.getString("url"));
						zhuanji.setArtist(jsonzhuanji.getString("author"));

						list.add(zhuanji);
					}
					if (list != null && list.size() > 0) {
						// Only a non-empty page reaches nextValid and clears loadingPage.
						pageInfo.nextValid();
						// loadingPage is cleared here and by pageFailed. After an empty page
						// requestPage keeps sending nothing.
						loadingPage = false;
						// 适配显示
						// 上拉刷新
						if (!pageInfo.isRefresh()) {
							// A pull-up, where refresh is false, appends to the adapter. A refresh
							// replaces the whole list and clears the refresh mode so later pages
							// append again.
							adapter.add(list);
						}
						// 下拉刷新
						else {
							pageInfo.setRefresh(false);
							adapter.setlist(list);
						}
						adapter.notifyDataSetChanged();
					} else {
						// 没有新的内容了
						pageInfo.setHasNextPage(false);
					}

				} else {
					// Any success value other than "true" shows a short toast and is handled as a
					// failed page.
					Toast.makeText(mcontext, "\ufffd\ufffd\ufffd\ufffdl\ufffd\ufffd\ufffd\ucce3", Toast.LENGTH_SHORT)
							.show();
					pageFailed();
				}
			}

		} catch (JSONException e) {
			// A malformed response leaves the list and page state as they were.
			e.printStackTrace();
			pageFailed();
		}
	}

	/**
	 * Any HTTP failure shows the source-error toast and resets the loading views the same way as a
	 * bad page.
	 */
	@Override
	public void onError(int flag, int statusCode, Header[] headers,
			String errorResponse) {
		Toast.makeText(mcontext, R.string.source_exception, Toast.LENGTH_SHORT).show();
		pageFailed();
	}

	// A failed page ends the loading views, and the next pull asks for it again.
	private void pageFailed() {
		listView.onRefreshComplete();
		hideLoading();
		// Without this reset, the loadingPage guard in requestPage would block every later
		// request.
		loadingPage = false;
	}

	/**
	 * The order matters. initViews reads the album id and creates listView and adapter before
	 * loadData sends the first request and before the pull listeners are attached to listView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlezhuanji_fragment_layout);
		mcontext = this;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
		
		initViews();

		// 加载数据
		loadData();
		// 上拉到底部加载下一页
		listView.setOnLastItemVisibleListener(new ZhuanjiPullUpListener(this));
		// 下拉刷新当前页
		listView.setOnRefreshListener(new ZhuanjiPullDownListener(this));
		bindClickListeners();
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.error("onResume");
		// 统计分析
		MobclickAgent.onPageStart("Collect");
		// 绑定设置铃声服务
		bindNatureService();
	}

	// 请求下一页或刷新
	final void requestPage(boolean refresh) {

		// The reset runs before the in-flight check, so a refresh made while a request is pending
		// resets page state but sends nothing.
		if (refresh) {
			pageInfo.resetPageState();
		}
		if (!loadingPage) {
			loadingPage = true;
			RequestParams params = new RequestParams();
			// The page size is fixed at 12, and pagenum comes from pageInfo.nextPage().
			params.add("pagenum", String.valueOf(pageInfo.nextPage()));
			params.add("pagecount", String.valueOf(12));
			params.add("aid", id);
			httpHelper.request(0, "http://service.tonehub.example/ringsByAlbum?", HttpMethod.POST, params);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.error("onPause");
		MobclickAgent.onPageEnd("Collect");
		// onResume bound it, whether or not the binder has arrived yet.
		unbindService(natureConnection);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.error("onDestroy");
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running, and natureConnection receives the
	 * connection callbacks.
	 */
	private void bindNatureService() {
		Intent intent = new Intent(mcontext, NatureService.class);
		bindService(intent, natureConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Shows the loading view, then sends a non-refresh request so the first page is appended to
	 * the empty adapter.
	 */
	private void loadData() {
		showLoading();
		requestPage(false);

	}

	private void initViews() {
		// The starting intent must carry extras with an "id" entry. Without extras, getExtras()
		// returns null and this line throws.
		id = getIntent().getExtras().getString("id");
		listView = (PullToRefreshListView) findViewById(R.id.singlezhuanji_listview);
		
		titleView=(TextView) findViewById(R.id.title_id);
		backButton=(ImageView) findViewById(R.id.back_id);
		// 绑定设置铃声服务
		bindNatureService();
		// The adapter receives the download handler that also takes the worker thread's messages.
		adapter = new SinglezhuanjiAdapter(mcontext, handler);
		listView.setAdapter(adapter);
		// The popup view is inflated without a parent and holds the progress bar, result text,
		// image and name label used during downloads.
		View parent = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml, null);
		progressBar=(ProgressBar) parent.findViewById(R.id.progressBar);
		resultView=(TextView) parent.findViewById(R.id.resultView_id);
		loadingImage=(ImageView) parent.findViewById(R.id.loading_image);
		loadingName=(TextView) parent.findViewById(R.id.loading_name);
        popupWindow = new PopupWindow(parent,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);  
        // A background drawable together with outside-touchable lets touches outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());   
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        
	}


	@Override
	public void onClick(View v) {
		// Only the back button is bound to this listener, and it finishes the screen.
		switch (v.getId()) {
		case R.id.back_id:
			finish();
			break;

		default:
			break;
		}
	}
	private ImageView loadingImage;
	/**
	 * Receives the download thread's messages, including FAILURE when the download throws.
	 */
	Handler handler=new SingleDownloadHandler(this);
	
	/**
	 * Opens a dialog that lists the ring-type labels in array, and SingleRingTypeListener handles
	 * the pick.
	 */
	final void showdialog(final String path) {
		final CommonDialog dialog=new CommonDialog(mcontext, 1);
		dialog.setAdapter("\u8bbe\u4e3a\u94c3\u58f0", new ItemAdapter(mcontext,array), new SingleRingTypeListener(this,dialog));
		dialog.show();
	}
	
	/**
	 * Does nothing when no download was started. Otherwise it clears the downloading flag and then
	 * asks the current downloader to cancel.
	 */
	private void cancelDownload(){
		if(downloadTask!=null){
			downloading=false;
			downloadTask.cancelDownload();
		}
	}
	
	boolean downloading = false;
	private DownloadTask downloadTask;
	FileDownloader downloader;
	/**
	 * Each call creates a new task and thread. The downloader field is shared by all tasks, so
	 * cancelDownload cancels whichever downloader was created last.
	 */
	final void startDownload(String url, File targetFile) {  
        downloading = true;
        loadingName.setText(name);
        downloadTask = new DownloadTask(url, targetFile,name);  
        new Thread(downloadTask).start();  
    }

	/***
	 * 下载
	 * */
	final class DownloadTask implements Runnable {
		private String path;
		private File targetFile;
		private String ringName;

		public DownloadTask(String path, File targetFile, String ringName) {
			this.path = path;
			this.targetFile = targetFile;
			this.ringName = ringName;
		}
		// 取消下载
		public void cancelDownload() {
			// downloader is the outer field set inside run, so a cancel before run creates it does
			// nothing.
			if (downloader != null) {
				downloader.cancel();
			}
		}

		
		@Override
		public void run() {
			// Runs on the worker thread. It builds the downloader, sets the bar maximum to the
			// file size, then downloads and reports through progressListener. Any exception
			// becomes a FAILURE message to the handler.
			try {
				//路径，存档，线程，铃声名
				downloader = new FileDownloader(mcontext, path,
						targetFile, 1, ringName);
				// 获取要下载的文件的大小
				progressBar.setMax(downloader.getFileSize());
				downloader.download(progressListener);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}
		/**
		 * This field initializer runs when the task is constructed, so the listener exists before
		 * run starts.
		 */
		DownloadListener progressListener = new SingleDownloadProgressListener(this);

		/** The outer handler, for the progress listener. */
		Handler getHandler() {
			return handler;
		}
	}
	private static final int IDLE = 0;
	private static final int PROCESSING = 1;
	/**
	 * Message code sent to the handler when a download throws.
	 */
	private static final int FAILURE = -1;
	
	/**
	 * Connection used by both bind calls and by the unbind in onPause.
	 */
	private ServiceConnection natureConnection = new SingleNatureConnection(this);
	NatureService.NatureBinder natureBinder;
}
