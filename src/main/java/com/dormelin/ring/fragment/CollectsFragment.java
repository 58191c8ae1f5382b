/*
 * Shows the rings stored in the local database in a list and turns a pick into a download that is
 * then set as a ring. Each onResume rebuilds the views, adapter and progress popup, binds
 * NatureService for playback and reloads the list, and onPause unbinds the service. The adapter
 * gets the handler, and a type choice in the showdialog dialog posts a start message.
 * startDownload then runs DownloadRunnable on a new thread. The package-private fields here (url,
 * name, type, downloadTask, isDownloading, the popup views) are the state that
 * CollectsDownloadHandler reads and writes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.CollectsAdapter;
import com.dormelin.ring.adapter.ItemAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

/**
 * Lists collected rings. Picking one asks for a ringtone type, then downloads the file on a
 * background thread, and CollectsDownloadHandler applies it by that type when done.
 */
public class CollectsFragment extends BaseFragment {

    private View mView;
    ListView listView;
    private TextView noDataView;
    private DownloadRunnable downloadRunnable;
    /**
     * Message codes for handler. CollectsDownloadHandler switches on the same literal values
     * (-1, 1, 0, 2), so changing a value here means changing its case there too.
     */
    private static final int FAILURE = -1;
    private static final int PROCESSING = 1;
    private static final int SHEZHI = 0;
    private static final int CESHI = 2;

    /**
     * Rows from DbOperate.queryAllCollects, replaced on each initViews and reversed in place by
     * refreshList.
     */
    private ArrayList<Collects> listworks = new ArrayList<Collects>();

    /**
     * Ring type picked in the dialog; it starts empty and TypeChoiceListener sets it before
     * sending the start message.
     */
    String type = "";
    Context mcontext;

    private DbOperate dbOperate;
    /**
     * Target file name: the display name plus the url's extension, set in CollectsDownloadHandler
     * case 0 before the dialog is shown.
     */
    String name;
    private String filename = "";
    /**
     * Url of the last picked ring, set by CollectsDownloadHandler case 0 and read by its case 2
     * when the download starts.
     */
    String url = "";
    PopupWindow progressPopup;
    ProgressBar progressBar;
    TextView resultView;
    CollectsAdapter collectsAdapter;
    NatureService.NatureBinder natureBinder;
    /**
     * True from startDownload until the handler sees completion or failure.
     */
    boolean isDownloading = false;
    /**
     * One connection object serves every bind in onResume and every unbind in onPause.
     */
    private ServiceConnection natureConnection = new CollectsNatureConnection(this);

    @Override
    protected int getPageType() {
        return 0;
    }

    @Override
    protected void onInitialize() {

    }

    private void cancelDownload() {
        if (downloadRunnable != null) {

            isDownloading = false;
        }
        downloadRunnable.cancel();
    }

    /**
     * Non-null while a download is active: DownloadRunnable.run assigns it on the worker thread,
     * and CollectsDownloadHandler clears it on completion or failure and checks it to refuse a
     * second download.
     */
    FileDownloader downloadTask;

    @Override
    public void onSuccess(int statusCode, int responseCode, Header[] headers, String object) {
    }

    @Override
    public void onFailure(int statusCode, int responseCode, Header[] headers, String object) {
    }

    final class DownloadRunnable implements Runnable {

        DownloadListener listener = new CollectDownloadListener(this);

        /** The outer handler, for the progress listener. */
        Handler getHandler() {
            return handler;
        }
        private String path;
        private File file;
        private String displayName;

        public DownloadRunnable(String path, File file, String disPlayName) {
            this.path = path;
            this.file = file;
            this.displayName = disPlayName;
        }

        /**
         * Does nothing until run has created a FileDownloader.
         */
        public void cancel() {
            if (downloadTask != null) {
                downloadTask.cancel();
            }
        }

        /**
         * Builds a FileDownloader for path into the folder file, sets the bar's max to its size
         * and downloads with the listener; any exception along the way becomes a FAILURE message,
         * which the handler turns into a toast and a freed slot.
         */
        @Override
        public void run() {
            try {
                downloadTask = new FileDownloader(mcontext, path, file, 1, displayName);
                progressBar.setMax(downloadTask.getFileSize());
                downloadTask.download(listener);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(FAILURE));
            }
        }
    }

    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * fragment; the adapter and TypeChoiceListener send to this instance.
     */
    Handler handler = new CollectsDownloadHandler(this);

    // 创建任务
    final void startDownload(String url, File folder) {
        // The flag is set here before the thread starts, while downloadTask stays null until run
        // assigns it.
        isDownloading = true;
        loadingName.setText(name);
        downloadRunnable = new DownloadRunnable(url, folder, name);

        new Thread(downloadRunnable).start();
    }

    private ImageView loadingImage;
    private TextView loadingName;

    /**
     * Opens the dialog listing ring_array; the tapped position decides fragment.type in
     * TypeChoiceListener, which also dismisses this dialog.
     */
    final void showdialog(final String url) {

        final CommonDialog dialog = new CommonDialog(mcontext, 1);
        ItemAdapter adapter = new ItemAdapter(mcontext, array);
        dialog.setAdapter("设为铃声", adapter, new TypeChoiceListener(this, dialog));

        dialog.show();
    }

    private String[] array;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.collect_fragment_layout, container, false);
        mcontext = getActivity();
        // Dialog labels; TypeChoiceListener maps positions 0 to 3 of this list to the type
        // strings.
        array = mcontext.getResources().getStringArray(R.array.ring_array);
        return mView;
    }

    private void placeholder() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume");
        MobclickAgent.onPageStart("Collect");
        initViews();
        refreshList();
        placeholder();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause");
        MobclickAgent.onPageEnd("Collect");
        // onResume has bound the service, so this also unbinds a bind whose binder has not been
        // delivered yet.
        getActivity().unbindService(natureConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("onDestroy");
    }

    private void bindNatureService() {
        Intent intentService = new Intent(getActivity(), NatureService.class);
        getActivity().bindService(intentService, natureConnection, getActivity().BIND_AUTO_CREATE);
    }

    /**
     * Reverses listworks in place, so the adapter shows the rows in the opposite order to the
     * query; onResume calls initViews just before, so each call reverses a freshly loaded list.
     */
    private void refreshList() {
        Collections.reverse(listworks);
        collectsAdapter.setlist(listworks);
        collectsAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        listView = (ListView) mView.findViewById(R.id.work_listview);
        noDataView = (TextView) mView.findViewById(R.id.no_data_view);

        // The connection callback is posted to the main thread, so it runs after this method has
        // assigned collectsAdapter, which CollectsNatureConnection uses.
        bindNatureService();

        // Reloaded on every resume, so rows added elsewhere appear when the page returns.
        listworks = DbOperate.getInstance(getActivity()).queryAllCollects();

        if (listworks == null || listworks.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        // A new adapter on each resume, given the same handler that processes download messages.
        collectsAdapter = new CollectsAdapter(getActivity(), handler);

        listView.setAdapter(collectsAdapter);

        // The popup's views are rebuilt on each resume and the fields below point at the new ones;
        // loadingName later shows the file name set in startDownload.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        resultView = (TextView) view.findViewById(R.id.resultView_id);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        loadingName = (TextView) view.findViewById(R.id.loading_name);
        // Not shown here; CollectsDownloadHandler shows it centred over listView when a download is
        // requested. The background drawable lets outside touches dismiss it.
        progressPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        progressPopup.setBackgroundDrawable(new BitmapDrawable());
        progressPopup.setOutsideTouchable(true);
        progressPopup.setFocusable(true);
    }

}
