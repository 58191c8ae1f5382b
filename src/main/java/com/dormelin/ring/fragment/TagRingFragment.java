/*
 * Lists the rings for one tag in a pull-to-refresh list and downloads a chosen ring to set it.
 * Pages are posted with request code 0, and onSuccess parses them and either appends them or, when
 * the page's refresh flag is set, replaces the adapter's list. Each download runs on its own
 * thread through DownloadTask, whose progress and failure reach TagRingDownloadHandler as
 * messages. The package-visible fields carry state between the picking, downloading and finishing
 * steps.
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

public class TagRingFragment extends BaseFragment {

	private View mView;
	PullToRefreshListView listView;
	HottestAdapter hottestAdapter;
	ProgressBar progressBar;
	TextView resultView;

	/**
	 * Values here must match the cases in TagRingDownloadHandler.
	 */
	private static final int PROCESSING = 1;
	private static final int FAILURE = -1;

	String url = "";
	Context mcontext;
	PopupWindow popupWindow;
	String name;

	private DownloadTask downloadTask;
	FileDownloader downloader;
	/**
	 * True from startDownload until the handler sees completion or failure.
	 */
	boolean downloading = false;
	private ImageView loadingImage;
	private TextView loadingName;

	NatureService.NatureBinder natureBinder;

	Page page = new Page();
	private String id = "";
	private static final int SHEZHI = 0;
	private static final int CESHI = 2;
	String type = "";

	private String[] array;

	private String tagId = "";

	/**
	 * The system re-creates a fragment through this constructor, for example after a rotation; tagId
	 * then stays empty.
	 */
	public TagRingFragment() {
	}

	public TagRingFragment(String tagId_) {
		tagId = tagId_;
	}

	@Override
	protected int getPageType() {
		return 0;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Work run on a new thread for each download. It creates the downloader, sizes the progress
	 * bar and forwards each progress report as a PROCESSING message.
	 */
	final class DownloadTask implements Runnable {
		private String path;
		private String fileName;
		private File file;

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
				downloader = new FileDownloader(mcontext, path, file, 1,
						fileName);
				// The bar's max must be the file size, because the handler treats progress equal
				// to the max as completion.
				progressBar.setMax(downloader.getFileSize());
				downloader.download(listener);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}

		DownloadListener listener = new DownloadListener() {
			@Override
			public void onProgress(int size) {
				// The size travels in the message data under the key size, which the handler's
				// case 1 reads.
				Message msg = new Message();
				msg.what = PROCESSING;
				msg.getData().putInt("size", size);
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * The caller must check that no downloader exists. name must already be set, because it names
	 * the file and labels the popup.
	 */
	final void startDownload(String url, File file) {
		downloading = true;
		loadingName.setText(name);
		downloadTask = new DownloadTask(url, file, name);
		new Thread(downloadTask).start();
	}

	private void cancelDownload() {
		if (downloadTask != null) {
			downloading = false;
		}
		downloadTask.cancel();
	}

	/**
	 * The handler is created with the fragment, so its messages are handled on the thread that
	 * constructed the fragment.
	 */
	Handler handler = new TagRingDownloadHandler(this);

	/**
	 * Shows the type list from R.array.ring_array; a pick goes to TypeSelectListener, which starts
	 * the download.
	 */
	final void showdialog(String url) {
		final CommonDialog dialog = new CommonDialog(mcontext, 1);
		dialog.setAdapter(
				"设为铃声",
				new ItemAdapter(mcontext, array),
				new TypeSelectListener(this,dialog));
		dialog.show();
	}

	@Override
	public void onSuccess(int requestCode, int statusCode, Header[] headers,
			String response) {
		try {
			if (requestCode == 0) {
				JSONObject object = new JSONObject(response);
				Logger.e(response);
				String success = object.getString("success");
				String domain = object.getString("DOMAIN_WEB");
				// The value is discarded, but a response lacking this key throws JSONException,
				// and the catch then drops the whole page, as it does when any row misses a field.
				object.getString("IMAGE_DOAMIN");
				if (success.equals("true")) {
					listView.onRefreshComplete();
					ArrayList<SingleZhuanjis> list = new ArrayList<SingleZhuanjis>();
					JSONArray jsonArray = object.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						SingleZhuanjis zhuanjis = new SingleZhuanjis();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						zhuanjis.setZhuanji_Id(jsonObject.getString("rid"));
						zhuanjis.setZhuanji_name(jsonObject.getString("ringName"));
						zhuanjis.setZhuanji_cover(jsonObject.getString("ringAbstract"));
						zhuanjis.setZhuanji_url("http://" + domain
								+ jsonObject.getString("url"));
						zhuanjis.setArtist(jsonObject.getString("author"));
						list.add(zhuanjis);
					}
					// An empty page marks the end of paging. A filled page advances the page and
					// either appends its rows or, after a refresh, replaces the list and clears
					// the flag so that later pages append.
					if (list != null && list.size() > 0) {
						page.nextValid();
						if (!page.isRefresh()) {
							hottestAdapter.add(list);
						} else {
							page.setRefresh(false);
							hottestAdapter.setlist(list);
						}
						hottestAdapter.notifyDataSetChanged();
					} else {
						page.setHasNextPage(false);
					}
				} else {
					Toast.makeText(mcontext, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int requestCode, int statusCode, Header[] headers,
			String response) {
		// A failed page ends the pull refresh.
		listView.onRefreshComplete();
	}

	private DbOperate dbOperate;
	@Override
	protected void onInitialize() {
	}

	private ServiceConnection natureConnection =new TagRingNatureConnection(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hottest_fragment_layout, container,
				false);
		// mcontext must be set before initViews, which builds the adapter and the popup with it.
		mcontext = getActivity();

		Logger.e("onCreateView2222");
		// TypeSelectListener maps positions 0 to 3, so the order of this array fixes which type
		// each dialog row picks.
		array = mcontext.getResources().getStringArray(R.array.ring_array);
		initViews();
		listView.setOnLastItemVisibleListener(new TagRingLoadMoreListener(this));
		listView.setOnRefreshListener(new PullRefreshListener(this));
		initListeners();
		return mView;
	}

	private void initListeners() {
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger.e("onResume");
		MobclickAgent.onPageStart("Collect");

		this.bindNatureService();
		// Each resume reloads from the first page with the refresh flag set, so the response
		// replaces whatever the list held.
		page.resetPageState();
		page.setRefresh(true);
		loadFirstPage();
	}

	/**
	 * When refresh is true the page state is reset before nextPage supplies pagenum. Pages are 12
	 * rows, and an empty tagId from the no-argument constructor is sent as it is.
	 */
	final void loadPage(boolean refresh) {
		if (refresh) {
			page.resetPageState();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.add("pagenum", String.valueOf(page.nextPage()));
		requestParams.add("pagecount", String.valueOf(12));
		requestParams.add("method", "listbytag");
		requestParams.add("tid", tagId);
		httpClient.request(0, "http://service.tones.example/tag?", HttpMethod.POST, requestParams);
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e("onPause");
		MobclickAgent.onPageEnd("Collect");
		// Unbinds also before the service has connected, since onResume has bound it.
		getActivity().unbindService(natureConnection);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	private void bindNatureService() {
		Intent intent = new Intent(mcontext, NatureService.class);
		getActivity().bindService(intent, natureConnection,
				getActivity().BIND_AUTO_CREATE);
	}

	private void loadFirstPage() {
		loadPage(false);
	}

	private void initViews() {
		listView = (PullToRefreshListView) mView
				.findViewById(R.id.singlezhuanji_listview);
		bindNatureService();
		hottestAdapter = new HottestAdapter(mcontext, handler);
		listView.setAdapter(hottestAdapter);
		View m = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml,
				null);
		progressBar = (ProgressBar) m.findViewById(R.id.progressBar);
		resultView = (TextView) m.findViewById(R.id.resultView_id);

		loadingImage = (ImageView) m.findViewById(R.id.loading_image);
		loadingName = (TextView) m.findViewById(R.id.loading_name);
		// The popup holds the progress bar, percent label and ring name used by the download flow.
		// It is created once and shown by the handler's what-2 case.
		popupWindow = new PopupWindow(m, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	private static final int NONE = 0;

}
