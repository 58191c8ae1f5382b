/*
 * Lists the collects saved in the local database and downloads a chosen one to set it as a call,
 * alarm, SMS or contact ring. Each resume rereads the name, type and id arguments, queries the
 * collects, binds NatureService, rebuilds the adapter and the download popup, and hands the
 * reversed list to the adapter. DownloadHandler is the hub: a CESHI message with type, url and
 * name starts a DownloadTask on a new thread, PROCESSING messages carry the downloaded size, and
 * FAILURE ends the attempt. The handler and the worker share downloader, downloading, downloadType
 * and filename. A new CESHI is refused while either busy marker is set, and completion applies the
 * file according to downloadType.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.ChangeCollectAdapter;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

/**
 * 作品收藏Fragment
 */
public class CollectFragment extends BaseFragment {

    private ListView workList;
    private ArrayList<Collects> listworks = new ArrayList<Collects>();
    ChangeCollectAdapter adapter;
    private TextView noDataView;
    private Context mcontext;
    /**
     * From the type argument; passed to the adapter on each refresh.
     */
    private int type;
    private DbOperate dbOperate;
    NatureService.NatureBinder natureBinder;
    private Uri mImageUri;
    /**
     * From the name argument; used only when a vip download completes.
     */
    private String contactname;
    private View mView;
    /**
     * Set by a CESHI message and read when that download completes; the busy check at the top of
     * CESHI keeps them from being replaced mid-download.
     */
    private String path, downloadType, filename;
    private PopupWindow resultPopup;
    private ProgressBar downloadProgress;
    private TextView resultView;
    /**
     * Handler message codes: CESHI asks for a download with type, url and name in its data,
     * PROCESSING carries the downloaded size under the key size, and FAILURE ends the attempt.
     */
    private static final int CESHI = 0;
    private static final int FAILURE = -1;
    private static final int PROCESSING = 1;
    private static final int DEFAULT_STATE = 0;
    /**
     * From the id argument; passed to the adapter and, for a vip download, to the contact ringtone
     * call.
     */
    private String collectId;
    private ImageView loadingImage;
    private TextView loadingName;

    @Override
    protected int getPageType() {
        return 0;
    }

    /**
     * 取消下载。
     *
     */
    private void cancelDownload() {
        if (downloadTask != null) {
            downloading = false;
        }
        downloadTask.cancel();
    }

    /**
     * 开始下载。
     *
     */
    private void startDownload(String path, File savedir, String name) {
        // downloading is set here, on the handler's thread, because downloader is only assigned
        // later inside the worker's run; without the flag a second CESHI arriving in that gap
        // would pass the busy check.
        downloading = true;
        downloadTask = new DownloadTask(path, savedir, name);
        new Thread(downloadTask).start();
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, Header[] headers, String content) {

    }

