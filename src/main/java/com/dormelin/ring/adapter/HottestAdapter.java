/*
 * Binds a ranked list of tracks to rows that number themselves from 1 and color the first three
 * ranks green, with an optional expandable control panel per row. At most one row is meant to be
 * open: historyposition records it, and lists holds the open panels so that a tap on another row
 * can collapse them before opening its own. Opening or toggling a row hands that row's progress
 * bar and images to the NatureService binder and starts streaming the track URL. The panel's other
 * buttons post a SHEZHI message to the owner's Handler, store the track as a favorite through
 * DbOperate, or open a ShareDialog. setNature must be called before any row is tapped, or before
 * the open row is bound again, because natureBinder is used directly.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.RoundProgressBar;
import com.dormelin.ring.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter over SingleZhuanjis items that also tracks which row's panel is open and drives
 * playback for it.
 */
public class HottestAdapter extends BaseAdapter {
    /**
     * Backing data read by every getView call and click listener by position. setlist swaps the
     * reference, and add appends to whichever list is current.
     */
    ArrayList<SingleZhuanjis> listworks = new ArrayList<>();
    /**
     * Panels (rela_id views) currently shown open. A tap on a closed row hides and resets each one
     * and then registers only the newly opened panel; getView appends the open row's panel every
     * time that row is bound.
     */
    final ArrayList<View> lists = new ArrayList<>();
    private HashMap<Integer, View> lmap = new HashMap<>();
    Context mcontext;
    RoundProgressBar roundprogressbar;
    private int currentPosition;
    private int currentMax;
    /**
     * Position of the row whose panel is open, or -1 when none is. Set and cleared only by the
     * telegram_rela click listener.
     */
    int historyposition = -1;
    private int max;
    /**
     * Labels from R.array.ring_array, loaded once in the constructor and shown by showdialog
     * through an ItemAdapter.
     */
    private String[] array;
    NatureService.NatureBinder natureBinder;
    private int currentMusic;
    /**
     * Value of Message.what for the "set as ring" request, so the receiving Handler can tell it
     * apart from other messages.
     */
    private static final int SHEZHI = 0;
    /**
     * Owner's Handler that receives the set-as-ring requests posted by setting_ring clicks.
     */
    Handler handler;

    public HottestAdapter(Context context, Handler hl) {
        this.mcontext = context;
        this.handler = hl;
        array = mcontext.getResources().getStringArray(R.array.ring_array);
    }

    /**
     * Replaces the list reference rather than copying it, so a later add appends into the caller's
     * own list object.
     */
    public void setlist(ArrayList<SingleZhuanjis> test) {
        this.listworks = test;
    }

    public ArrayList<SingleZhuanjis> getlist() {
        return this.listworks;
    }

    public void add(ArrayList<SingleZhuanjis> list) {
        listworks.addAll(list);
    }

