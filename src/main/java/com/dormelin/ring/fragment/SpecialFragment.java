/*
 * Shows a paged, pull-to-refresh list of albums, each parsed with its rings, and lets the user
 * download a ring and apply it as ringtone, alarm, notification or contact ring. It follows the
 * same flow as ShareFragment but keeps the handler, service connection and list listeners as inner
 * classes. loadPage posts album requests guarded by requesting, and onSuccess fills or replaces
 * the adapter's list. The handler runs the pick, dialog, download and completion steps while
 * DownloadTask reports progress from its own thread. The playback service is bound on resume, and
 * its binder is passed to the adapter.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.ItemAdapter;
import com.dormelin.ring.adapter.SpecialAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.entity.Page;
import com.dormelin.ring.entity.Ring;
import com.dormelin.ring.entity.ZhuanJi;
import com.dormelin.ring.http.HttpMethod;
import com.dormelin.ring.pulltorefresh.PullToRefreshBase;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.ring.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialFragment extends BaseFragment {
	PullToRefreshListView listView;
	SpecialAdapter adapter;
	Context mcontext;
	ImageView loadingImage;
	private TextView loadingName;
	/**
	 * Together with downloader, this refuses a second download; startDownload sets it before the
	 * worker creates downloader, and completion or failure clears it.
	 */
	boolean downloading = false;
	/**
	 * Set while a page request is outstanding; cleared by a non-empty successful page, a failed
	 * request or pull-to-refresh.
	 */
	boolean requesting = false;
	/**
	 * url and name come from the latest accepted pick; name gets the url's extension and serves as
	 * both the file name and the popup label.
	 */
	String url = "";
	String name;
	private static final int SHEZHI = 0;
	private static final int CESHI = 2;
	private static final int PROCESSING = 1;
	private static final int FAILURE = -1;
	private static final int STATE_IDLE = 0;
	private String[] array;
	private ArrayList<ZhuanJi>lists=new ArrayList<ZhuanJi>();
	Page page = new Page();
	NatureService.NatureBinder natureBinder;
	FileDownloader downloader;
	ProgressBar progressBar;
	PopupWindow popupWindow;
	private View mView;
	/**
	 * Set by the dialog and read only on completion, to choose how the downloaded file is applied.
	 */
	String type = "";
	TextView resultView;
	private DownloadTask downloadTask;
	
	/**
	 * Created with the fragment, so messages from the adapter, the dialog and the download thread
	 * all run on that one thread, which puts the busy checks and field writes in order.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case SHEZHI:
				// While a download runs its ring and type stay, as its completion applies them.
				if (downloader != null || downloading) {
					Toast.makeText(mcontext, "您有一项任务正在下载", Toast.LENGTH_LONG).show();
					break;
				}
				url = message.getData().getString("url");
				name = message.getData().getString("name");
				// postfix runs from the last dot: url ending b.ogg and name Bell give Bell.ogg. A
				// url without a dot makes substring throw here.
				String postfix = url.substring(url.lastIndexOf(".")); 
				name=name+postfix;
				Logger.e("name====" + name);
				showdialog(url);
				break;
			case FAILURE:
				// A failed download frees the slot as completion does, so the next pick can start.
				downloader = null;
				downloading = false;
				popupWindow.dismiss();
				Toast.makeText(mcontext, R.string.error,
						Toast.LENGTH_LONG).show();
				break;
			case PROCESSING: // 更新进度
				progressBar.setProgress(message.getData().getInt("size"));
				// Float division, then truncation: 45 of 60 gives 0.75, shown as 75%.
				float num = (float) progressBar.getProgress()
						/ (float) progressBar.getMax();
				int result = (int) (num * 100);
				resultView.setText(("正在下载：" + result + "%"));
				// Completion is detected when progress equals max, which run set from getFileSize;
				// the busy flags clear before the file is applied.
				if (progressBar.getProgress() == progressBar.getMax()) {
					progressBar.setProgress(0);
					resultView.setText(("正在下载：" + "0" + "%"));
					downloader = null;
					downloading = false;
					if (type.equals("laidian")) {
						RingtoneSetter.setRingtone(	StorageUtil.getFilePath() + name, mcontext);
					} else if (type.equals("naoling")) {
						RingtoneSetter.setAlarm(StorageUtil.getFilePath() + name, mcontext);
					} else if (type.equals("duanxin")) {
						RingtoneSetter.setNotification(StorageUtil.getFilePath() + name, mcontext);
					}else if(type.equals("vip")){
						Intent intent = new Intent(mcontext, ContactsActivity.class);
						intent.putExtra("path", StorageUtil.getFilePath() + name);
						intent.putExtra("type", "1");
						mcontext.startActivity(intent);
					}
					popupWindow.dismiss();
				}
				break;
			case CESHI:// 铃声测试
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The popup is centred over the list.
					popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
						// The popup shows either way; downloading covers the start, before the task
						// thread creates downloader.
						if (downloader != null || downloading) {
							Toast.makeText(mcontext, "您有一项任务正在下载",
									Toast.LENGTH_LONG).show();
						} else {
								startDownload(url, new File(StorageUtil
										.getFilePath()));
						}
				} else {
					Toast.makeText(mcontext, R.string.sdcarderror,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	/**
	 * On connect it stores the binder, hands it to the adapter and stops any current playback so
	 * the list starts silent; disconnects are only logged.
	 */
	private ServiceConnection natureConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			natureBinder = (NatureService.NatureBinder) binder;
			adapter.setNature(natureBinder);
			if (natureBinder != null && natureBinder.isPlaying()) {
				natureBinder.stopPlayback();
			}
		}
		public void onServiceDisconnected(ComponentName name) {
			Logger.e("onServiceDisconnected");
		}
	};

	@Override
	protected int getPageType() {
		return 0;
	}
	/**
	 * Worker for one download. It builds FileDownloader into the fragment's field, sizes the bar,
	 * and forwards each progress size to the handler as PROCESSING; any exception becomes a
	 * FAILURE message.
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
				downloader = new FileDownloader(mcontext, path, file, 1,fileName);
				// Setting max here is what lets the handler's progress-equals-max check signal
				// completion.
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
	 * Clears downloading and asks the task to cancel the downloader, if the worker has created
	 * one.
	 */
	final void cancelDownload() {
		if (downloadTask != null) {
			downloading = false;
		}
		downloadTask.cancel();
	}
	/**
	 * downloading is set before the thread starts, covering the gap before the worker assigns
	 * downloader; the popup label shows name with its extension.
	 */
	final void startDownload(String url, File file) {
		downloading = true;
		loadingName.setText(name);
		downloadTask = new DownloadTask(url, file, name);
		new Thread(downloadTask).start();
	}
	@Override
	protected void onInitialize() {

	}
	/**
	 * Only statusCode 0 is handled. A missing key, including an album without "rings", throws
	 * JSONException, which drops the whole page as a failed request.
	 */
	@Override
	public void onSuccess(int statusCode, int headers, Header[] jsonObject,
			String string) {
		try {
			if (statusCode == 0) {
				JSONObject object = new JSONObject(string);
				Logger.e(string);
				String flag = object.getString("success");
				String domain = object.getString("DOMAIN_WEB");
				String imgDomain = object.getString("IMAGE_DOAMIN");
				// Only a success value of "true" parses the data; anything else skips this block
				// and reaches onFailure below.
				if (flag.equals("true")) {
						listView.onRefreshComplete();
						hideLoading();
						ArrayList<ZhuanJi> list=new ArrayList<ZhuanJi>();
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject albumObject = array.getJSONObject(i);
							ZhuanJi zj=new ZhuanJi();
							zj.setId(albumObject.getString("aid"));
							zj.setAlbumName(albumObject.getString("albumName"));
							zj.setImageUrl("http://"+imgDomain+albumObject.getString("imageUrl"));
							JSONArray ringArray=albumObject.getJSONArray("rings");
							ArrayList<Ring> rings = new ArrayList<Ring>();
							// An empty rings array still yields an album, with an empty ring list.
							for(int j=0;j<ringArray.length();j++){
								Ring ring=new Ring();
								ring.setId(ringArray.getJSONObject(j).getString("rid"));
								ring.setRingName(ringArray.getJSONObject(j).getString("ringName"));
								ring.setUrl("http://"+domain+ringArray.getJSONObject(j).getString("url"));
								rings.add(ring);
							}
							zj.setList(rings);
							list.add(zj);
						}
						// An empty data array ends paging and leaves requesting set, so load-more
						// sends nothing until a refresh clears it.
						if(list != null && list.size() > 0){
							page.nextValid();
							requesting=false;
							if(!page.isRefresh()){
								adapter.add(list);
							}else{
								page.setRefresh(false);
								adapter.setlist(list);
							}
							adapter.notifyDataSetChanged();
						}else{
							page.setHasNextPage(false);
						}
						// The return skips the onFailure call below, which runs only when success
						// is not "true".
						return;
				}
				onFailure(statusCode, headers, jsonObject, string);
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
		requesting = false;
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
		mView = inflater.inflate(R.layout.specialfragment_layout, container,
				false);
		mcontext = getActivity();
		Resources resources = mcontext.getResources();
		array = resources.getStringArray(R.array.ring_array);
		initViews();
		loadData();
		initEvents();
		// The listeners are attached after loadData, so the first request is already pending when
		// scrolling can trigger load-more.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadPage(false);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh marks the page so onSuccess replaces the list, clears requesting so the
				// request goes out even with one pending, and reloads from a reset page state.
				page.setRefresh(true);
				requesting=false;
				loadPage(true);
			}
		});
		return mView;
	}

	/**
	 * flag true resets the page state. A request goes out only while requesting is false, asking
	 * for page.nextPage() with 2 albums per page.
	 */
	final  void loadPage(boolean flag) {
		if(flag){
			page.resetPageState();
		}
		if(requesting==false){
			requesting=true;
			String	reqUrl="http://service.example/homeAlbumList?";
			RequestParams params=new RequestParams();
			params.add("pagenum",String.valueOf(page.nextPage()));
			params.add("pagecount",String.valueOf(2));
			httpClient.request(0, reqUrl, HttpMethod.POST, params);
		}
	}
	private void initEvents() {
		// Taps on the popup's image are handled by SpecialClickListener.
		loadingImage.setOnClickListener(new SpecialClickListener(this));
	}
	/**
	 * Lists the ring_array entries. Positions 0 to 3 set type to laidian, naoling, duanxin or vip
	 * and post CESHI, which shows the popup and starts the download; other positions do nothing.
	 */
	final  void showdialog(String id) {
		final CommonDialog dialog=new CommonDialog(mcontext, 1);
		dialog.setAdapter("设为铃声",new ItemAdapter(mcontext, array), new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long itemId) {
				switch (position) {
				case 0:
					Message msg=new Message();
					msg.what=CESHI;
					type = "laidian";
					handler.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					Message msg1=new Message();
					msg1.what=CESHI;
					type = "naoling";
					handler.sendMessage(msg1);
					dialog.dismiss();
					break;
				case 2:
					Message msg2=new Message();
					msg2.what=CESHI;
					type = "duanxin";
					handler.sendMessage(msg2);
					dialog.dismiss();
					break;
				case 3:
					Message msg3=new Message();
					msg3.what=CESHI;
					type = "vip";
					handler.sendMessage(msg3);
					dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Specialfragment");
		// Binds on each resume; when the service connects, the connection passes its binder to the
		// adapter.
		bindNatureService();
	}
	private void bindNatureService() {
		Intent intent = new Intent(getActivity(), NatureService.class);
		getActivity().bindService(intent, natureConnection,
				this.getActivity().BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Specialfragment");
	}
	
	/**
	 * Sends the first page without resetting page state; requesting starts false from its
	 * initializer, so the request goes out.
	 */
	private void loadData() {
		showLoading();
		loadPage(false);
	}

	/**
	 * The adapter is given the handler, and one popup view is built and reused across downloads;
	 * its background drawable lets outside touches dismiss it.
	 */
	private void initViews() {
		listView = (PullToRefreshListView) mView
				.findViewById(R.id.suit_listview);
		adapter = new SpecialAdapter(getActivity(), handler);
		listView.setAdapter(adapter);
		View view = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml,
				null);// 提示框布局
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		resultView = (TextView) view.findViewById(R.id.resultView_id);
		loadingImage = (ImageView) view.findViewById(R.id.loading_image);
		loadingName = (TextView) view.findViewById(R.id.loading_name);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
}