    @Override
    public void onFailure(int statusCode, int requestCode, Header[] headers, String content) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.collect_fragment_layout, container, false);
        mcontext = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onInitialize() {
    }

    private void setClickListeners() {
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume");
        MobclickAgent.onPageStart("Collect");
        // initViews must come first: it reloads listworks and builds the adapter that refreshList
        // fills. Since it runs on every resume, the list, adapter, popup and a service binding are
        // recreated each time.
        initViews();
        refreshList();
        setClickListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("onPause");
        MobclickAgent.onPageEnd("Collect");
        // Pairs with the bindService in initViews; the unbind waits until natureBinder is
        // non-null.
        if (natureBinder != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    private ServiceConnection serviceConnection = new CollectConnection(this);

    private void bindNatureService() {
        Intent intent = new Intent(getActivity(), NatureService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so binding alone starts it.
        getActivity().bindService(intent, serviceConnection, getActivity().BIND_AUTO_CREATE);
    }

    // 刷新收藏列表
    private void refreshList() {
        // The reversal is in place, so the shown order is the query order backwards, e.g. A, B, C
        // shows as C, B, A; this holds because initViews requeries before each call, while a
        // second call on the same list would restore the original order.
        Collections.reverse(listworks);
        adapter.setlist(listworks, type, collectId);
        adapter.notifyDataSetChanged();
    }

    // 初始化视图
    private void initViews() {

        // The arguments bundle must be set; a missing string key yields null and a missing type
        // yields 0.
        contactname = getArguments().getString("name");
        type = getArguments().getInt("type");
        collectId = getArguments().getString("id");
        workList = (ListView) mView.findViewById(R.id.work_listview);
        noDataView = (TextView) mView.findViewById(R.id.no_data_view);
        bindNatureService();
        // Replaces listworks with a fresh list from the database on every resume.
        listworks = DbOperate.getInstance(getActivity()).queryAllCollects();
        if (null == listworks || listworks.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        Logger.debug("listworks:" + listworks.size());
        // The adapter gets the fragment's handler, so any message it posts is handled by
        // DownloadHandler.
        adapter = new ChangeCollectAdapter(getActivity(), handler);
        workList.setAdapter(adapter);
        // 实例化下载的弹出框
        View popView = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml, null);
        downloadProgress = (ProgressBar) popView.findViewById(R.id.progressBar);
        resultView = (TextView) popView.findViewById(R.id.resultView_id);
        loadingImage = (ImageView) popView.findViewById(R.id.loading_image);
        loadingName = (TextView) popView.findViewById(R.id.loading_name);
        resultPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that, with outside touch enabled, a touch outside the
        // popup dismisses it; focusable lets the popup take key events such as back.
        resultPopup.setBackgroundDrawable(new BitmapDrawable());
        resultPopup.setOutsideTouchable(true);
        resultPopup.setFocusable(true);
    }

    /**
     * downloadTask is the last task started; downloader is assigned by the worker and cleared by
     * the handler on completion or failure, and downloading stays true from startDownload until
     * then.
     */
    private DownloadTask downloadTask;
    private FileDownloader downloader;
    private boolean downloading = false;// 是否正在下载。
    private boolean pending = false;

    // 下载工作的线程。
    final class DownloadTask implements Runnable {
        private String path;// 下载的路径
        private File file;// 下载到本地的文件夹
        private String name;

        DownloadListener listener = new DownloadCallback(this);

        /** The outer handler, for the progress listener. */
        Handler getHandler() {
            return handler;
        }

        public DownloadTask(String path, File file, String name) {
            super();
            this.path = path;
            this.file = file;
            this.name = name;
        }

        /**
         * 退出下载。
         *
         */
        public void cancel() {
            // Stops the downloader only if the worker has already created it.
            if (downloader != null) {
                downloader.cancel();
            }
        }

        /**
         * 下载操作。
         *
         */
        public void run() {
            try {
                // Runs on the thread started by startDownload and publishes downloader to the
                // outer fragment, where the busy checks in CESHI read it; the 3 is passed through
                // to FileDownloader unchanged.
                downloader = new FileDownloader(mcontext, path, file, 3, name); // 新建一个文件下载器
                // The bar's max is set to the full file size before downloading, since PROCESSING
                // detects completion by progress reaching this max.
                int max = downloader.getFileSize();
                downloadProgress.setMax(max);
                downloader.download(listener);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from creating the downloader, reading the size or downloading
                // becomes one FAILURE message, which clears the busy state.
                handler.sendMessage(handler.obtainMessage(FAILURE));// 发送错误消息
            }

        }
    }

    private final class DownloadHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROCESSING: // 更新进度
                    // ProgressBar clamps progress to its max, so a reported size at or above the
                    // file size counts as complete.
                    downloadProgress.setProgress(msg.getData().getInt("size"));
                    float num = (float) downloadProgress.getProgress()
                            / (float) downloadProgress.getMax();
                    // Truncated percentage, e.g. 1536 of 2048 gives 0.75 and 75%, while 1023 of
                    // 2048 gives 49%.
                    int result = (int) (num * 100);// 计算进度
                    resultView.setText("正在下载：" + result + "%");
                    if (downloadProgress.getProgress() == downloadProgress.getMax()) {

                        // The bar and text are reset for the next download, and downloader and
                        // downloading are cleared before the ring is applied, so a new pick is
                        // accepted afterward.
                        downloadProgress.setProgress(0);
                        resultView.setText("正在下载：0%");

                        downloader = null;
                        downloading = false;
                        resultPopup.dismiss();
                        // The file is applied from the same directory and filename the download
                        // was started with; a downloadType outside these four applies nothing.
                        if (downloadType.equals("laidian")) {
                            // 如果下载类型为来电铃声
                            RingtoneSetter.setRingtone(StorageUtil.getFilePath()
                                            + filename,
                                    mcontext);
                        } else if (downloadType.equals("naoling")) {
                            // 如果下载类型为闹铃铃声
                            RingtoneSetter.setAlarm(StorageUtil.getFilePath() + filename,
                                    mcontext);
                        } else if (downloadType.equals("duanxin")) {
                            // 如果下载类型为短信铃声
                            RingtoneSetter.setNotification(StorageUtil.getFilePath()
                                    + filename, mcontext);
                        } else if (downloadType.equals("vip")) {
                            // 贵宾
                            RingtoneSetter.setContactRingtone(StorageUtil.getFilePath()
                                            + filename, mcontext, collectId, filename,
                                    contactname);
                        }
                    }
                    break;
                case FAILURE: // 下载失败
                    // A failed download frees the slot as completion does, so the next pick can
                    // start.
                    downloader = null;
                    downloading = false;
                    resultPopup.dismiss();
                    Toast.makeText(mcontext, R.string.error, 1).show();
                    break;

                case CESHI:
                    // While a download runs its ring and type stay, as its completion applies them.
                    if (downloader != null || downloading) {
                        Toast.makeText(mcontext, "您有一项任务正在下载", 1).show();
                        break;
                    }
                    // type, url and name come from the message data; the name plus the url's
                    // extension forms filename.
                    downloadType = msg.getData().getString("type");
                    path = msg.getData().getString(
                            "url");
                    Logger.debug("path:::" + path);
                    // Takes the url's text from its last dot, e.g. name Rain with a url ending in
                    // song.mp3 gives Rain.mp3; the url must contain a dot, as lastIndexOf returns
                    // -1 otherwise and substring throws.
                    filename = msg.getData().getString("name")
                            + path.substring(path.lastIndexOf("."));
                    loadingName.setText(filename);

                    // Without mounted external storage nothing starts and the busy state stays
                    // unchanged; only a toast is shown.
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        // The popup is shown before the busy check.
                        resultPopup.showAtLocation(workList, Gravity.CENTER,
                                0, 0);
                        Logger.debug("savDir.getAbsolutePath():::" + Environment.getExternalStorageDirectory().getAbsolutePath());
                        // A second download is refused while downloader is non-null. The
                        // downloading flag is checked at the top of this case.
                        if (downloader != null) {
                            Toast.makeText(mcontext, "您有一项任务正在下载", 1).show();
                        } else {
                            // Saves into StorageUtil.getFilePath(), the directory that completion
                            // reads the file from.
                            startDownload(path, new File(StorageUtil.getFilePath()),
                                    filename);
                        }
                    }else {
                        Toast.makeText(mcontext, R.string.sdcarderror, 1).show();
                    }
                    break;

            }

        }

    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * and its popup and state changes run there and not on the download thread.
     */
    Handler handler = new DownloadHandler();
}
