/*
 * Lists local audio files from the MediaStore internal and external tables and filters them by
 * file extension and by the text typed in the search box. initContent builds the views and the
 * side bar, shows the loading view and starts MusicLoadTask on a new thread. Each text change
 * queries both tables on the calling thread, builds the list again and sends message 4097 to the
 * handler. The side bar's letter overlay is added to the WindowManager in setupSideBar and removed
 * in onDestroy.
 */
package com.dormelin.ring.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.adapter.MusicAdapter;
import com.dormelin.ring.audio.AudioFileCodec;
import com.dormelin.ring.base.BaseActivity;
import com.dormelin.ring.entity.MusicLoader;
import com.dormelin.ring.widget.SideBar;

import java.util.ArrayList;

/**
 * 本地歌曲显示界面
 */
public class SelectMusicUI extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Both projections end with the quoted content URI as a constant column, so after merging,
     * each row still carries the table it came from.
     */
    private static final String[] INTERNAL_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""};
    private static final String[] EXTERNAL_PROJECTION = new String[]{MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""};
    MusicAdapter musicAdapter; // 音效适配器
    private ListView musicListView; // 歌曲列表
    private EditText inputEdit; // 搜索
    ArrayList<MusicLoader.MusicInfo> musicList; // 歌曲集合
    private SideBar sideBar;
    private TextView mDialogText;
    private WindowManager windowManager;
    Handler handler = new MusicListHandler(this);

    @Override
    protected void initContent() {
        // initView must run before setupSideBar, which uses the side bar and list view found
        // there.
        setContentView(R.layout.select_ring_layout);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        initView();
        setupSideBar();
        showLoading();
        loadMusic();
    }

    @SuppressWarnings("deprecation")
    private void setupSideBar() {
        sideBar.setListView(musicListView);
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);

        sideBar.setTextView(mDialogText);
        // The overlay cannot be touched or focused, so touches pass through it to the list;
        // onDestroy removes it from the same WindowManager.
        windowManager.addView(mDialogText, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT));
    }

    @Override
    protected void onDestroy() {
        windowManager.removeView(mDialogText);
        super.onDestroy();
    }

    private void loadMusic() {
        Thread t = new Thread(new MusicLoadTask(this));
        t.start();
    }

    private void initView() {
        findViewById(R.id.back_id).setOnClickListener(this);
        musicListView = (ListView) findViewById(R.id.music_list);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        inputEdit = (EditText) findViewById(R.id.common_edit);
        inputEdit.addTextChangedListener(this);

        // musicList is still null here; the list is filled later by the loader or by text changes.
        musicAdapter = new MusicAdapter(this, musicList);
        musicListView.setAdapter(musicAdapter);
        musicListView.setOnItemClickListener(new MusicItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_id:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit runs two MediaStore queries, so typing "ab" queries twice.
        musicList = buildMusicList(queryMusic(inputEdit.getText().toString()));
        handler.sendEmptyMessage(4097);
    }

    private ArrayList<MusicLoader.MusicInfo> buildMusicList(Cursor cur) {
        ArrayList<MusicLoader.MusicInfo> list = new ArrayList<MusicLoader.MusicInfo>();
        // A null or empty cursor gives an empty list.
        if (cur != null && cur.moveToFirst()) {
            int titlecol = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idcol = cur.getColumnIndex(MediaStore.Audio.Media._ID);
            int artistcol = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int fnamecol = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
            do {
                String name = cur.getString(titlecol);
                long id = cur.getLong(idcol);
                String artist = cur.getString(artistcol);
                String fullname = cur.getString(fnamecol);
                // The extension is whatever follows the last dot, so "/x/Song.MP3" matches
                // case-insensitively, while a path with no dot uses the whole path as its
                // extension and is skipped.
                int dotpos = fullname.lastIndexOf(".");
                String ext = fullname.substring(dotpos + 1);
                /** 只查询满足需求的三种格式 */
                if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("amr")
                        || ext.equalsIgnoreCase("wav")) {
                    MusicLoader.MusicInfo info = new MusicLoader.MusicInfo(id, name);
                    info.setArtist(artist);
                    info.setUrl(fullname);
                    list.add(info);
                }
            } while (cur.moveToNext()); // 查询下一条
        }
        return list;
    }

    private Cursor queryMusic(String filter) {
        ArrayList<String> likeargs = new ArrayList<String>();
        String where = "(";
        // With supported extensions mp3 and wav, the clause becomes "(((_DATA LIKE ?) OR (_DATA
        // LIKE ?))) AND (_DATA NOT LIKE ?)" with arguments "%.mp3", "%.wav" and the espeak
        // pattern, in placeholder order.
        for (String ext : AudioFileCodec.getSupportedExtensions()) {
            likeargs.add("%." + ext);
            if (where.length() > 1)
                where += " OR ";
            where += "(_DATA LIKE ?)";
        }
        where += ")";
        where = "(" + where + ") AND (_DATA NOT LIKE ?)";
        likeargs.add("%espeak-data/scratch%"); // to get rid of text to speech
        // audio clip cache
        if (filter != null && filter.length() > 0) {
            // The filter is wrapped in % wildcards and added three times, once each for title,
            // artist and album, so the argument count matches the placeholders.
            filter = "%" + filter + "%";
            where = "(" + where + " AND ((TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?)))";
            likeargs.add(filter);
            likeargs.add(filter);
            likeargs.add(filter);
        }
        String[] filterargs = likeargs.toArray(new String[likeargs.size()]);
        queryExternal(where, filterargs);
        queryInternal(where, filterargs);
        // The external rows come before the internal ones; startManagingCursor ties the merged
        // cursor to the activity's lifecycle.
        MergeCursor mc = new MergeCursor(new Cursor[]{queryExternal(where, filterargs), queryInternal(where, filterargs)});
        startManagingCursor(mc);
        return mc;
    }

    private Cursor queryInternal(String filter, String[] filterargs) {
        // Sorted by TITLE_KEY; managedQuery leaves the cursor for the activity to manage.
        return managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_PROJECTION, filter, filterargs,
                MediaStore.Audio.Media.TITLE_KEY);
    }

    private Cursor queryExternal(String filter, String[] filterargs) {
        return managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_PROJECTION, filter, filterargs,
                MediaStore.Audio.Media.TITLE_KEY);
    }
}
