/*
 * Shows a grid of ring tags and, once a tag is picked, a pull-to-refresh list of that tag's rings,
 * then downloads a chosen ring and passes the file to the ringtone setters. Tag and ring pages are
 * fetched by POST through httpClient and parsed in onSuccess, with request code 0 for tags and 1
 * for rings, and both share one Page object for paging and refresh state. Ring rows post messages
 * to ScreenMessageHandler, which opens the type dialog, starts DownloadTask on a worker thread and
 * applies the file once progress reaches the maximum. NatureService is bound on resume and unbound
 * on pause, and ScreenNatureConnection passes its binder to the current NewestAdapter.
 */
package com.dormelin.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.ItemAdapter;
import com.dormelin.ring.adapter.NewestAdapter;
import com.dormelin.ring.adapter.ShaixuanAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.entity.Page;
import com.dormelin.ring.entity.Shaixuantypes;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.http.HttpMethod;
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

public class ScreenFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View mView;
	Context mcontext;
	/**
	 * Labels from R.array.ring_array, loaded in onCreateView and shown by the ItemAdapter in
	 * showdialog.
	 */
	private String[] array;
	private ShaixuanAdapter shaixuanAdapter;
	private RelativeLayout titleLayout;
	// 处理结果
	private static final int FAILURE = -1;
	/**
	 * These codes and FAILURE are matched as the literals -1 to 2 in ScreenMessageHandler and
	 * ScreenTypeSelectListener, so they must stay in step.
	 */
	private static final int SHEZHI = 0;
	private static final int PROCESSING = 1;
	private static final int CESHI = 2;
	/**
	 * Set by DownloadTask.run, and cleared by ScreenMessageHandler on completion or failure; while
	 * it is non-null, the handler refuses to start another download or accept a new pick.
	 */
	FileDownloader downloader;
	private GridView gridView;
	/**
	 * Download progress popup built in initViews; message 2 shows it, and completion or failure
	 * dismisses it.
	 */
	PopupWindow popupWindow;
	ProgressBar progressBar;
	TextView resultView;
	private DownloadTask downloadTask;
	NewestAdapter newestAdapter;
	PullToRefreshListView listView;
	/**
	 * Set by ScreenNatureConnection and null until the first bind completes, so onClick checks it
	 * before each use.
	 */
	NatureService.NatureBinder natureBinder;
	private ImageView loadingImage;
	private LinearLayout lin_id1, lin_id2;
	private ImageButton filterButton;
	private TextView nameView;
	private TextView loadingName;
	// 等待下载 正在下载
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	boolean downloading = false;
	/**
	 * Stops requestTaggedRings from sending overlapping calls. It is cleared only when a non-empty
	 * ring page arrives, a request fails, or by ScreenRefreshListener. After an empty page, load-more
	 * does nothing until a pull refresh.
	 */
	boolean requesting = false;
	/**
	 * URL of the last picked ring, written by message 0 and used by message 2 as the download
	 * source.
	 */
	String url = "";
	/**
	 * File name made from the row name plus the URL's extension; it is passed to FileDownloader
	 * and joined to StorageUtil.getFilePath() when the download completes.
	 */
	String name;
	// 列表分页
	Page page = new Page();
	/**
	 * ScreenTypeSelectListener sets this before the download starts. It is read when the download
	 * completes, to choose what the file is set as.
	 */
	String type = "";
	/**
	 * Replaced by each parsed tag page; onItemClick reads the tag id and name from it by grid
	 * position.
	 */
	private ArrayList<Shaixuantypes> list_shaixuan;
	/**
	 * Id of the picked tag, sent as tid with every ring request.
	 */
	private String tagId = "";

	// 取消下载任务
	private void cancelDownload() {
		// With no task started there is nothing to cancel, so the busy flag is left as it is.
		if (downloadTask != null) {
			downloading = false;
			downloadTask.cancel();
		}
		// 取消线程
	}

	/**
	 * 开始下载铃声
	 * 
	 * @param url
	 * @param savePath
	 */

	final void startDownload(String url, File savePath) {
		downloading = true;
		loadingName.setText(name);
		// The download runs on its own thread, off the UI thread; progress and failure are
		// reported back through handler.
		downloadTask = new DownloadTask(url, savePath, name);
		new Thread(downloadTask).start();
	}

	// 弹出铃声设置类型选择框
	final void showdialog(String name) {
		// Item order in R.array.ring_array must match the positions ScreenTypeSelectListener maps to
		// laidian, naoling, duanxin and vip.
		CommonDialog dialog = new CommonDialog(mcontext, 1);
		dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, array),
				new ScreenTypeSelectListener(this, dialog));
		dialog.show();

	}

	/**
	 * Request code 0 is the tag list and 1 is the ring list for tagId. A JSONException drops the
	 * whole response after printing the trace. A ring list that fails goes to onFailure.
	 */
	@Override
	public void onSuccess(int requestCode, int loadingProgress, Header[] headers,
			String json) {
		if (requestCode == 0) {
			Logger.e(json);
			try {
				JSONObject jsonobject = new JSONObject(json);
				String code;
				Logger.e(json);
				// getString throws when success, DOMAIN_WEB or IMAGE_DOAMIN is missing, so a
				// response without all three is dropped.
				String response = jsonobject.getString("success");
				code = jsonobject.getString("DOMAIN_WEB");
				code = jsonobject.getString("IMAGE_DOAMIN");

				// Only the exact string "true" counts as success; any other value shows the
				// failure toast and leaves the grid unchanged.
				if (response.equals("true")) {
					hideLoading();
					list_shaixuan = new ArrayList<Shaixuantypes>();
					Shaixuantypes shaixuantype_info;
					JSONArray property_array = jsonobject.getJSONArray("data");
					for (int i = 0; i < property_array.length(); i++) {
						shaixuantype_info = new Shaixuantypes();
						JSONObject property_object = property_array
								.getJSONObject(i);
						shaixuantype_info
								.setId(property_object.getString("tid"));
						shaixuantype_info.setCreate_time(property_object
								.getString("create_time"));
						shaixuantype_info.setTag_name(property_object
								.getString("tag_name"));
						list_shaixuan.add(shaixuantype_info);
					}
					if (list_shaixuan != null && list_shaixuan.size() > 0) {

						// A normal page is appended, while the first page after a refresh replaces
						// the grid and clears the flag, so later pages append again.
						page.nextValid();
						if (!page.isRefresh()) {
							shaixuanAdapter.add(list_shaixuan);
						} else {
							page.setRefresh(false);
							shaixuanAdapter.setlist(list_shaixuan);
						}

						shaixuanAdapter.notifyDataSetChanged();
					} else {
						page.setHasNextPage(false);
					}

				} else {
					// 改变为失败提示
					Toast.makeText(mcontext, "请求失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			e.printStackTrace();
		}}
		
		try{
		if (requestCode == 1) {
			JSONObject jsonobject = new JSONObject(json);
			String code;
			Logger.e(json);
			String response = jsonobject.getString("success");
			// code keeps DOMAIN_WEB, which is used below as the host part of each ring URL.
			code = jsonobject.getString("DOMAIN_WEB");
			jsonobject.getString("IMAGE_DOAMIN");

			if (response.equals("true")) {
				hideLoading();
				// Switches from the tag grid (lin_id2) to the ring list (lin_id1) and its title
				// bar; the filter button in onClick switches back.
				lin_id2.setVisibility(View.GONE);
				lin_id1.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				listView.onRefreshComplete();
				ArrayList<SingleZhuanjis> collect_list = new ArrayList<SingleZhuanjis>();
				SingleZhuanjis collect_info;

				JSONArray property_array = jsonobject.getJSONArray("data");
				for (int i = 0; i < property_array.length(); i++) {
					collect_info = new SingleZhuanjis();
					JSONObject property_object = property_array
							.getJSONObject(i);
					collect_info.setZhuanji_Id(property_object
							.getString("rid"));

					collect_info.setZhuanji_name(property_object
							.getString("ringName"));

					collect_info.setZhuanji_cover(property_object
							.getString("ringAbstract"));

					collect_info.setZhuanji_url("http://"+code
							+ property_object.getString("url"));

					collect_info.setArtist(property_object
							.getString("author"));

					collect_list.add(collect_info);
				}
				if (collect_list != null && collect_list.size() > 0) {
					page.nextValid();
					requesting = false;
					if (!page.isRefresh()) {

						newestAdapter.add(collect_list);

					} else {
						page.setRefresh(false);
						newestAdapter.setlist(collect_list);
					}
					newestAdapter.notifyDataSetChanged();
				} else {
					page.setHasNextPage(false);
				}

			} else {
				// 改变为失败提示
				Toast.makeText(mcontext, "请求失败", Toast.LENGTH_SHORT).show();
				// onFailure also ends the pull-refresh animation and clears requesting, so a new
				// ring request can be sent.
				onFailure(requestCode, loadingProgress, headers, json);
			}
		}}catch (JSONException e) {
			e.printStackTrace();
			onFailure(requestCode, loadingProgress, headers, json);
		}
	}

	@Override
	public void onFailure(int requestCode, int errorCode, Header[] headers,
			String errorResponse) {
		// A failed request hides the loading views and lets the next ring request go out.
		hideLoading();
		listView.onRefreshComplete();
		requesting = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.screen_fragment_layout, container,
				false);

		mcontext = this.getActivity();

		array = mcontext.getResources().getStringArray(R.array.ring_array);

		initViews();

		// Paging is reset before the first tag request so that its pagenum starts from a fresh
		// page state.
		page.resetPageState();
		loadTags();
		listView.setOnRefreshListener(new ScreenRefreshListener(this));
		listView.setOnLastItemVisibleListener(new ScreenLoadMoreListener(this));
		bindListeners();

		return mView;
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(this);
		filterButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd so that the analytics library pairs
		// the two calls.
		MobclickAgent.onPageStart("Screenfragment");
		// Binds on every resume, which onPause undoes.
		bindNatureService();
	}

	private void bindNatureService() {
		Intent intent = new Intent(mcontext, NatureService.class);
		getActivity().bindService(intent, serviceConnection,
				getActivity().BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Screenfragment");
		// Releases the connection made in onResume.
		getActivity().unbindService(serviceConnection);
	}

	/**
	 * The same connection instance is used for every bind and unbind, because unbindService
	 * matches the exact object that was passed to bindService.
	 */
	private ServiceConnection serviceConnection = new ScreenNatureConnection(this);

	/**
	 * 加载标签
	 */
	private void loadTags() {
		requestTags(false);
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment, so messages posted from the
	 * download thread are handled there; NewestAdapter gets it to post row picks.
	 */
	Handler handler = new ScreenMessageHandler(this);

	/**
	 * 请求标签列表
	 * 
	 * @param refresh
	 *            true刷新，false加载
	 */
	private void requestTags(boolean refresh) {
		if (refresh) {
			page.resetPageState();
		}

		RequestParams collectparams = new RequestParams();
		// Each tag page asks for 21 tags, with pagenum taken from page.nextPage.
		collectparams
				.add("pagenum", String.valueOf(page.nextPage()));
		collectparams.add("pagecount", String.valueOf(21));
		collectparams.add("method", "tags");
		httpClient.request(0, "http://api.tones.example/tag?", HttpMethod.POST,
				collectparams);
	}

	/**
	 * 请求标签铃声列表
	 * 
	 * @param refresh
	 *            true刷新，false加载
	 */
	final void requestTaggedRings(boolean refresh) {
		if (refresh) {
			page.resetPageState();
		}
		// While a ring request is pending, further calls return without sending, and load-more
		// requests for 12 rings each.
		if (!requesting) {
			requesting = true;
			RequestParams requestParams = new RequestParams();
			requestParams.add("pagenum",
					String.valueOf(page.nextPage()));
			requestParams.add("pagecount", String.valueOf(12));
			requestParams.add("method", "listbytag");
			requestParams.add("tid", tagId);
			httpClient.request(1, "http://api.tones.example/tag?",
					HttpMethod.POST, requestParams);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Binding before newestAdapter exists still works, because onServiceConnected is delivered
		// later on the main thread, after onCreateView has set the adapter.
		bindNatureService();
		lin_id1 = (LinearLayout) mView.findViewById(R.id.lin_id1);
		lin_id2 = (LinearLayout) mView.findViewById(R.id.lin_id2);
		gridView = (GridView) mView.findViewById(R.id.screen_gridview);
		listView = (PullToRefreshListView) mView
				.findViewById(R.id.shaixuan_listview);
		titleLayout = (RelativeLayout) mView.findViewById(R.id.title_id);
		nameView = (TextView) mView.findViewById(R.id.text_name);
		filterButton = (ImageButton) mView.findViewById(R.id.filter_image);
		newestAdapter = new NewestAdapter(mcontext, handler);
		listView.setAdapter(newestAdapter);
		shaixuanAdapter = new ShaixuanAdapter(mcontext);
		gridView.setAdapter(shaixuanAdapter);
		// 下载铃声弹出界面
		View contentView = LayoutInflater.from(mcontext).inflate(
				R.layout.popview_xml, null);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.progressBar);
		resultView = (TextView) contentView.findViewById(R.id.resultView_id);
		loadingImage = (ImageView) contentView.findViewById(R.id.loading_image);
		loadingName = (TextView) contentView.findViewById(R.id.loading_name);
		popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that touches outside the popup can dismiss it together
		// with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

	}

	/**
	 * Runs on the thread created in startDownload; it creates the shared downloader, sizes the
	 * progress bar to the file and reports through handler.
	 */
	final class DownloadTask implements Runnable {
		private String path;
		private File file;
		private String fileName;

		public DownloadTask(String path, File file, String fileName) {
			this.path = path;
			this.file = file;
			this.fileName = fileName;

		}

		public void cancel() {
			if (downloader != null) {
				downloader.cancel();
			}
		}

		public void run() {
			try {
				downloader = new FileDownloader(mcontext, path, file,
						1, fileName);
				// The bar's maximum is the file size, so message 1 can treat progress equal to the
				// maximum as completion.
				progressBar.setMax(downloader.getFileSize());
				downloader.download(progressListener);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while creating the downloader or downloading is posted as FAILURE,
				// which frees the download slot.
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}

		DownloadListener progressListener = new DownloadListener() {
			// use Handler to update UI
			public void onProgress(int totalSize) {
				// totalSize is the cumulative downloaded amount and is sent as the "size" extra of
				// message 1.
				Message message = new Message();
				message.what = PROCESSING;
				Bundle bundle = new Bundle();
				bundle.putInt("size", totalSize);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		};

	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The refresh flag makes the first ring page replace the list instead of appending.
		// showLoading is dismissed by the response or its failure.
		tagId = list_shaixuan.get(arg2).getId();
		nameView.setText(list_shaixuan.get(arg2).getTag_name());
		page.setRefresh(true);
		// Clearing requesting lets the new tag's first request go out even if a request for the
		// previous tag is still pending.
		requesting = false;
		showLoading();
		requestTaggedRings(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_image:
			// Unbinds and stops playback, then swaps in a new NewestAdapter. It binds again so
			// ScreenNatureConnection hands the binder to the new adapter, which is why the
			// adapter must be replaced before the bind.
			if (natureBinder != null) {
				getActivity().unbindService(serviceConnection);
			}
			if (natureBinder != null && natureBinder.isPlaying()) {
				natureBinder.stopPlayback();
			}
			// Paging is reset so that the next tag pick starts from a fresh page.
			page.resetPageState();
			newestAdapter = new NewestAdapter(mcontext, handler);
			listView.setAdapter(newestAdapter);
			bindNatureService();
			lin_id1.setVisibility(View.GONE);
			lin_id2.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			break;
		}

	}
}
