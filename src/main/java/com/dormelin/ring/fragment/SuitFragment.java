/*
 * Shows a paged list of ring suits and downloads each suit's three files in turn. Pages come from
 * a POST request whose JSON reply onSuccess turns into Suit entries for SuitAdapter; the last-item
 * and pull-down listeners call loadPage, and the requesting flag keeps requests from overlapping.
 * Message 0 to MessageHandler carries a suit's three URLs and names. The files then download on
 * plain threads through FileDownloader and report progress as message 1, and each finished file is
 * applied as ringtone, alarm and notification in that order before the next starts. NatureService
 * is bound in onResume and unbound in onPause.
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.SuitAdapter;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.Page;
import com.dormelin.ring.entity.Suit;
import com.dormelin.ring.http.HttpMethod;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuitFragment extends BaseFragment {

    /**
     * Message codes handled by MessageHandler: FAILURE for a failed file, DEFAULT_MODE to start a
     * suit and PROCESSING for progress.
     */
    private static final int FAILURE = -1;
    private static final int DEFAULT_MODE = 0;
    private static final int PROCESSING = 1;
    private static final int CESHI = 0;
    Context mcontext;
    SuitAdapter adapter;
    private PullToRefreshListView listView;
    private ArrayList<Suit> lists = new ArrayList<Suit>();
    private View mView;
    private String suitId;
    /**
     * Set on the download thread and cleared by the handler on completion or failure; while it is
     * non-null a new suit cannot start.
     */
    private FileDownloader downloader;
    private ProgressBar progressBar;
    private TextView resultView;
    private PopupWindow popupWindow;
    ImageView loadingImage;
    private TextView loadingName;
    //下载任务
    private DownloadRunnable downloadRunnable;
    /**
     * Set by SuitConnection; onPause unbinds only when it is non-null.
     */
    NatureService.NatureBinder natureBinder;

    /**
     * Paging state: nextPage gives the number for the request, nextValid advances after a
     * non-empty reply, and the refresh flag chooses between replacing and appending the list.
     */
    Page page = new Page();

    /**
     * True from startDownload until completion, failure or cancel; SuitClickListener reads it to
     * choose between pause and resume.
     */
    boolean downloading = false;

    //停止下载
    final void cancelDownload() {
        // The flag is cleared only when a runnable exists; the cancel itself goes to the
        // FileDownloader that the runnable's thread created.
        if (downloadRunnable != null) {
            downloading = false;
        }
        downloadRunnable.cancelDownload();
    }

    boolean requesting = false;

    private Uri mImageUri;

    private String filename;

    /**
     * The name is stored before the thread starts, because MessageHandler builds the finished
     * file's path from it. Each call creates a new runnable and thread, and the reference to the
     * previous runnable is replaced.
     */
    void startDownload(String path, File file, String filename) {
        downloading = true;
        this.filename = filename;
        loadingName.setText(this.filename);
        downloadRunnable = new DownloadRunnable(path, file, this.filename);
        new Thread(downloadRunnable).start();

    }

    /**
     * Runs one file download on its own thread, holding the source path, target directory and file
     * name for it.
     */
    final class DownloadRunnable implements Runnable {

        private String path;
        private String fileName;
        private File file;

        public DownloadRunnable(String path, File file, String name) {
            this.path = path;
            this.file = file;
            this.fileName = name;
        }

        public void cancelDownload() {
            if (downloader != null) {
                downloader.cancel();
            }
        }

        @Override
        public void run() {
            try {
                // The downloader is assigned on the worker thread. Until it is assigned, a new
                // suit is held back only by the downloading flag, which startDownload has already
                // set.
                downloader = new FileDownloader(mcontext, path, file, 3, this.fileName);
                // The bar's max is the file size, so the handler's percentage is progress over
                // size and completion is a full bar.
                progressBar.setMax(downloader.getFileSize());
                downloader.download(listener);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from creating the downloader or from downloading, becomes a
                // FAILURE message handled on the handler's thread.
                handler.sendMessage(handler.obtainMessage(FAILURE));
            }
        }

        /**
         * Built with this runnable, so the listener reaches the fragment's handler through
         * getHandler.
         */
        DownloadListener listener = new SuitDownloadListener(this);

        /** The outer handler, for the progress listener. */
        Handler getHandler() {
            return handler;
        }
    }

    @Override
    public void onSuccess(int statusCode, int requestId, Header[] headers, String response) {
        JSONObject object;
        try {
            // Only a statusCode of 0 is parsed; any other code returns without changing the list,
            // the loading view or the flags.
            if (statusCode == 0) {
                object = new JSONObject(response);
                Logger.e(response);
                String success = object.getString("success");
                String DOMAIN_WEB = object.getString("DOMAIN_WEB");
                String IMAGE_DOAMIN = object.getString("IMAGE_DOAMIN");
                // The reply's success field is compared as the string "true", not as a boolean.
                if (success.equals("true")) {
                    // The refresh indicator and loading view end here or on a failed request.
                    listView.onRefreshComplete();
                    hideLoading();
                    ArrayList<Suit> newlist = new ArrayList<Suit>();
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objc = array.getJSONObject(i);
                        Suit suit = new Suit();
                        suit.setId(objc.getString("sid"));
                        suit.setRid1(objc.getString("rid1"));
                        suit.setRid2(objc.getString("rid2"));
                        suit.setRid3(objc.getString("rid3"));
                        suit.setSuitname(objc.getString("suit_name"));
                        suit.setSuitcover(objc.getString("abstract"));
                        suit.setLaidian_name(objc.getString("phone_name"));
                        // Each file URL is the http scheme, then DOMAIN_WEB, then the item's
                        // relative path; the cover image uses IMAGE_DOAMIN instead.
                        suit.setLaidian_url("http://" + DOMAIN_WEB + objc.getString("phone_url"));
                        suit.setNaozhong_name(objc.getString("alarm_name"));
                        suit.setNaozhong_url("http://" + DOMAIN_WEB + objc.getString("alarm_url"));
                        suit.setDuanxin_name(objc.getString("sms_name"));
                        suit.setDuanxin_url("http://" + DOMAIN_WEB + objc.getString("sms_url"));
                        suit.setImageurl("http://" + IMAGE_DOAMIN + objc.getString("image_url"));
                        newlist.add(suit);
                    }
                    // An empty data array marks that there is no next page and leaves requesting
                    // set, so later loadPage calls send nothing until a pull-down clears it.
                    if (newlist != null && newlist.size() > 0) {
                        page.nextValid();
                        requesting = false;
                        if (!page.isRefresh()) {
                            adapter.add(newlist);
                        } else {
                            // The refresh flag is cleared here, so the next page appends instead
                            // of replacing.
                            page.setRefresh(false);
                            adapter.setlist(newlist);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        page.setHasNextPage(false);
                    }
                } else {
                    // A reply whose success is not "true" is handled as a failed request.
                    onFailure(statusCode, requestId, headers, response);
                }
            }
        } catch (JSONException e) {
            // A missing key aborts the whole page as a failed request.
            e.printStackTrace();
            onFailure(statusCode, requestId, headers, response);
        }
    }

    @Override
    public void onFailure(int statusCode, int requestId, Header[] headers, String response) {
        // A failed request ends the loading and lets the next load ask for the page again.
        requesting = false;
        hideLoading();
        listView.onRefreshComplete();
        Toast.makeText(mcontext, "请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getPageType() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    String laidianUrl;
    String naoLingUrl;
    String duanxinUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before loadData, because the adapter, list and popup it creates are
        // used by the request callbacks. The scroll and pull listeners are attached after the
        // first request is sent.
        mView = inflater.inflate(R.layout.suitfragment_layout, container, false);
        mcontext = getActivity();
        initViews();
        loadData();
        setClickListeners();
        listView.setOnLastItemVisibleListener(new SuitLoadMoreListener(this));
        listView.setOnRefreshListener(new SuitPullDownListener(this));
        return mView;
    }

    private void setClickListeners() {
        loadingImage.setOnClickListener(new SuitClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume");
        MobclickAgent.onPageStart("Suitfragment");
        // The service is bound on every resume; SuitConnection then stops any sound that is still
        // playing.
        bindNatureService();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Suitfragment");
        // natureBinder is not cleared on unbinding, so it stays non-null after this call.
        if (natureBinder != null) {
            getActivity().unbindService(natureConnection);
        }
    }

    @Override
    protected void onInitialize() {

    }

    private void bindNatureService() {
        Intent intent = new Intent(getActivity(), NatureService.class);
        getActivity().bindService(intent, natureConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * The same connection object serves bindService and unbindService, since Android unbinds by
     * the connection that was bound.
     */
    private ServiceConnection natureConnection = new SuitConnection(this);

    private void loadData() {
        // The loading view shown here is hidden by onSuccess or onFailure.
        showLoading();
        loadPage(false);
    }

    final void loadPage(boolean refresh) {
        if (refresh) {
            // A refresh resets the page state before the page number is read, so it asks for the
            // first page again.
            page.resetPageState();
        }
        // Guards against overlapping requests. The flag is cleared by a non-empty result, a
        // failed request or a pull-to-refresh.
        if (!requesting) {
            requesting = true;
            RequestParams requestParams = new RequestParams();
            // pagenum comes from page.nextPage(); pagecount is fixed at 2 and nocache at 1.
            requestParams.add("pagenum", String.valueOf(page.nextPage()));
            requestParams.add("pagecount", String.valueOf(2));
            requestParams.add("nocache", String.valueOf(1));
            httpClient.request(0, "http://api.example/suitList?", HttpMethod.POST, requestParams);
        }
    }


    private void initViews() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.suit_listview);
        // The adapter receives the same handler that handles the message codes below.
        adapter = new SuitAdapter(getActivity(), handler);
        listView.setAdapter(adapter);
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View view = inflater.inflate(R.layout.popview_xml, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        resultView = (TextView) view.findViewById(R.id.resultView_id);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        loadingName = (TextView) view.findViewById(R.id.loading_name);
        // The popup is built once and reused for every suit; its progress bar, text, image and
        // name views are the ones the handler and click listener update.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Which file of the suit is in progress: 3 for the laidian file, 2 for the naoling file and 1
     * for the duanxin file. It counts down on each completion and returns to 3 after the last.
     */
    int downloadStep = 3;
    String laidian_name = "";
    String naoLingName = "";
    String duanxin_name = "";

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages from download threads are handled there.
     */
    Handler handler = new MessageHandler();

    /**
     * Handles progress, suit starts and failures on the handler's thread, and chains the three
     * downloads of a suit.
     */
    private final class MessageHandler extends Handler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新进度，完成后依次下载来电、闹铃、短信铃声
                case PROCESSING:
                    progressBar.setProgress(msg.getData().getInt("size"));
                    // E.g. 512 of 2048 gives 25.0 and shows 25%; the float casts avoid integer
                    // division.
                    float num = (float) progressBar.getProgress() / (float) progressBar.getMax() * 100;// 获取当前百分比
                    int result = (int) num;
                    resultView.setText("正在下载:" + result + "%");
                    // A full bar ends the current file. The bar and text are reset, and the
                    // downloader and flag are cleared, before the next file starts.
                    if (progressBar.getProgress() == progressBar.getMax()) {
                        progressBar.setProgress(0);
                        resultView.setText("正在下载:0%");
                        downloader = null;
                        downloading = false;
                        if (downloadStep == 3) {
                            Logger.e("filename+++++" + filename);
                            // filename still holds the name set by startDownload for the file just
                            // finished.
                            RingtoneSetter.setRingtone(StorageUtil.getFilePath() + filename, mcontext);
                            // The next file starts before the step is decremented. Its completion
                            // message is handled only after this call returns, so it sees step 2.
                            startDownload(naoLingUrl, new File(StorageUtil.getFilePath()), naoLingName);
                            downloadStep--;
                        } else if (downloadStep == 2) {
                            Logger.e("filename+++++" + filename);
                            RingtoneSetter.setAlarm(StorageUtil.getFilePath() + filename, mcontext);
                            startDownload(duanxinUrl, new File(StorageUtil.getFilePath()), duanxin_name);
                            downloadStep--;
                        } else if (downloadStep == 1) {
                            Logger.e("filename+++++" + filename);
                            RingtoneSetter.setNotification(StorageUtil.getFilePath() + filename, mcontext);
                            // After the third file the step returns to 3 and the popup closes,
                            // which ends the suit.
                            downloadStep = 3;
                            popupWindow.dismiss();
                        }

                    }
                    break;
                case DEFAULT_MODE:
                    // While a suit downloads, its rings stay: each completion starts the next one.
                    if (downloader != null || downloading) {
                        Toast.makeText(mcontext, "您有一项正在下载的任务", Toast.LENGTH_LONG).show();
                        break;
                    }
                    laidianUrl = msg.getData().getString("laidian_url");
                    naoLingUrl = msg.getData().getString("naoling_url");
                    duanxinUrl = msg.getData().getString("duanxin_url");
                    // Each name keeps its url's extension from the last dot, e.g. name "Rain" and
                    // a url ending in "a.mp3" give "Rain.mp3". A url with no dot makes
                    // substring(-1) throw.
                    laidian_name = msg.getData().getString("laidian_name") + laidianUrl.substring(laidianUrl.lastIndexOf("."));
                    naoLingName = msg.getData().getString("naoling_name") + naoLingUrl.substring(naoLingUrl.lastIndexOf("."));
                    duanxin_name = msg.getData().getString("duanxin_name") + duanxinUrl.substring(duanxinUrl.lastIndexOf("."));
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
                        // A busy downloader keeps the earlier suit's step, URLs and names (see the
                        // check at the top of this case).
                        if (downloader != null) {
                            Toast.makeText(mcontext, "您有一项正在下载的任务", Toast.LENGTH_LONG).show();
                        } else {
                            // The step is reset so that every suit starts with its laidian file.
                            downloadStep = 3;
                            startDownload(laidianUrl, new File(StorageUtil.getFilePath()), laidian_name);
                        }
                    } else {
                        Toast.makeText(mcontext, R.string.sdcarderror, Toast.LENGTH_LONG).show();
                    }
                    break;
                case FAILURE:
                    // A failed file frees the slot as completion does, so the next suit can start.
                    downloader = null;
                    downloading = false;
                    popupWindow.dismiss();
                    Toast.makeText(mcontext, R.string.error, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

}
