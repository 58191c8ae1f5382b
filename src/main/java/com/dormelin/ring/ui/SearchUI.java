/*
 * Runs a ringtone search screen: it loads hot keywords (request code 2), keeps and shows a search
 * history through SearchHistoryDao, and sends paged keyword searches (request code 0) whose JSON
 * replies become SingleZhuanjis rows in a pull-to-refresh list backed by HottestAdapter. Every
 * search path sets searchKeyword and the paging state in pageState before calling
 * requestSearchResults, and onResponse then reads both to choose between replacing rows, appending
 * them or showing the no-data text. A chosen file can be downloaded on a worker thread through
 * DownloadTask, which reports failure to the handler, while a popup shows progress. The activity
 * also binds NatureService in initViews and unbinds it in onDestroy.
 */
package com.dormelin.ring.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.HotKeyAdapter;
import com.dormelin.ring.adapter.HottestAdapter;
import com.dormelin.ring.adapter.ItemAdapter;
import com.dormelin.ring.adapter.SearchDataAdapter;
import com.dormelin.ring.adapter.SearchHistoryDataAdapter;
import com.dormelin.ring.base.BaseAsyncHttpActivity;
import com.dormelin.ring.base.HttpRequester;
import com.dormelin.ring.cache.SearchHistoryDao;
import com.dormelin.ring.download.FileDownloader;
import com.dormelin.ring.download.DownloadListener;
import com.dormelin.ring.entity.Page;
import com.dormelin.ring.entity.SearchKey;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.http.HttpMethod;
import com.dormelin.ring.http.ResponseCallback;
import com.dormelin.ring.pulltorefresh.PullToRefreshBase;
import com.dormelin.ring.pulltorefresh.PullToRefreshListView;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.ClearButtonHelper;
import com.dormelin.ring.util.EmptyChecker;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.ToastUtil;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.MyListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于搜索
 */
public class SearchUI extends BaseAsyncHttpActivity implements ResponseCallback {
    private static final int SHEZHI=0;
    private static final int CESHI = 2;
    /**
     * Message codes read by the handler below: FAILURE is sent by DownloadTask when a download
     * throws, and PROCESSING clears the downloading flag.
     */
    private static final int FAILURE = -1;
    private static final int PROCESSING = 1;
    /**
     * History rows reloaded by refreshHistory; each call replaces this reference with the list the
     * DAO returns.
     */
    List<SearchKey> searchKeys = new ArrayList<SearchKey>();
    PopupWindow popupWindow;
    HottestAdapter hottestAdapter;
    SearchHistoryDao searchHistoryManager;
    SearchHistoryDataAdapter searchHistoryAdapter;
    SearchDataAdapter searchDataAdapter;
    /**
     * Holds only the page parsed from the latest reply; the accumulated rows live in
     * hottestAdapter's list.
     */
    private ArrayList<SingleZhuanjis> resultList = new ArrayList<SingleZhuanjis>();
    private static int resultState = 0;
    MyListView historyListView;
    PullToRefreshListView resultListView;
    public ImageView clearButton;
    EditText searchEdit;
    TextView tipsView;
    FileDownloader fileDownloader;

    private static final int SEARCH_TYPE_KEY = 0;// 按关键字搜索
    private static final int SEARCH_TYPE_MUSIC = 1;
    private static final int SEARCH_TYPE_TAG = 2;
    /**
     * Paging cursor shared by requestSearchResults, which reads hasNextPage and nextPage, and
     * onResponse, which advances it with nextValid only after a non-empty page and calls
     * setHasNextPage(false) after an empty one.
     */
    Page pageState = new Page();
    private int pageCount = 10;// 每页显示的条数
    /**
     * Set to 1 on the first reply whose success field is "false" and not reset in this class, so
     * only that first reply can take the no-data shortcut; later "false" replies go down the parse
     * branch.
     */
    private int failureCount = 0;// 失败数为0
    /**
     * Keyword sent as the key parameter; it is set by the search button, the keyboard action,
     * history and hot-key clicks, setSearchKeyword and pull-up loading before each request.
     */
    String searchKeyword = "";// 要搜索的内容
    Context mcontext;
    private boolean loadEnabled = true;// 可以加载
    private Button searchButton;
    private TextView noDataView;
    RelativeLayout clearLayout;
    private View mView;
    private TextView loadingNameView;
    String type = "";
    private ListView hotKeyListView;
    private HotKeyAdapter hotKeyAdapter;
    private ListView listView;