    public void setNature(NatureService.NatureBinder natureBinder) {
        this.natureBinder = natureBinder;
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
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.singlezhuanji_xml_item, null);
            viewholder.text_id1 = (TextView) convertView.findViewById(R.id.text_id1);
            viewholder.name = (TextView) convertView.findViewById(R.id.textview_id);
            viewholder.cover = (TextView) convertView.findViewById(R.id.cover_id);
            viewholder.rela_id = (RelativeLayout) convertView.findViewById(R.id.rela_id);
            viewholder.telegram_rela = (RelativeLayout) convertView.findViewById(R.id.telegram_rela);
            viewholder.roundprogressbar = (RoundProgressBar) convertView.findViewById(R.id.collect_pbDuration);
            viewholder.setting_ring = (LinearLayout) convertView.findViewById(R.id.setting_ring);
            viewholder.delete_rela = (LinearLayout) convertView.findViewById(R.id.delete_rela);
            viewholder.share_id = (LinearLayout) convertView.findViewById(R.id.share_id);
            viewholder.play_telegramimage_id = (ImageView) convertView.findViewById(R.id.play_telegramimage_id);
            viewholder.play_loading = (ImageView) convertView.findViewById(R.id.play_loading);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            // A recycled view may have been the open row at another position, so its panel is
            // hidden first; the history branch below shows it again if needed.
            viewholder.rela_id.setVisibility(View.GONE);
        }
        // Rank shown is 1-based: position 0 shows "1".
        viewholder.text_id1.setText(position + 1 + "");
        // Restores the open row after scrolling. When playing, the binder is handed this row's
        // current progress bar and play icon, because the views it held before may now belong to
        // another position.
        if (position == historyposition) {
            if (natureBinder.isPlaying()) {
                viewholder.roundprogressbar.setVisibility(View.VISIBLE);
                natureBinder.setProgressBar(viewholder.roundprogressbar);
                viewholder.play_telegramimage_id.setVisibility(View.GONE);
                natureBinder.setTelegramImageView(viewholder.play_telegramimage_id);
            } else {
                viewholder.roundprogressbar.setVisibility(View.GONE);
                viewholder.play_telegramimage_id.setVisibility(View.VISIBLE);
            }
            viewholder.rela_id.setVisibility(View.VISIBLE);
            viewholder.text_id1.setVisibility(View.GONE);
            // Registers the panel so that the next tap on another row can collapse it.
            lists.add(viewholder.rela_id);
        } else {
            // Closed rows show only the rank number and stop any loading spin left on a recycled
            // view.
            viewholder.play_telegramimage_id.setVisibility(View.GONE);
            viewholder.roundprogressbar.setVisibility(View.GONE);
            viewholder.text_id1.setVisibility(View.VISIBLE);
            viewholder.rela_id.setVisibility(View.GONE);
            viewholder.play_loading.clearAnimation();
            viewholder.play_loading.setVisibility(View.GONE);
        }
        // Positions 0 to 2, ranks 1 to 3, get the green background; all others are grey.
        if (position <= 2) {
            viewholder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
        } else {
            viewholder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.grey));
        }
        viewholder.name.setText(listworks.get(position).getZhuanji_name());
        // Subtitle rules: both artist and cover empty gives "未知", only one present gives that one,
        // and both give "artist▪cover", for example artist "A" and cover "B" give "A▪B". The four
        // branches cover every case. Both getters must return non-null strings, since equals is
        // called on them.
        if (listworks.get(position).getZhuanji_cover().equals("") && listworks.get(position).getArtist().equals("")) {
            viewholder.cover.setText("未知");
        } else if (!listworks.get(position).getArtist().equals("") && listworks.get(position).getZhuanji_cover().equals("")) {
            viewholder.cover.setText(listworks.get(position).getArtist());
        } else if (listworks.get(position).getArtist().equals("") && !listworks.get(position).getZhuanji_cover().equals("")) {
            viewholder.cover.setText(listworks.get(position).getZhuanji_cover());
        } else if (!listworks.get(position).getZhuanji_cover().equals("") && !listworks.get(position).getArtist().equals("")) {
            viewholder.cover.setText(listworks.get(position).getArtist() + "▪" + listworks.get(position).getZhuanji_cover());
        }

        // Only posts the request; setting the ringtone is left to whatever handles SHEZHI, using
        // the Bundle keys "url" and "name".
        viewholder.setting_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("url", listworks.get(position).getZhuanji_url());
                bundle.putString("name", listworks.get(position).getZhuanji_name());
                msg.setData(bundle);
                msg.what = SHEZHI;
                handler.sendMessage(msg);

            }
        });

        viewholder.delete_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A favorite is keyed by the track id, and queryCollect returning null is the only
                // case in which a new row is inserted.
                String id = listworks.get(position).getZhuanji_Id();
                Collects collect = DbOperate.getInstance(mcontext).queryCollect(id);
                if (collect == null) {
                    // 判断是否收藏过，如果没有收藏过才进行插入操作，否则提示用户已经收藏过
                    Collects collects = new Collects();
                    collects.setCollects_Id(listworks.get(position).getZhuanji_Id());
                    collects.setCollects_name(listworks.get(position).getZhuanji_name());
                    // The stored cover text follows the same four rules as the row subtitle.
                    if (listworks.get(position).getZhuanji_cover().equals("") && listworks.get(position).getArtist().equals("")) {
                        collects.setCollects_cover("未知");
                    } else if (!listworks.get(position).getArtist().equals("") && listworks.get(position).getZhuanji_cover().equals("")) {
                        collects.setCollects_cover(listworks.get(position).getArtist());
                    } else if (listworks.get(position).getArtist().equals("") && !listworks.get(position).getZhuanji_cover().equals("")) {
                        collects.setCollects_cover(listworks.get(position).getZhuanji_cover());
                    } else if (!listworks.get(position).getZhuanji_cover().equals("") && !listworks.get(position).getArtist().equals("")) {
                        collects.setCollects_cover(listworks.get(position).getArtist() + "▪" + listworks.get(position).getZhuanji_cover());
                    }
                    collects.setCollects_url(listworks.get(position).getZhuanji_url());
                    // Stores the insert time as epoch milliseconds rendered as a decimal string.
                    collects.setUpdatetime(String.valueOf(System.currentTimeMillis()));
                    long result = DbOperate.getInstance(mcontext).insertCollect(collects);
                    // insertCollect returning -1 means failure, and then no message is shown at
                    // all.
                    if (result != -1) {
                        Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, "您已收藏，请勿重复收藏", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewholder.share_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog dialog = new ShareDialog(mcontext, R.style.dialog);
                dialog.showDialog(listworks.get(position).getZhuanji_name(), listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_url());
            }
        });
        //开始与暂停
        viewholder.roundprogressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback. When playing, it stops and shows the play icon, which is found
                // through the bar's parent LinearLayout, so the layout must keep both inside one
                // LinearLayout. Otherwise it makes this bar the binder's progress view and plays
                // this row's track.
                if (natureBinder.isPlaying()) {
                    LinearLayout linearlayout = (LinearLayout) view.getParent();
                    ImageView play_telegramimage_id = (ImageView) linearlayout.findViewById(R.id.play_telegramimage_id);
                    play_telegramimage_id.setVisibility(View.VISIBLE);
                    natureBinder.stopPlayback();
                } else {
                    natureBinder.setProgressBar((RoundProgressBar) view);
                    natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_name());
                }
            }
        });
        //电报播放图标
        viewholder.play_telegramimage_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the play icon for a spinning loading image and hands the binder this row's
                // bar and loading image before starting the track.
                view.setVisibility(View.GONE);
                LinearLayout linearlayout = (LinearLayout) view.getParent();
                ImageView play_loading = (ImageView) linearlayout.findViewById(R.id.play_loading);
                RoundProgressBar roundbar = (RoundProgressBar) linearlayout.findViewById(R.id.collect_pbDuration);
                natureBinder.setProgressBar(roundbar);
                play_loading.setVisibility(View.VISIBLE);
                Rotata(play_loading);
                natureBinder.setImageView(play_loading);

                natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_name());
            }
        });
