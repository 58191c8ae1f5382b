/*
 * Binds a list of Suit entries to list rows, each showing an image, a name, a cover text and three
 * labelled audio slots, and lets the user preview any one slot through a NatureService binder.
 * Tapping a slot's RelativeLayout first resets whichever slot was started before and stops
 * playback. It then starts a rotating loading image and hands that slot's progress bar, play icon
 * and loading image to the binder before asking it to play the slot's URL; tapping again while the
 * slot's progress bar is visible stops it. The adapter remembers the started row and slot in
 * historyposition and item_history, and getView uses them to rebind or reset recycled rows. The
 * change button instead posts the row's three URLs and names to the handler given to the
 * constructor.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dormelin.ring.R;
import com.dormelin.ring.entity.Suit;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;

import java.util.ArrayList;

public class SuitAdapter extends BaseAdapter {

    /**
     * Backing data that getCount, getItem and every bind and click read by position; setlist swaps
     * in the caller's list, while add appends to whichever list is current.
     */
    ArrayList<Suit> lists = new ArrayList<Suit>();
    private Context mcontext;

    //上一次点击的播放按钮
    int historyposition=-1;
    //承载的是播放按钮类型
    int item_history = -1;

    /**
     * Playback controller shared by all rows. historyposition holds the row position of the slot
     * last started (-1 when none) and item_history holds which of its slots, 1 to 3 (-1 when
     * none). The two are set together on every start and cleared together on every stop.
     */
    NatureService.NatureBinder natureBinder;

    /**
     * Receives the message posted by the change button of any row.
     */
    Handler handler;
    /**
     * Built once in the constructor and reused for every image load.
     */
    private DisplayImageOptions options;


    public SuitAdapter(Context mcontext, Handler handler){
        this.mcontext = mcontext;
        this.handler = handler;

        // Images are cached on disk and in memory, the suit_default drawable shows while a load is
        // in progress, and the rounded displayer is given a radius of 0.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.suit_default)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }
    /**
     * Stores the reference itself, so later changes the caller makes to that list show up here;
     * neither this nor add calls notifyDataSetChanged, so the caller does that to refresh the
     * view.
     */
    public void setlist(ArrayList<Suit> lists){
        this.lists = lists;
    }
    /**
     * Appends to the current list; after setlist this also changes the caller's list, since both
     * refer to the same object.
     */
    public void add(ArrayList<Suit> list){
        this.lists.addAll(list);
    }
    /**
     * Must be set before a slot is tapped or an active row is bound, since both of those paths
     * call the binder.
     */
    public void setNature(NatureService.NatureBinder nature){
        natureBinder = nature;
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted before others.
        return position;
    }

    /**
     * Message.what value carried by the change button's message.
     */
    private static final int CESHI = 0;

    /**
     * Holds the RelativeLayout of the slot last started; each start clears it and adds the tapped
     * layout, and each stop clears it, so it holds at most one entry.
     */
    final ArrayList<RelativeLayout> list = new ArrayList<RelativeLayout>();
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Rows are recycled by the list view, so both branches below overwrite any playback state
        // a view kept from the position it showed before.
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.suit_item_xml, null);
            holder.suit_image_id=(ImageView)view.findViewById(R.id.suit_image_id);
            holder.suit_name_id=(TextView)view.findViewById(R.id.suit_name_id);
            holder.suit_cover_id=(TextView)view.findViewById(R.id.suit_cover_id);
            holder.laidian_textview=(TextView)view.findViewById(R.id.laidian_textview);
            holder.naoling_textview=(TextView)view.findViewById(R.id.naoling_textview);
            holder.duanxin_textview=(TextView)view.findViewById(R.id.duanxin_textview);
            holder.image_genghuan=(ImageButton)view.findViewById(R.id.image_genghuan);

            holder.lin_id1=(LinearLayout)view.findViewById(R.id.lin_id1);
            holder.lin_id2=(LinearLayout)view.findViewById(R.id.lin_id2);
            holder.lin_id3=(LinearLayout)view.findViewById(R.id.lin_id3);

            holder.play_telegramimage_id1=(ImageView)view.findViewById(R.id.play_telegramimage_id1);
            holder.play_telegramimage_id2=(ImageView)view.findViewById(R.id.play_telegramimage_id2);
            holder.play_telegramimage_id3=(ImageView)view.findViewById(R.id.play_telegramimage_id3);

            holder.telegram_pbDuration1=(RoundProgressBar)view.findViewById(R.id.telegram_pbDuration1);
            holder.telegram_pbDuration2=(RoundProgressBar)view.findViewById(R.id.telegram_pbDuration2);
            holder.telegram_pbDuration3=(RoundProgressBar)view.findViewById(R.id.telegram_pbDuration3);

            holder.telegram_rela1=(RelativeLayout)view.findViewById(R.id.telegram_rela1);
            holder.telegram_rela2=(RelativeLayout)view.findViewById(R.id.telegram_rela2);
            holder.telegram_rela3=(RelativeLayout)view.findViewById(R.id.telegram_rela3);

            holder.play_loading1 = (ImageView) view.findViewById(R.id.play_loading1);
            holder.play_loading2 = (ImageView) view.findViewById(R.id.play_loading2);
            holder.play_loading3 = (ImageView) view.findViewById(R.id.play_loading3);

            // Widgets are looked up only when a view is first inflated; later binds get them back
            // from the tag instead of repeating the findViewById calls.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //当前播放按钮动画恢复
        if (i == historyposition) {
            Logger.error("historyposition==="+historyposition);
            // Example: after slot 2 of row 5 is started, historyposition is 5 and item_history is
            // 2; when row 5 scrolls away and back into a different recycled view, this branch
            // shows that view's second progress bar and points the binder at it and its play icon,
            // so progress updates land on the visible row.
            if (item_history == 1) {
                // If playback has ended, the slot is shown idle with its icon back and its bar
                // hidden, while the history fields keep their values; the loading images are left
                // as they are in this branch.
                if (natureBinder.isPlaying()) {
                    holder.telegram_pbDuration1.setVisibility(View.VISIBLE);
                    natureBinder.setProgressBar(holder.telegram_pbDuration1);
                    natureBinder.setTelegramImageView(holder.play_telegramimage_id1);
                    holder.play_telegramimage_id1.setVisibility(View.GONE);
                }else {
                    holder.telegram_pbDuration1.setVisibility(View.GONE);
                    holder.play_telegramimage_id1.setVisibility(View.VISIBLE);
                }
            }else if (item_history == 2) {
                if (natureBinder.isPlaying()) {
                    holder.telegram_pbDuration2.setVisibility(View.VISIBLE);
                    natureBinder.setProgressBar(holder.telegram_pbDuration2);
                    natureBinder.setTelegramImageView(holder.play_telegramimage_id2);
                    holder.play_telegramimage_id2.setVisibility(View.GONE);
                } else {
                    holder.telegram_pbDuration2.setVisibility(View.GONE);
                    holder.play_telegramimage_id2.setVisibility(View.VISIBLE);
                }
            } else if (item_history == 3) {
                if (natureBinder.isPlaying()) {
                    holder.telegram_pbDuration3.setVisibility(View.VISIBLE);
                    natureBinder.setProgressBar(holder.telegram_pbDuration3);
                    natureBinder.setTelegramImageView(holder.play_telegramimage_id3);
                    holder.play_telegramimage_id3.setVisibility(View.GONE);
                } else {
                    holder.telegram_pbDuration3.setVisibility(View.GONE);
                    holder.play_telegramimage_id3.setVisibility(View.VISIBLE);
                }
            }
        }else {
            //非当前按钮动画重置
            holder.play_loading1.clearAnimation();
            // Any other row gets all three slots reset: loading animations stopped and hidden,
            // play icons shown and bars hidden, because the recycled view may have shown the
            // active row before.
            holder.play_loading2.clearAnimation();
            holder.play_loading3.clearAnimation();

            holder.play_loading1.setVisibility(View.GONE);
            holder.play_loading2.setVisibility(View.GONE);
            holder.play_loading3.setVisibility(View.GONE);

            holder.play_telegramimage_id1.setVisibility(View.VISIBLE);
            holder.telegram_pbDuration1.setVisibility(View.GONE);

            holder.play_telegramimage_id2.setVisibility(View.VISIBLE);
            holder.telegram_pbDuration2.setVisibility(View.GONE);

            holder.play_telegramimage_id3.setVisibility(View.VISIBLE);
            holder.telegram_pbDuration3.setVisibility(View.GONE);
        }


        //套装名称
        holder.suit_name_id.setText(lists.get(i).getSuitname());
        //套装简介
        holder.suit_cover_id.setText(lists.get(i).getSuitcover());

        // Labels for the three slots, in slot order 1, 2, 3.
        holder.laidian_textview.setText(lists.get(i).getLaidian_name());
        holder.naoling_textview.setText(lists.get(i).getNaozhong_name());
        holder.duanxin_textview.setText(lists.get(i).getDuanxin_name());

        Logger.error("getImageurl----"+lists.get(i).getImageurl());
        // Loads asynchronously with the shared options, showing the suit_default placeholder until
        // the image for this position arrives.
        ImageLoader.getInstance().displayImage(lists.get(i).getImageurl(), holder.suit_image_id, options);

        // The listener is reassigned on each bind so it captures the current position; the suit is
        // read at click time, so data swapped in by setlist after binding is what gets sent.
        holder.image_genghuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keys pair each slot's URL with its name: laidian for slot 1, naoling filled from
                // the Naozhong getters for slot 2, duanxin for slot 3.
                Message message = new Message();
                Bundle b = new Bundle();
                b.putString("laidian_url", lists.get(i).getLaidian_url());
                b.putString("laidian_name",  lists.get(i).getLaidian_name());

                b.putString("naoling_url",  lists.get(i).getNaozhong_url());
                b.putString("naoling_name",  lists.get(i).getNaozhong_name());

                b.putString("duanxin_url",  lists.get(i).getDuanxin_url());
                b.putString("duanxin_name",  lists.get(i).getDuanxin_name());

                message.setData(b);
                message.what = CESHI;
                // Handled on the handler's own thread, with what set to CESHI.
                handler.sendMessage(message);
            }
        });


        // Slot 1 plays the Laidian URL with getRid1; slots 2 and 3 below follow the same steps
        // with their own widgets, the Naozhong and Duanxin fields and getRid2 and getRid3.
        holder.telegram_rela1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("position:" + i);

                // The loading image and progress bar are found under the tapped layout's parent,
                // while the play icon is found inside the tapped layout itself.
                LinearLayout linearLayout = (LinearLayout) v.getParent();
                final ImageView loading_image = (ImageView) linearLayout.findViewById(R.id.play_loading1);

                RoundProgressBar telegram_pbDuration = (RoundProgressBar) linearLayout.findViewById(R.id.telegram_pbDuration1);

                // A hidden progress bar is taken to mean the slot is idle, so the tap starts it; a
                // visible bar means it is active and the tap stops it.
                if (telegram_pbDuration.getVisibility() == View.GONE) {
                    for (int j = 0; j < list.size(); j++) {
                        //progress_bar的可视化问题
                        LinearLayout linearLayoutm = (LinearLayout) list.get(j).getParent();
                        // Resets all three slots under the parent of the layout started before,
                        // which may sit in another row, so that row stops showing a bar or spinner
                        // for the sound being replaced.
                        linearLayoutm.findViewById(R.id.telegram_pbDuration1).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.telegram_pbDuration2).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.telegram_pbDuration3).setVisibility(View.GONE);

                        //telegramimage的可视化问题
                        linearLayoutm.findViewById(R.id.play_telegramimage_id1).setVisibility(View.VISIBLE);
                        linearLayoutm.findViewById(R.id.play_telegramimage_id2).setVisibility(View.VISIBLE);
                        linearLayoutm.findViewById(R.id.play_telegramimage_id3).setVisibility(View.VISIBLE);

                        linearLayoutm.findViewById(R.id.play_loading1).clearAnimation();
                        linearLayoutm.findViewById(R.id.play_loading2).clearAnimation();
                        linearLayoutm.findViewById(R.id.play_loading3).clearAnimation();

                        linearLayoutm.findViewById(R.id.play_loading1).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.play_loading2).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.play_loading3).setVisibility(View.GONE);

                    }
                    list.clear();

                    // Hides this slot's play icon while it loads and plays.
                    v.findViewById(R.id.play_telegramimage_id1).setVisibility(View.GONE);

                    list.add((RelativeLayout) v);

                    // Current playback is stopped first; then the spinner starts, and the binder
                    // receives this slot's progress bar, play icon and loading image before
                    // playUrlWithInfo is called.
                    natureBinder.stopPlayback();
                    loading_image.setVisibility(View.VISIBLE);
                    Rotata(loading_image);
                    natureBinder.setProgressBar(telegram_pbDuration);
                    //传递播放控件
                    natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id1));
                    //传递加载控件
                    natureBinder.setImageView(loading_image);
                    // The URL is trimmed before playing, and the second argument is 0 in all three
                    // slots.
                    natureBinder.playUrlWithInfo(lists.get(i).getLaidian_url().trim(), 0, lists.get(i).getRid1(), lists.get(i).getLaidian_name());
                    // Recorded so getView can rebind this slot if its row is recycled while it
                    // plays.
                    historyposition = i;
                    item_history = 1;
                } else {
                    // Stop path: clears the tracked layout, stops playback, hides the bar and
                    // spinner, restores the icon and zeroes the progress so the next start begins
                    // from an empty bar.
                    list.clear();
                    natureBinder.stopPlayback();
                    telegram_pbDuration.setVisibility(View.GONE);
                    loading_image.clearAnimation();
                    loading_image.setVisibility(View.GONE);
                    v.findViewById(R.id.play_telegramimage_id1).setVisibility(View.VISIBLE);
                    telegram_pbDuration.setProgress(0);
                    // With both fields at -1, getView treats this row like any other and resets
                    // all its slots.
                    historyposition = -1;
                    item_history=-1;
                }
                Logger.error("natureBinder::::" + natureBinder);
            }
        });
        holder.telegram_rela2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("position:" + i);
                LinearLayout linearLayout = (LinearLayout) v.getParent();
                final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.play_loading2);
                RoundProgressBar telegram_pbDuration= (RoundProgressBar) linearLayout.findViewById(R.id.telegram_pbDuration2);
                // Same toggle as slot 1, applied to the second slot's widgets.
                if (telegram_pbDuration.getVisibility()==View.GONE) {
                    for (int j = 0; j < list.size(); j++) {

                        //progress_bar的可视化问题
                        LinearLayout linearLayoutm = (LinearLayout) list.get(j).getParent();
                        linearLayoutm.findViewById(R.id.telegram_pbDuration1).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.telegram_pbDuration2).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.telegram_pbDuration3).setVisibility(View.GONE);

                        //telegramimage的可视化问题
                        linearLayoutm.findViewById(R.id.play_telegramimage_id1).setVisibility(View.VISIBLE);
                        linearLayoutm.findViewById(R.id.play_telegramimage_id2).setVisibility(View.VISIBLE);
                        linearLayoutm.findViewById(R.id.play_telegramimage_id3).setVisibility(View.VISIBLE);

                        linearLayoutm.findViewById(R.id.play_loading1).clearAnimation();
                        linearLayoutm.findViewById(R.id.play_loading2).clearAnimation();
                        linearLayoutm.findViewById(R.id.play_loading3).clearAnimation();

                        linearLayoutm.findViewById(R.id.play_loading1).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.play_loading2).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.play_loading3).setVisibility(View.GONE);


                    }
                    list.clear();
                    v.findViewById(R.id.play_telegramimage_id2).setVisibility(View.GONE);
                    list.add((RelativeLayout) v);

                    Logger.error("bar::::" + telegram_pbDuration);

                    natureBinder.stopPlayback();
                    imageView.setVisibility(View.VISIBLE);
                    Rotata(imageView);
                    natureBinder.setProgressBar(telegram_pbDuration);
                    //传递播放控件
                    natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id2));

                    natureBinder.setImageView(imageView);
                    // Slot 2 plays the Naozhong URL with getRid2 and records item_history as 2.
                    natureBinder.playUrlWithInfo(lists.get(i).getNaozhong_url().trim(), 0, lists.get(i).getRid2(), lists.get(i).getNaozhong_name());
                    historyposition = i;
                    item_history=2;
                } else {
                    list.clear();
                    natureBinder.stopPlayback();
                    telegram_pbDuration.setVisibility(View.GONE);
                    imageView.clearAnimation();
                    imageView.setVisibility(View.GONE);

                    v.findViewById(R.id.play_telegramimage_id2).setVisibility(View.VISIBLE);
                    //重置
                    telegram_pbDuration.setProgress(0);
                    historyposition = -1;
                    item_history=-1;
                }

                Logger.error("natureBinder::::" + natureBinder);
            }
        });

        holder.telegram_rela3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("position:" + i);
                LinearLayout linearLayout = (LinearLayout) v.getParent();
                final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.play_loading3);
                RoundProgressBar telegram_pbDuration= (RoundProgressBar) linearLayout.findViewById(R.id.telegram_pbDuration3);
                if (telegram_pbDuration.getVisibility() == View.GONE) {
                    for (int j = 0; j < list.size(); j++) {
                        //progress_bar的可视化问题
                        LinearLayout linearLayoutm = (LinearLayout) list.get(j).getParent();
                        linearLayoutm.findViewById(R.id.telegram_pbDuration1).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.telegram_pbDuration2).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.telegram_pbDuration3).setVisibility(View.GONE);

                        //telegramimage的可视化问题
                        linearLayoutm.findViewById(R.id.play_telegramimage_id1).setVisibility(View.VISIBLE);
                        linearLayoutm.findViewById(R.id.play_telegramimage_id2).setVisibility(View.VISIBLE);
                        linearLayoutm.findViewById(R.id.play_telegramimage_id3).setVisibility(View.VISIBLE);

                        linearLayoutm.findViewById(R.id.play_loading1).clearAnimation();
                        linearLayoutm.findViewById(R.id.play_loading2).clearAnimation();
                        linearLayoutm.findViewById(R.id.play_loading3).clearAnimation();

                        linearLayoutm.findViewById(R.id.play_loading1).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.play_loading2).setVisibility(View.GONE);
                        linearLayoutm.findViewById(R.id.play_loading3).setVisibility(View.GONE);
                    }
                    list.clear();
                    v.findViewById(R.id.play_telegramimage_id3).setVisibility(View.GONE);
                    list.add((RelativeLayout) v);
                    Logger.error("bar::::" + telegram_pbDuration);
                    natureBinder.stopPlayback();
                    imageView.setVisibility(View.VISIBLE);
                    Rotata(imageView);
                    natureBinder.setProgressBar(telegram_pbDuration);
                    //传递播放控件
                    natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id3));

                    natureBinder.setImageView(imageView);
                    // Slot 3 plays the Duanxin URL with getRid3 and records item_history as 3.
                    natureBinder.playUrlWithInfo(lists.get(i).getDuanxin_url().trim(), 0, lists.get(i).getRid3(), lists.get(i).getDuanxin_name());
                    historyposition = i;
                    item_history=3;
                } else {
                    list.clear();
                    natureBinder.stopPlayback();
                    telegram_pbDuration.setVisibility(View.GONE);
                    imageView.clearAnimation();
                    imageView.setVisibility(View.GONE);
                    v.findViewById(R.id.play_telegramimage_id3).setVisibility(View.VISIBLE);
                    //重置
                    telegram_pbDuration.setProgress(0);
                    historyposition = -1;
                    item_history=-1;
                }
                Logger.error("natureBinder::::" + natureBinder);
            }
        });

        // Returns the reused or newly inflated view, which carries its holder as the tag.
        return view;
    }

    /**
     * Loads a fresh rotate_play_progress animation on each call and starts it on the given image;
     * the stop paths and getView end it with clearAnimation.
     */
    public void Rotata(ImageView img) {
        Animation am = AnimationUtils.loadAnimation(mcontext, R.anim.rotate_play_progress);
        img.startAnimation(am);
    }

    /**
     * Caches one row's widgets; the fields numbered 1 to 3 belong to the three slots, matching
     * item_history values 1 to 3.
     */
    class ViewHolder{
        //套装图片
        ImageView suit_image_id;
        //套装名字
        TextView suit_name_id;
        //套装简介
        TextView suit_cover_id;
        //类别
        TextView laidian_textview;
        TextView naoling_textview;
        TextView duanxin_textview;
        //更换
        ImageButton image_genghuan;

        LinearLayout lin_id1;
        LinearLayout lin_id2;
        LinearLayout lin_id3;

        //播放按钮图标
        ImageView play_telegramimage_id1;
        ImageView play_telegramimage_id2;
        ImageView play_telegramimage_id3;

        //播放进度条
        RoundProgressBar telegram_pbDuration1;
        RoundProgressBar telegram_pbDuration2;
        RoundProgressBar telegram_pbDuration3;
        //播放动画父控件
        RelativeLayout telegram_rela1;
        RelativeLayout telegram_rela2;
        RelativeLayout telegram_rela3;
        //动画控件
        ImageView play_loading1;
        ImageView play_loading2;
        ImageView play_loading3;
    }

}
