/*
 * Shows a paged, pull-to-refresh list of shared rings fetched by POST, and lets the user download
 * one and apply it as ringtone, alarm, notification or contact ring. Page requests go out through
 * loadPage, guarded by requesting, and the onSuccess and onFailure overrides fill or replace the
 * adapter's list. Ring picks and dialog choices are routed through ShareHandler. The download runs
 * on its own thread in DownloadTask and reports progress back to the handler, which updates the
 * popup and applies the file on completion. The playback service is bound on resume and unbound on
 * pause.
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
import com.dormelin.ring.adapter.ShareAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.entity.Page;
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

public class ShareFragment extends BaseFragment {
	PullToRefreshListView  listView;
	ShareAdapter adapter;
	Context mcontext;
	private ImageView loadingImage;
	private TextView loadingName;
	/**
	 * Together with downloader, this marks a download in flight; the handler clears it on
	 * completion or failure.
	 */
	boolean downloading=false;
	/**
	 * Set while a page request is outstanding, so loadPage sends only one at a time. It is cleared
	 * by a non-empty successful page, a failed request or pull-to-refresh.
	 */
	boolean requesting=false;
	/**
	 * url and name hold the ring from the latest accepted pick in ShareHandler case 0; name
	 * already carries the url's extension and serves as both the saved file name and the popup
	 * label.
	 */
	String url="";
	String name;
    private ServiceConnection natureConnection = new NatureConnection(this);
	/**
	 * Message codes for ShareHandler: 0 a ring pick, 1 progress, 2 start download, -1 failure; the
	 * handler switches on the same literal values.
	 */
	private static final int SHEZHI=0;
	private static final int CESHI=2;
	private static final int PROCESSING=1;
	private static final int FAILURE=-1;
	private static final int STATE_IDLE=0;
	private String[] array;
	private DownloadTask downloadTask;
	FileDownloader downloader;
	ProgressBar progressBar;
	PopupWindow popupWindow;
	TextView resultView;
	private View mView;
	private ArrayList<SingleZhuanjis> zhuanjis;
	Page page=new Page();
	private String id="";
	/**
	 * Set by ShareDialogListener and read only when a download completes, so it decides how that
	 * file is applied.
	 */
	String type="";
	NatureService.NatureBinder natureBinder;
	/**
	 * Created with the fragment, so its messages run on that thread; the adapter, the dialog
	 * listener and the download thread all post to it.
	 */
	Handler handler = new ShareHandler(this);
	@Override
	protected int getPageType() {
		return 0;
	}

	/**
	 * Clears downloading and asks the task to cancel the downloader, if the worker thread has
	 * created one yet.
	 */
	private void cancelDownload() {
		if (downloadTask != null) {
			downloading = false;
		}
		downloadTask.cancel();
	}
	/**
	 * downloader stays null until the task thread constructs it, so the busy check in
	 * ShareHandler tests downloading as well.
	 */
	final void startDownload(String url, File file) {
		downloading = true;
		loadingName.setText(name);
		downloadTask = new DownloadTask(url, file, name);
		new Thread(downloadTask).start();
	}
	/**
	 * Runs one download on a worker thread. It builds the FileDownloader, publishing it in the
	 * fragment's downloader field, sizes the progress bar to the file, and forwards each progress
	 * callback to the handler as message 1 with the size in its data.
	 */
	final class DownloadTask implements Runnable {
		private String path;
		private File file;
		private String fileName;

		public DownloadTask(String url, File file, String name) {
			this.path = url;
			this.file = file;
			this.fileName = name;
		}
		public void cancel() {
			if (downloader != null) {
				downloader.cancel();
			}
		}
		@Override
		public void run() {
			try {
				// Any exception from construction, sizing or the download itself becomes a FAILURE
				// message, which frees the busy flags.
				downloader = new FileDownloader(mcontext, path, file, 1,
						fileName);
				// Setting max from getFileSize is what lets the handler's completion check,
				// progress equal to max, fire.
				progressBar.setMax(downloader.getFileSize());
				downloader.download(progressListener);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}

		private DownloadListener progressListener = new DownloadListener() {
			@Override
			public void onProgress(int size) {
				Message msg = new Message();
				msg.what = PROCESSING;
				Bundle bundle = new Bundle();
				bundle.putInt("size", size);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
	}
	/**
	 * Opens the set-as dialog over the ring_array entries; ShareDialogListener records the chosen
	 * type and posts message 2.
	 */
	final  void showdialog(String id) {
		final CommonDialog dialog=new CommonDialog(mcontext, 1);
		dialog.setAdapter("设为铃声",new ItemAdapter(mcontext, array), new ShareDialogListener(this,dialog));
		dialog.show();
	}
	@Override
	protected void onInitialize() {

	}

	@Override
	public void onSuccess(int statusCode, int headers, Header[] jsonObject,
			String string) {

		// Only statusCode 0 is handled. A missing key or malformed body throws JSONException,
		// which ends as a failed request.
		try {
			if(statusCode==0){
				JSONObject object=new JSONObject(string);
				Logger.e(string);
				String flag=object.getString("success");
				String domain=object.getString("DOMAIN_WEB");
				String imgpan=object.getString("IMAGE_DOAMIN");
				// success is compared as the string "true"; any other value goes to onFailure.
				if(flag.equals("true")){
					hideLoading();
					listView.onRefreshComplete();
					zhuanjis=new ArrayList<SingleZhuanjis>();
					JSONArray array=object.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						SingleZhuanjis singleZhuanji=new SingleZhuanjis();
						JSONObject ringObject=array.getJSONObject(i);
						singleZhuanji.setZhuanji_Id(ringObject.getString("rid"));
						singleZhuanji.setZhuanji_name(ringObject.getString("ringName"));
						singleZhuanji.setZhuanji_cover(ringObject.getString("ringAbstract"));
						singleZhuanji.setZhuanji_url("http://"+domain+ringObject.getString("url"));
						singleZhuanji.setArtist(ringObject.getString("author"));
						zhuanjis.add(singleZhuanji);
					}
					// An empty data array marks the end of paging. Unlike a non-empty page, it
					// leaves requesting set, so later loadPage(false) calls send nothing until a
					// pull-to-refresh clears the flag.
					if(zhuanjis!=null&&zhuanjis.size()>0){
						page.nextValid();
						requesting=false;
						// A refresh replaces the list and ends refresh mode; otherwise the new
						// page is appended.
						if(!page.isRefresh()){
							adapter.add(zhuanjis);
						}else{
							page.setRefresh(false);
							adapter.setlist(zhuanjis);
						}
						adapter.notifyDataSetChanged();
					}else{
						page.setHasNextPage(false);
					}
				}else{
					onFailure(statusCode, headers, jsonObject, string);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(statusCode, headers, jsonObject, string);
		}
	}

	@Override
	public void onFailure(int statusCode, int headers,
			Header[] throwable, String jsonObject) {
		// A failed request ends the loading and lets the next load ask for the page again.
		requesting=false;
		hideLoading();
		listView.onRefreshComplete();
		Toast.makeText(mcontext, "请求失败", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.share_fragment_layout,container,false);
		mcontext=this.getActivity();
		array = mcontext.getResources().getStringArray(R.array.ring_array);
		initViews();
		// loadData runs before the scroll and refresh listeners are attached, so the first request
		// is already pending before load-more can fire.
		loadData();
		listView.setOnLastItemVisibleListener(new ShareLoadMoreListener(this));
		listView.setOnRefreshListener(new ShareRefreshListener(this));
		initEvents();
		return mView;
	}
	private void initEvents() {
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Collect");
		// Each resume binds again; onServiceConnected then stores the new binder and passes it to
		// the adapter.
		bindNatureService();
	}
	@Override
	public void onPause() {
		super.onPause();
		Logger.e("onPause");
		MobclickAgent.onPageEnd("Collect");
		// Unbinds only after onServiceConnected has set natureBinder at some point; the field is
		// not cleared here.
		if (natureBinder != null) {
			getActivity().unbindService(natureConnection);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	/**
	 * flag true resets the page state first, for the initial load and for refresh. A request is
	 * sent only while requesting is false, with pagenum from page.nextPage(), 12 items per page
	 * and method share.
	 */
	final void loadPage(boolean flag) {
		if(flag){
			page.resetPageState();
		}
		if(requesting==false){
			requesting=true;
			String	reqUrl="http://service.example/find?";
			RequestParams params=new RequestParams();
			params.add("pagenum",String.valueOf(page.nextPage()));
			params.add("pagecount",String.valueOf(12));
			params.add("method","share");
			httpClient.request(0, reqUrl, HttpMethod.POST, params);
		}
	}
	private void bindNatureService() {
		Intent intent = new Intent(mcontext,NatureService.class);
		getActivity().bindService(intent,natureConnection,
				getActivity().BIND_AUTO_CREATE);
	}
	/**
	 * Clearing requesting first lets the initial request go out whatever state the flag held.
	 */
	private void loadData() {
		showLoading();
		requesting=false;
		loadPage(true);
	}
	/**
	 * Builds the list and its adapter, which is given the handler, and builds the progress popup;
	 * the popup view is inflated once and reused across downloads.
	 */
	private void initViews() {

	    listView=(PullToRefreshListView)mView.findViewById(R.id.singlezhuanji_listview);
		bindNatureService();
		adapter=new ShareAdapter(mcontext, handler);
		listView.setAdapter(adapter);
		View view = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml,
				null);// 提示框布局
		progressBar = (ProgressBar)view. findViewById(R.id.progressBar);
		resultView = (TextView)view. findViewById(R.id.resultView_id);
		loadingImage = (ImageView)view. findViewById(R.id.loading_image);
		loadingName = (TextView)view. findViewById(R.id.loading_name);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// The background drawable is what lets the outside-touch setting dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

}