//电报界面的点击事件
        viewholder.telegram_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.error("position:" + position);
                // The tapped panel's parent LinearLayout holds the row's other views; whether the
                // row opens or closes depends only on whether its rela_id is hidden.
                LinearLayout linearlayout = (LinearLayout) view.getParent();
                ImageView play_loading = (ImageView) linearlayout.findViewById(R.id.play_loading);
                RelativeLayout rela = (RelativeLayout) linearlayout.findViewById(R.id.rela_id);
                if (rela.getVisibility() == View.GONE) {
                    // Closes every registered panel and resets its row through the panel's parent:
                    // progress 0, rank number back, controls and loading spin hidden.
                    for (int i = 0; i < lists.size(); i++) {
                        lists.get(i).setVisibility(View.GONE);
                        RoundProgressBar roundbar = (RoundProgressBar) ((LinearLayout) lists.get(i).getParent()).findViewById(R.id.collect_pbDuration);
                        roundbar.setProgress(0);
                        ((LinearLayout) lists.get(i).getParent()).findViewById(R.id.collect_pbDuration).setVisibility(View.GONE);
                        ((LinearLayout) lists.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
                        ((LinearLayout) lists.get(i).getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
                        ((LinearLayout) lists.get(i).getParent()).findViewById(R.id.play_loading).clearAnimation();
                        ((LinearLayout) lists.get(i).getParent()).findViewById(R.id.play_loading).setVisibility(View.GONE);

                    }
                    // After the clear, lists holds only the panel opened by this tap.
                    lists.clear();
                    rela.setVisibility(View.VISIBLE);
                    lists.add(rela);
                    roundprogressbar = (RoundProgressBar) view.findViewById(R.id.collect_pbDuration);
                    roundprogressbar.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.text_id1).setVisibility(View.GONE);
                    view.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
                    //设置进度条，开始播放url
                    natureBinder.setProgressBar(roundprogressbar);
                    // Current playback is stopped only after the new progress bar is set, and the
                    // image views are set before playUrlWithInfo, so the binder updates this row
                    // for the new track.
                    natureBinder.stopPlayback();
                    play_loading.setVisibility(View.VISIBLE);
                    Rotata(play_loading);
                    natureBinder.setTelegramImageView((ImageView) (view.findViewById(R.id.play_telegramimage_id)));
                    natureBinder.setImageView(play_loading);
                    natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_name());
                    //记录当前播放的item
                    historyposition = position;
                } else {
                    // Closing the open row stops playback and returns the row to its rank-number
                    // state.
                    lists.clear();
                    natureBinder.stopPlayback();
                    rela.setVisibility(View.GONE);
                    roundprogressbar = (RoundProgressBar) view.findViewById(R.id.collect_pbDuration);
                    roundprogressbar.setProgress(0);
                    roundprogressbar.setVisibility(View.GONE);
                    play_loading.clearAnimation();
                    play_loading.setVisibility(View.GONE);
                    view.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
                    // With -1, getView no longer restores an open panel on any row.
                    historyposition = -1;
                }
                Logger.error("natureBinder::::" + String.valueOf(natureBinder));

            }
        });
        return convertView;
    }

    //点击弹出Dialog
    private void showdialog(final String s) {
        // Shows the four ring_array labels through ItemAdapter, and the listener acts on the
        // tapped index.
        final CommonDialog dialog = new CommonDialog(mcontext, 1);
        dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, array), new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int which, long date) {
                // Index 0 sets the ringtone, 1 the alarm and 2 the notification sound for s. Index
                // 3 only closes the dialog, and any other index does nothing.
                switch (which) {
                    case 0:
                        RingtoneSetter.setRingtone(s, mcontext);
                        dialog.dismiss();

                        break;
                    case 1:
                        RingtoneSetter.setAlarm(s, mcontext);
                        dialog.dismiss();
                        break;
                    case 2:
                        RingtoneSetter.setNotification(s, mcontext);
                        dialog.dismiss();
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        });

        dialog.show();
    }


    /**
     * Caches the row's child views, stored as the row's tag so recycled rows skip findViewById.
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
     * Loads the rotate_play_progress animation again on each call and starts it on the image;
     * callers stop it with clearAnimation.
     */
    public void Rotata(ImageView play_loading) {
        Animation mRotateAnimation = AnimationUtils.loadAnimation(mcontext, R.anim.rotate_play_progress);
        play_loading.startAnimation(mRotateAnimation);
    }

}
