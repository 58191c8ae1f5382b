/*
 * Binds a list of SingleZhuanjis entries to numbered rows and plays them inline through a
 * NatureService binder. Tapping a row expands its action panel and asks the binder to play the
 * entry's url, after collapsing the panels kept in lists; historyposition remembers the expanded
 * row so getView can restore it when views are recycled. The panel buttons send a SHEZHI message
 * with url and name to the Handler given to the constructor, store the entry as a Collects row, or
 * open a share dialog. The setMy* methods register a file path in the media store and make it a
 * system default sound.
 */
package com.dormelin.ring.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.RoundProgressBar;
import com.dormelin.ring.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 铃声代码
 */
public class NewestAdapter extends BaseAdapter {
	/**
	 * Value of Message.what sent to handler when a row's setting_ring button is tapped.
	 */
	private static final int SHEZHI = 0;
	ArrayList<SingleZhuanjis> listworks = new ArrayList<SingleZhuanjis>();
	/**
	 * Expanded rela_id panels that the next expanding tap must collapse; that tap clears it and
	 * refills it with one panel, and getView also adds the panel of the expanded row each time it
	 * binds it.
	 */
	final ArrayList<View> lists = new ArrayList<View>();
	Context mcontext;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	Handler handler;
	/**
	 * Position of the row whose panel is expanded, or -1 when none is; getView compares each
	 * position to it to decide which recycled row to draw expanded.
	 */
	int historyposition = -1;
	NatureService.NatureBinder natureBinder;
	/**
	 * Progress bar of the row most recently tapped; it is reset to 0 when that row is collapsed
	 * again.
	 */
	RoundProgressBar roundprogressbar;
	private int max;
	private int currentMax;
	private int currentMusic;
	private int currentPosition;
	/**
	 * Labels for the choices in showdialog, loaded from R.array.ring_array; the chosen item's
	 * position selects the action.
	 */
	private String[] array;

	/**
	 * The handler receives the SHEZHI messages built by the rows' setting_ring buttons.
	 */
	public NewestAdapter(Context context, Handler handler) {
		mcontext = context;
		this.handler = handler;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
	}

	/**
	 * Replaces the backing list by reference; neither this nor add calls notifyDataSetChanged.
	 */
	public void setlist(ArrayList<SingleZhuanjis> list) {
		listworks = list;
	}

	public ArrayList<SingleZhuanjis> getlist() {
		return this.listworks;
	}

	/**
	 * Appends to the current list object, so a list passed to setlist is itself changed.
	 */
	public void add(ArrayList<SingleZhuanjis> list) {
		this.listworks.addAll(list);
	}

    /**
     * natureBinder is dereferenced when binding the expanded row and in every play or stop click,
     * so it must be set before the user can tap a row.
     */
    public void setNature(NatureService.NatureBinder natureBinder){
        this.natureBinder=natureBinder;
    }

	@Override
	public int getCount() {
		return listworks.size();
	}