    private LinearLayout linearLayout;
    private ImageView backButton;
    String filename = "";
    String url = "";
    /**
     * Set true by startDownload before the worker starts, so that a FAILURE message arriving
     * afterwards shows its toast once.
     */
    boolean downloading = false;
    ProgressBar progressBar;
    /**
     * Hot-key reply items are appended here and the list is not cleared in this class.
     */
    List<String> hotKeyList = new ArrayList<String>();
    /**
     * Rows of the set-as dialog, read from the ring_array resource in onCreate.
     */
    private String[] array;
    HttpRequester httpRequester;
    TextView resultView;
    /**
     * Empty list behind the first SearchDataAdapter; refreshHistory later puts a
     * SearchHistoryDataAdapter on the same list view.
     */
    ArrayList<String> historyKeys;
    /**
     * Message 1 clears the downloading flag. Message -1 frees fileDownloader, and toasts and closes
     * the popup only while a download is marked active, so repeated failure messages give a single
     * toast.
     */
    Handler handler = new SearchDownloadHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 0, 1 and 2 go to SearchDownloadHandler first; -1 is handled here alone.
            if (msg.what != FAILURE) super.handleMessage(msg);
            switch (msg.what) {

                // Clearing the flag here means a later FAILURE message only frees fileDownloader
                // and shows no toast.
                case PROCESSING:
                    downloading = false;
                    break;
                case FAILURE: {// 下载文件失败
                    fileDownloader = null;
                    if (downloading) {
                        downloading = false;
                        ToastUtil.showResourceWithType(R.string.file_download_exception, ToastUtil.ToastType.ERROR);
                        popupWindow.dismiss();
                    }
                    break;
                }
            }
        }
    };
    String name;
    /**
     * Handed to ClearButtonHelper together with clear_btn; unlike the TextWatcher added in
     * onCreate, its non-empty branch shows the result list and leaves the hot-key list as it is.
     */
    private ClearButtonHelper.TextChangeListener textListener = new ClearButtonHelper.TextChangeListener() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is empty after trimming, for example three spaces, hides the history, the
            // results, the tips, the no-data view and the clear-history row.
            if (EmptyChecker.isEmpty(s.toString().trim())) {
                clearLayout.setVisibility(View.GONE);
                historyListView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                refreshHistory();
                resultListView.setVisibility(View.VISIBLE);

            }
        }

    };

    /**
     * The start, finish and progress callbacks do nothing; loading and refresh state are ended in
     * onResponse and onError.
     */
    @Override
    public void onRequestStart(int requestCode) {

    }

    @Override
    public void onRequestFinish(int requestCode) {

    }

    @Override
    public void onRequestProgress(int requestCode, int percent, int duration) {

    }

    @Override
    protected void onInitialize() {

    }



    @Override
    public void onCreate(Bundle bundle) {
        Logger.e("onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.search_layout);
        mcontext = this;
        // initViews must run first, because the adapter set on the next lines needs resultListView
        // and the listeners below use views found there.
        initViews();

        hottestAdapter = new HottestAdapter(mcontext, handler);
        resultListView.setAdapter(hottestAdapter);
        array = mcontext.getResources().getStringArray(R.array.ring_array);
        searchEdit.requestFocus();

        // Must exist before requestHotKeys and requestSearchResults, which both send through it.
        httpRequester = new HttpRequester(mcontext, this);
        requestHotKeys(true);
        // Runs only when searchKeyword already holds text at this point; the field starts as "".
        if (searchKeyword != null && !searchKeyword.equals("")) {
            searchEdit.setText("" + searchKeyword);
            searchEdit.setSelection(searchKeyword.length());
            showLoading();
            requestSearchResults(true);
        }
        // 监听搜索框
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // requestSearchResults(true) resets the page state again. saveSearchHistory stores
                // the raw edit-box text rather than the filtered searchKeyword.
                pageState.resetPageState();
                searchKeyword = filterKeyword(searchEdit.getText().toString());
                saveSearchHistory();
                requestSearchResults(true);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text hides everything; any other text shows the tips, hides the hot keys
                // and reloads the history list.
                if (EmptyChecker.isEmpty(s.toString().trim())) {
                    clearLayout.setVisibility(View.GONE);
                    historyListView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                } else {

                    tipsView.setVisibility(View.VISIBLE);
                    hotKeyListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    refreshHistory();

                }
            }
        });

        hotKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchKeyword = (String) hotKeyAdapter.getItem(position);
                pageState.resetPageState();
                requestSearchResults(true);
                hotKeyListView.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
                // Emptying the current rows means that if the new keyword finds nothing,
                // onResponse shows the no-data text instead of returning early with the old rows
                // still on screen.
                if (hottestAdapter != null && hottestAdapter.getlist() != null) {
                    hottestAdapter.getlist().clear();
                }
                // setText must come before saveSearchHistory, which reads the edit box and not
                // searchKeyword; setting the text also fires the text watchers.
                searchEdit.setText(searchKeyword);
                saveSearchHistory();
            }
        });

    }


    /**
     * Null or "" gives "". Otherwise every character in the class below is deleted and the result
     * is trimmed; for example " a#b " becomes " ab " and then "ab".
     */
    final String filterKeyword(String Keyword) {

        if (Keyword == null || Keyword.equals(""))
            return "";
        // The backslash is not in the class below, so it is stripped here first.
        Keyword = Keyword.replace("\\", "");
        String filterPattern = "[`~!@#$%^&*()+|{}':;',\\[\\].<>/~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
        Pattern p = Pattern.compile(filterPattern);
        Matcher m = p.matcher(Keyword);
        return m.replaceAll("").trim();
    }

    private void initViews() {
        historyKeys = new ArrayList<String>();
        searchDataAdapter = new SearchDataAdapter(mcontext, historyKeys);
        historyListView = (MyListView) findViewById(R.id.histroy_search_listview);
        historyListView.setAdapter(searchDataAdapter);
        hotKeyListView = (ListView) findViewById(R.id.hotkey_list);
        tipsView = (TextView) findViewById(R.id.tips_text);
        resultListView = (PullToRefreshListView) findViewById(R.id.search_result_listview);
        resultListView.setVisibility(View.GONE);
        noDataView = (TextView) findViewById(R.id.no_data_iv);
        clearButton = (ImageView) findViewById(R.id.clear_btn);
        searchEdit = (EditText) findViewById(R.id.common_edit);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchButton = (Button) findViewById(R.id.common_search_image);
        searchHistoryManager = SearchHistoryDao.getInstance(mcontext);

        backButton = (ImageView) findViewById(R.id.back_Btn);
        // The popup content is inflated without a parent, and its progress bar, result text,
        // loading image and name label are kept as fields for the download display.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.popview_xml, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        resultView = (TextView) view.findViewById(R.id.resultView_id);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        loadingNameView = (TextView) view.findViewById(R.id.loading_name);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // On the platform a PopupWindow needs a background drawable for an outside touch to
        // dismiss it when it is outside-touchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        bindNatureService();

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ClearButtonHelper.bind(searchEdit, findViewById(R.id.clear_btn), textListener);
        // An empty box shows the hot keys, while text in it shows the tips and hides both lists;
        // returning false lets the EditText still handle the touch for cursor and keyboard.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (EmptyChecker.isEmpty(searchEdit.getText().toString().trim())) {
                    searchEdit.requestFocus();
                    hotKeyListView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                } else {
                    tipsView.setVisibility(View.VISIBLE);
                    hotKeyListView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                }

                return false;
            }
        });

        // 监听软键盘上的搜索按钮事件,
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The hardware Enter key arrives as IME_NULL with both down and up events, so only
                // ACTION_DOWN is taken, which gives one search per press; event is read only in
                // the IME_NULL case.
                if ((actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN)
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = filterKeyword(searchEdit.getText().toString());
                    // Input made only of filtered characters, such as "#%", becomes "" and gets an
                    // error toast while the action is still consumed.
                    if (searchKeyword.equals("")) {
                        ToastUtil.showResourceWithType(R.string.key_word_empty, ToastUtil.ToastType.ERROR);
                        return true;
                    } else {
                        if (EmptyChecker.isEmpty(searchKeyword)) {
                            ToastUtil.showResourceWithType(R.string.search_empty, ToastUtil.ToastType.ERROR);
                        } else {

                            showLoading();
                            if (hottestAdapter != null && hottestAdapter.getlist() != null) {
                                hottestAdapter.getlist().clear();
                            }
                            // The refresh flag makes onResponse replace the adapter's rows with
                            // the first page instead of appending to them.
                            pageState.setRefresh(true);
                            requestSearchResults(true);
                            saveSearchHistory();
                        }
                        // The history list is reloaded so the just-saved keyword appears until the
                        // reply hides the list.
                        refreshHistory();
                        return true;
                    }
                }
                return false;
            }

        });
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time are formatted and set as the last-updated label only
                // while the header is showing.
                String label = DateUtils.formatDateTime(mcontext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                if (refreshView.isHeaderShown()) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                }
                // Do work to refresh the list here.
                pageState.resetPageState();
                // The page state was reset just above, so false avoids a second reset and the
                // first page is fetched.
                requestSearchResults(false);
            }
        });
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新，不做处理
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                if (pageState.hasNextPage()) {
                    // The box text is only trimmed here and not passed through filterKeyword,
                    // unlike the other search paths.
                    searchKeyword = searchEdit.getText().toString().trim();
                    requestSearchResults(false);
                } else {
                    // 上拉加载，没有数据后，会触发下来刷新
                    resultListView.onRefreshComplete();
                }
            }
        });

        clearLayout = (RelativeLayout) findViewById(R.id.clear_ll);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, refreshHistory sees zero keys and hides both the history list
                // and this clear row.
                searchHistoryManager.clearHistory();
                refreshHistory();
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword is read from the row's search_history_data_view view, then trimmed and filtered.
                searchKeyword = filterKeyword(((TextView) view.findViewById(R.id.search_history_data_view)).getText().toString()
                        .trim());
                // A history entry made only of filtered characters becomes empty here and shows an
                // error instead of searching.
                if (EmptyChecker.isEmpty(searchKeyword)) {

                    ToastUtil.showResourceWithType(R.string.search_empty, ToastUtil.ToastType.ERROR);
                } else {
                    searchEdit.setText(searchKeyword);
                    showLoading();
                    if (hottestAdapter != null && hottestAdapter.getlist() != null) {
                        hottestAdapter.getlist().clear();
                    }
                    pageState.setRefresh(true);
                    historyListView.setVisibility(View.GONE);
                    requestSearchResults(true);
                    saveSearchHistory();
                }
            }
        });

    }

    /**
     * 显示热门搜索词
     */
    private void requestHotKeys(boolean refresh) {
        // The hot-key request sends no paging parameters; the reset only affects the search paging
        // shared in pageState. The reply is handled under request code 2 in onResponse.
        if (refresh) {
            pageState.resetPageState();
        }
        RequestParams requestParams = new RequestParams();
        httpRequester.request(2, "http://api.tones.example/hotKeys", HttpMethod.POST, requestParams);
    }

    /**
     * 搜索之前的热门词条
     */
    public void setSearchKeyword(String keyword) {
        // Starts a search for the given keyword without changing the edit box or saving history,
        // and replaces any shown rows because the refresh flag is set.
        searchKeyword = keyword;
        showLoading();
        if (hottestAdapter != null && hottestAdapter.getlist() != null) {
            hottestAdapter.getlist().clear();
        }
        pageState.setRefresh(true);
        requestSearchResults(true);
    }

    private void updateLoadingState(boolean isRefresh) {
    }

    /**
     * 更新历史搜索关键字列表
     */
    final void refreshHistory() {
        // The previous list object is cleared and a fresh list is read from the DAO with a new
        // adapter on each call; for example zero saved keys hide both the history list and the
        // clear row.
        searchKeys.clear();
        searchKeys = searchHistoryManager.getSearchHistory();
        searchHistoryAdapter = new SearchHistoryDataAdapter(mcontext, searchKeys);
        historyListView.setAdapter(searchHistoryAdapter);
        clearLayout.setVisibility(searchKeys.size() == 0 ? View.GONE : View.VISIBLE);
        historyListView.setVisibility(searchKeys.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 请求搜索结果，传页码、每页条数和搜索关键字
     */
    final void requestSearchResults(boolean isReset) {
        // With false the current page position is kept, which is how pull-up loading asks for the
        // following page; when hasNextPage is false nothing is sent.
        if (isReset) {
            pageState.resetPageState();
        }
        if (pageState.hasNextPage()) {
            RequestParams requestParams = new RequestParams();
            requestParams.add("pagenum", String.valueOf(pageState.nextPage()));
            // Twelve rows per page are asked for; the pageCount field is not read here.
            requestParams.add("pagecount", String.valueOf(12)); // 一次最大获取12条
            requestParams.add("key", searchKeyword);
            // Request code 0 routes the reply to the search branch of onResponse.
            httpRequester.request(0, "http://api.tones.example/search?", HttpMethod.POST, requestParams);
        }
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        super.onResume();

    }

    @Override
    public void onError(int requestCode, int statusCode, Header[] headers, String content) {

        // Runs for both request codes, so a failed hot-key request also ends the pull-to-refresh
        // state and shows the same toast.
        hideLoading();
        resultListView.onRefreshComplete();
        ToastUtil.showResourceWithType(R.string.source_exception, ToastUtil.ToastType.ERROR);
    }

    @Override
    public void onResponse(int requestCode, int statusCode, Header[] headers, String content) {

        // Only status 200 is handled; any other status returns without changing the views.
        switch (statusCode) {
            case 200: {
                if (requestCode == 2) {
                    Logger.e("3333" + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A body without a data array throws, so the adapter is not rebuilt and
                        // the hot-key list keeps its previous visibility.
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                String keyString = array.getString(i);
                                hotKeyList.add(keyString);
                            }
                        }
                        hotKeyAdapter = new HotKeyAdapter(hotKeyList, this);
                        hotKeyListView.setAdapter(hotKeyAdapter);
                        hotKeyListView.setVisibility(View.VISIBLE);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                if (requestCode == 0) {// 获取数据成功
                    // A search reply first hides the loading view, the history, the hot keys, the
                    // tips and the clear row, and then shows either the no-data view or the result
                    // list.
                    hideLoading();
                    // 如果输入框中有内容进行搜索
                    saveSearchHistory();
                    historyListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    hotKeyListView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    resultListView.onRefreshComplete();
                    clearLayout.setVisibility(View.GONE);
                    resultState = 0;
                    String success = "";
                    Logger.e(content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        Logger.e(content);
                        // If the body is not JSON or has no success field, success stays "" and
                        // the reply goes to the parse branch.
                        success = jsonObject.getString("success");
                        jsonObject.getString("DOMAIN_WEB");
                    } catch (Exception e) {
                    }
                    // The no-data view is shown only when nextPage() is below 2; otherwise the
                    // method falls through to break without parsing the reply.
                    if ("false".equals(success) && failureCount == 0) {
                        failureCount = 1;
                        Logger.i("pagesize" + pageState.nextPage());
                        // 如果下一页别传递的比较少的话，则就认为后面没有内容了。所以处理
                        if (pageState.nextPage() < 2) {
                            noDataView.setVisibility(View.VISIBLE);
                            resultListView.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        // 进行结果的解析
                        noDataView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        // parseSearchResults returns an empty list on a bad body, so a malformed
                        // reply is treated like an empty page.
                        resultList = parseSearchResults(content);
                        // When an empty page follows earlier pages that are still in the adapter,
                        // those rows are kept; with no rows at all, the message quotes the
                        // edit-box text.
                        if (resultList == null || resultList.size() <= 0) {
                            pageState.setHasNextPage(false);// 上拉加载更多已经没有数据了
                            if (hottestAdapter != null && hottestAdapter.getlist() != null
                                    && hottestAdapter.getlist().size() != 0) {
                                return;
                            } else {
                                resultListView.setVisibility(View.GONE);
                                noDataView.setText("你搜索的" + "“" + searchEdit.getText().toString() + "”" + "，没有匹配到任何结果 ");
                                noDataView.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            pageState.nextValid();// 如果数据解析成功页码才加1，为刷新做准备
                            if (hottestAdapter == null) {
                                pageState.setRefresh(false);
                                hottestAdapter = new HottestAdapter(mcontext, handler);
                                hottestAdapter.setlist(resultList);
                                resultListView.setAdapter(hottestAdapter);
                                resultListView.setVisibility(View.VISIBLE);
                            } else {
                                // True replaces the rows with this page; otherwise the page is
                                // appended, so a pull-up for page 2 adds up to 12 rows after page
                                // 1.
                                if (pageState.isRefresh()) {
                                    pageState.setRefresh(false);// 已经刷新过了，则就是非定时刷新
                                    hottestAdapter.setlist(resultList);
                                    // 设置adapter，更新数据
                                } else {
                                    hottestAdapter.getlist().addAll(resultList);
                                }
                                hottestAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 解析搜索返回的结果
     *
     * @param body
     */
    public ArrayList<SingleZhuanjis> parseSearchResults(String body) {

        ArrayList<SingleZhuanjis> list = new ArrayList<SingleZhuanjis>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray("data");
            String domain = jsonObject.getString("DOMAIN_WEB");

            for (int i = 0; i < array.length(); i++) {
                SingleZhuanjis zhuanjis = new SingleZhuanjis();
                JSONObject object = array.getJSONObject(i);
                zhuanjis.setZhuanji_Id(object.getString("rid"));
                zhuanjis.setZhuanji_name(object.getString("ringName"));
                zhuanjis.setZhuanji_cover(object.getString("ringAbstract"));
                zhuanjis.setZhuanji_url("http://" + domain + object.getString("url"));
                zhuanjis.setArtist(object.getString("author"));
                list.add(zhuanjis);

            }

        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 保存搜索关键字
     */
    final void saveSearchHistory() {

        // The raw edit-box text is stored, not searchKeyword, and the current time in milliseconds
        // is saved as its string form.
        if (!EmptyChecker.isEmpty(searchEdit.getText().toString())) {
            final SearchKey key = new SearchKey();
            key.setSearch_key(searchEdit.getText().toString());
            key.setSearch_time("" + System.currentTimeMillis());
            searchHistoryManager.saveSearchKey(key);
        }
    }

    /**
     * Runnable started on a new thread by startDownload; it stores its FileDownloader in the
     * activity's fileDownloader field so that cancel and the handler's failure case reach the same
     * object.
     */
    final class DownloadTask implements Runnable {
        private String path;
        private File file;
        private String title;
        /**
         * The listener is built with this task so that it can reach the activity's handler through
         * getHandler.
         */
        DownloadListener progressListener = new SearchDownloadProgressListener(this);

        /** The outer handler, for the progress listener. */
        Handler getHandler() {
            return handler;
        }

        public DownloadTask(String path, File file, String title) {
            this.path = path;
            this.file = file;
            this.title = title;
        }


        public void cancel() {
            // Does nothing before the downloader is created or after a FAILURE message has cleared
            // the field.
            if (fileDownloader != null) {
                fileDownloader.cancel();
            }
        }

        @Override
        public void run() {
            try {
                fileDownloader = new FileDownloader(mcontext, path, file, 1, title);
                progressBar.setMax(fileDownloader.getFileSize());
                fileDownloader.download(progressListener);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the downloader, reading the file size or
                // downloading becomes a FAILURE message, which the handler processes on its own
                // thread.
                handler.sendMessage(handler.obtainMessage(FAILURE));
            }
        }
    }

    private ImageView loadingImage;

    final void showdialog(String url) {
        final CommonDialog dialog = new CommonDialog(mcontext, 1);
        dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, array),
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            // Positions 0 to 2 pick ring, notification or alarm as the type;
                            // position 3 opens ContactsActivity instead.
                            case 0:
                                type = "ring";
                                break;
                            case 1:
                                type = "notification";
                                break;
                            case 2:
                                type = "alarm";
                                break;
                            case 3:
                                Intent destIntent = new Intent(SearchUI.this, ContactsActivity.class);
                                startActivity(destIntent);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        // The rows are handled by SearchRingTypeListener: it sets the type the download handler
        // applies when the download completes, and starts the download.
        dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, array), new SearchRingTypeListener(this, dialog));
        dialog.show();
    }

    /**
     * 启动下载任务
     *
     * @param path
     */
    void startDownload(String path, File file, String title) {
        // The flag is set before the thread starts so that a failure message from the worker shows
        // the toast and closes the popup.
        downloading = true;
        // Only the last path segment is URL-encoded and joined back; for example a file named "my
        // song.mp3" becomes "my+song.mp3". A path with no slash is encoded whole, because
        // lastIndexOf returns -1 and the prefix is empty.
        filename = path.substring(path.lastIndexOf('/') + 1);

        loadingNameView.setText(name);
        try {
            filename = URLEncoder.encode(filename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        path = path.substring(0, path.lastIndexOf("/") + 1) + filename;
        downloadTask = new DownloadTask(path, file, title);
        new Thread(downloadTask).start();
    }

    /**
     * Casts the service's binder to NatureBinder on connect; bindNatureService binds a
     * SearchNatureConnection in its place.
     */
    private ServiceConnection natureConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            natureBinder = (NatureService.NatureBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private DownloadTask downloadTask;

    /**
     * Null until the service connects.
     */
    NatureService.NatureBinder natureBinder;
    private void bindNatureService() {
        Intent intent = new Intent(mcontext, NatureService.class);
        // The bound connection is stored back in natureConnection, so onDestroy passes
        // unbindService the same object that bindService received.
        bindService(intent, natureConnection = new SearchNatureConnection(this), Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinding happens before super.onDestroy, while the activity is still alive.
        unbindService(natureConnection);
        super.onDestroy();
    }

}