	@Override
	public Object getItem(int position) {
		return listworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, not the entry's own id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Children are looked up once per inflated view and cached in a ViewHolder tag; a recycled
        // view first hides its panel so the expanded state of its previous position does not carry
        // over.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.singlezhuanji_xml_item, null);
            holder.text_id1 = (TextView) convertView.findViewById(R.id.text_id1);
            holder.name = (TextView) convertView.findViewById(R.id.textview_id);
            holder.cover = (TextView) convertView.findViewById(R.id.cover_id);
            holder.rela_id = (RelativeLayout) convertView.findViewById(R.id.rela_id);
            holder.telegram_rela = (RelativeLayout) convertView.findViewById(R.id.telegram_rela);
            holder.roundprogressbar = (RoundProgressBar) convertView.findViewById(R.id.collect_pbDuration);
            holder.setting_ring = (LinearLayout) convertView.findViewById(R.id.setting_ring);
            holder.delete_rela = (LinearLayout) convertView.findViewById(R.id.delete_rela);
            holder.share_id = (LinearLayout) convertView.findViewById(R.id.share_id);
            holder.play_telegramimage_id = (ImageView) convertView.findViewById(R.id.play_telegramimage_id);
            holder.play_loading = (ImageView) convertView.findViewById(R.id.play_loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.rela_id.setVisibility(View.GONE);
        }
        // The rank shown is one-based: position 0 shows "1".
        holder.text_id1.setText((position + 1) + "");
        // Restores the expanded row after scrolling; the number badge is hidden while the panel
        // shows.
        if (position == historyposition) {
            // While playing, the binder is pointed at this view's progress bar and play image,
            // because after recycling the row may be drawn by a different view than the one that
            // started playback.
            if (natureBinder.isPlaying()) {
                holder.roundprogressbar.setVisibility(View.VISIBLE);
                natureBinder.setProgressBar(holder.roundprogressbar);
                holder.play_telegramimage_id.setVisibility(View.GONE);
                natureBinder.setTelegramImageView(holder.play_telegramimage_id);
            } else {
                holder.roundprogressbar.setVisibility(View.GONE);
                holder.play_telegramimage_id.setVisibility(View.VISIBLE);
            }
            holder.rela_id.setVisibility(View.VISIBLE);
            holder.text_id1.setVisibility(View.GONE);
            // Registering the panel lets the next expanding tap collapse it.
            lists.add(holder.rela_id);
        } else {
                // Every other row is put back to the collapsed state, including stopping the
                // loading image's animation.
                holder.play_telegramimage_id.setVisibility(View.GONE);
                holder.roundprogressbar.setVisibility(View.GONE);
                holder.text_id1.setVisibility(View.VISIBLE);
                holder.rela_id.setVisibility(View.GONE);
                holder.play_loading.clearAnimation();
                holder.play_loading.setVisibility(View.GONE);
            }
        // Positions 0, 1 and 2 get a green rank badge, every later row grey.
        if (position <= 2) {
            holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
        } else {
            holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.grey));
        }
        holder.name.setText(listworks.get(position).getZhuanji_name());
        // Subtitle from artist and cover: with both empty a fixed label shows, with one empty the
        // other shows alone, and with artist "A" and cover "B" it shows "A▪B".
        if (listworks.get(position).getZhuanji_cover().equals("") && listworks.get(position).getArtist().equals("")) {
            holder.cover.setText("未知");
        } else if (!listworks.get(position).getArtist().equals("") && listworks.get(position).getZhuanji_cover().equals("")) {
            holder.cover.setText(listworks.get(position).getArtist());
        } else if (listworks.get(position).getArtist().equals("") && !listworks.get(position).getZhuanji_cover().equals("")) {
            holder.cover.setText(listworks.get(position).getZhuanji_cover());
        } else if (!listworks.get(position).getZhuanji_cover().equals("") && !listworks.get(position).getArtist().equals("")) {
            holder.cover.setText(listworks.get(position).getArtist() + "▪" + listworks.get(position).getZhuanji_cover());
        }
        holder.setting_ring.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new Message carries the entry's url and name in its Bundle; the handler
                // decides what is done with them.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("url", listworks.get(position).getZhuanji_url());
                bundle.putString("name", listworks.get(position).getZhuanji_name());
                message.setData(bundle);
                message.what = SHEZHI;
                handler.sendMessage(message);
            }
        });
        holder.delete_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry's id is looked up first so the same entry is not stored twice; on a
                // hit only a toast shows.
                Collects query = DbOperate.getInstance(mcontext).queryCollect(listworks.get(position).getZhuanji_Id());
                if (query == null) {
                    Collects collects = new Collects();
                    collects.setCollects_Id(listworks.get(position).getZhuanji_Id());
                    collects.setCollects_name(listworks.get(position).getZhuanji_name());
                    collects.setCollects_url(listworks.get(position).getZhuanji_url());
                    // The stored cover text follows the same four cases as the row's subtitle.
                    if (listworks.get(position).getZhuanji_cover().equals("") && listworks.get(position).getArtist().equals("")) {
                        collects.setCollects_cover("未知");
                    } else if (!listworks.get(position).getArtist().equals("") && listworks.get(position).getZhuanji_cover().equals("")) {
                        collects.setCollects_cover(listworks.get(position).getArtist());
                    } else if (listworks.get(position).getArtist().equals("") && !listworks.get(position).getZhuanji_cover().equals("")) {
                        collects.setCollects_cover(listworks.get(position).getZhuanji_cover());
                    } else if (!listworks.get(position).getZhuanji_cover().equals("") && !listworks.get(position).getArtist().equals("")) {
                        collects.setCollects_cover(listworks.get(position).getArtist() + "▪" + listworks.get(position).getZhuanji_cover());
                    }
                    // Update time is the current millisecond clock, stored as a string.
                    collects.setUpdatetime(System.currentTimeMillis()+"");
                    long ret = DbOperate.getInstance(mcontext).insertCollect(collects);
                    // When insertCollect returns -1 no toast shows at all.
                    if (ret != -1) {
                        Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, "您已收藏，请勿重复收藏", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.share_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog gets the entry's name, id and url.
                new ShareDialog(mcontext, R.style.dialog).showDialog(listworks.get(position).getZhuanji_name(), listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_url());
            }
        });
        holder.roundprogressbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // While playing, a tap stops playback and shows the play image again;
                    // otherwise the binder is bound to this bar and the row's url plays from
                    // offset 0.
                    if (natureBinder.isPlaying()) {
                        ((LinearLayout)v.getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.VISIBLE);
                        natureBinder.stopPlayback();// 停止当前播放
                    } else {
                        natureBinder.setProgressBar((RoundProgressBar) v);
                        // 播放
                        natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(),listworks.get(position).getZhuanji_name());
                    }
                }
        });

        holder.play_telegramimage_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The play image is swapped for the spinning loading image, and both bar and
                // spinner are handed to the binder before playback starts from 0; unlike a row
                // tap, this neither stops playback first nor changes historyposition.
                v.setVisibility(View.GONE);
                ImageView imageView=(ImageView)((LinearLayout)v.getParent()).findViewById(R.id.play_loading);
                RoundProgressBar progressBar=(RoundProgressBar)((LinearLayout)v.getParent()).findViewById(R.id.collect_pbDuration);
                natureBinder.setProgressBar(progressBar);
                imageView.setVisibility(View.VISIBLE);
                Rotata(imageView);
                // play_loading
                natureBinder.setImageView(imageView);
                natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(),listworks.get(position).getZhuanji_name());
            }
        });
        holder.telegram_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the row's telegram_rela; the loading image and the panel are looked up
                // through its parent.
                Logger.error("position:" + position);
                ImageView imageView=(ImageView)((LinearLayout)v.getParent()).findViewById(R.id.play_loading);
                RelativeLayout relative = (RelativeLayout)((LinearLayout)v.getParent()).findViewById(R.id.rela_id);
                // A hidden panel means the row is collapsed, so this tap expands it and starts
                // playback.
                if (relative.getVisibility() == View.GONE) {//为隐藏
                    // Each panel in lists is collapsed and its row reset: progress 0, bar hidden,
                    // number shown, play image hidden, loading animation cleared.
                    for (int i = 0; i < lists.size(); i++) {
                        lists.get(i).setVisibility(View.GONE);
                        RoundProgressBar progressBar=((RoundProgressBar)((LinearLayout)lists.get(i).getParent()).findViewById(R.id.collect_pbDuration));
                        progressBar.setProgress(0);
                        ((LinearLayout)lists.get(i).getParent()).findViewById(R.id.collect_pbDuration).setVisibility(View.GONE);
                        ((LinearLayout)lists.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
                        ((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
                        ((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_loading).clearAnimation();
                        ((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_loading).setVisibility(View.GONE);
                    }
                    // After this, lists holds only the panel of the tapped row.
                    lists.clear();
                    relative.setVisibility(View.VISIBLE);
                    lists.add(relative);
                    roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration);
                    roundprogressbar.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.text_id1).setVisibility(View.GONE);
                    v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
                    // The binder gets this row's progress bar, loading image and play image so it
                    // can update them while the track plays.
                    natureBinder.setProgressBar(roundprogressbar);
                    // Stopping first ends any track started from another row before the new one is
                    // requested.
                    natureBinder.stopPlayback();// 停止当前播放

                    imageView.setVisibility(View.VISIBLE);
                    Rotata(imageView);
                    // play_loading
                    natureBinder.setImageView(imageView);
                    natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id));
                    natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_name());
                    // Recorded so getView keeps this row expanded when it is redrawn.
                    historyposition = position;
                } else {//为显示
                    // A visible panel means the row is expanded, so this tap stops playback and
                    // returns the row to its collapsed look.
                    lists.clear();
                    natureBinder.stopPlayback();
                    relative.setVisibility(View.GONE);
                    roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration);
                    roundprogressbar.setProgress(0);
                    roundprogressbar.setVisibility(View.GONE);
                    imageView.clearAnimation();
                    imageView.setVisibility(View.GONE);
                    v.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
                    // -1 tells getView that no row is expanded.
                    historyposition = -1;
                }
                Logger.error("natureBinder::::" + natureBinder);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        TextView text_id1;
        TextView name;
        TextView cover;
        RelativeLayout rela_id;
        RelativeLayout telegram_rela;
        RoundProgressBar roundprogressbar;
        LinearLayout setting_ring;
        LinearLayout delete_rela;
        LinearLayout share_id;
        ImageView play_telegramimage_id;
        ImageView play_loading;
    }


    /**
     * Shows the array labels as a list dialog: item 0 sets the url as ringtone, item 1 as alarm
     * and item 2 as notification sound, each followed by dismissing; item 3 only dismisses.
     */
    private void showdialog(final String url) {
        final CommonDialog dialog = new CommonDialog(mcontext, 1);
        dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, array), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        setMyRingtone(url);
                        dialog.dismiss();
                        break;
                    case 1:
                        setMyAlarm(url);
                        dialog.dismiss();
                        break;
                    case 2:
                        setMyNotification(url);
                        dialog.dismiss();
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }


    /**
     * The argument is used as a file path. The file's media store entry is replaced by a new one
     * flagged only as a ringtone, and the new entry becomes the default ringtone. If the insert
     * gives no entry, nothing is set and a failure toast shows.
     */
    public void setMyRingtone(String path) {
        // 将下载的文件的路径转化成uri，这里只是讲文件插入到音乐文件的数据库中
        File file=new File(path);

        // 快速生成一个 ContentValues 对象，添加音乐的信息。
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        cv.put(MediaStore.MediaColumns.TITLE, file.getName());
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        cv.put(MediaStore.Audio.Media.IS_ALARM, false);
        cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // getContentUriForPath picks the internal or external audio table by the volume the path
        // lies on, and the delete and insert both use that table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // A path that already has a media row fails the insert, so that row is deleted first.
        mcontext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                new String[] { file.getAbsolutePath() });
        Uri new_uri = mcontext.getContentResolver().insert(uri, cv);
        if (new_uri == null) {
            Toast.makeText(mcontext, "设置来电铃声失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new entry's uri becomes the default only after a successful insert; when the insert
        // fails, the earlier delete has already run.
        RingtoneManager.setActualDefaultRingtoneUri(mcontext,
                RingtoneManager.TYPE_RINGTONE, new_uri);
        Toast.makeText(mcontext, "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
        System.out.println("setMyRingtone()-----铃声");
    }

    /**
     * Same steps as setMyRingtone, but the entry is flagged only as a notification sound and
     * becomes the default for TYPE_NOTIFICATION, with its own toasts.
     */
    public void setMyNotification(String path) {
        // 将下载的文件的路径转化成uri，这里只是讲文件插入到音乐文件的数据库中
        File file=new File(path);

        // 快速生成一个 ContentValues 对象，添加音乐的信息。
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        cv.put(MediaStore.MediaColumns.TITLE, file.getName());
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        cv.put(MediaStore.Audio.Media.IS_ALARM, false);
        cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // A path that already has a media row fails the insert, so that row is deleted first.
        mcontext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                new String[] { file.getAbsolutePath() });
        Uri new_uri = mcontext.getContentResolver().insert(uri, cv);
        if (new_uri == null) {
            Toast.makeText(mcontext, "设置通知铃声失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(mcontext,
                RingtoneManager.TYPE_NOTIFICATION, new_uri);
        Toast.makeText(mcontext, "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
        System.out.println("setMyNOTIFICATION-----提示音");
    }

    /**
     * Same steps as setMyRingtone, but the entry is flagged only as an alarm and becomes the
     * default for TYPE_ALARM, with its own toasts.
     */
    public void setMyAlarm(String path) {
        // 将下载的文件的路径转化成uri，这里只是讲文件插入到音乐文件的数据库中
        File file=new File(path);

        // 快速生成一个 ContentValues 对象，添加音乐的信息。
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        cv.put(MediaStore.MediaColumns.TITLE, file.getName());
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        cv.put(MediaStore.Audio.Media.IS_ALARM, true);
        cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // A path that already has a media row fails the insert, so that row is deleted first.
        mcontext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                new String[] { file.getAbsolutePath() });
        Uri new_uri = mcontext.getContentResolver().insert(uri, cv);
        if (new_uri == null) {
            Toast.makeText(mcontext, "设置闹钟铃声失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(mcontext,
                RingtoneManager.TYPE_ALARM, new_uri);
        Toast.makeText(mcontext, "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
        System.out.println("setMyNOTIFICATION------闹铃音");
    }

    /**
     * Starts the rotate_play_progress animation; rows undo it with clearAnimation when they
     * collapse.
     */
    public void Rotata(ImageView view){
        view.startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.rotate_play_progress));
    }

}
