/*
 * Shows the device's current default call ringtone, alarm and notification sound, lets the user
 * preview each through the bound NatureService, and opens screens to change them. Each resume
 * finds the views and binds the service, reads the three default URIs from RingtoneManager, and
 * resolves each to a title and file path through the media provider before wiring the click
 * listeners. Tapping a row stops any playback and toggles that row's preview; when starting one,
 * it hands the binder the row's play icon and round progress bar. A receiver registered on the
 * activity rereads the sounds on ring_update, restores the play icons when the current track
 * changes, and sets the visible bar's maximum when a duration arrives. The change buttons start
 * ChangeRingActivity with a type code and a request code, and the VIP row starts ContactsActivity.
 */
package com.dormelin.ring.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.ui.ChangeRingActivity;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;

import org.apache.http.Header;

/**
 * Describe:当前铃声Fragment
 */
public class CurrentRingtone extends BaseFragment implements OnClickListener {

    /**
     * Sent to ChangeRingActivity as the type extra; alarm is 3 and message 2, while the request
     * codes below pair alarm with 2 and message with 3, so the two sets are not interchangeable.
     */
    private static final int RINGTONE_TYPE = 1;
    private static final int ALARM_TYPE = 3;
    private static final int MESSAGE_TYPE = 2;

    /**
     * onClick passes these values to startActivityForResult.
     * onActivityResult returns on every request code, so the list is refreshed only by onResume or
     * a ring_update broadcast.
     */
    private static final int RINGTONE_REQUEST = 1;
    private static final int ALARM_REQUEST = 2;
    private static final int MESSAGE_REQUEST = 3;

    private Context mcontext;
    /**
     * Default URIs read by the last refreshRingtones; ringtoneUri is also logged when the call row
     * is tapped.
     */
    private Uri ringtoneUri, alarmUri, notificationUri;
    private RelativeLayout alarmLayout, messageLayout;
    private TextView messageText, telegramText;
    private TextView alarmText;
    private TextView ringtoneChangeButton, alarmChangeButton, messageChangeButton;
    /**
     * Titles start empty so refreshRingtones can test them with equals(""); they are not reset
     * there, so a title found once keeps its row visible even if a later query yields no row.
     */
    private String telegramTitle = "";
    private String alarmTitle = "";
    private String messageTitle = "";
    /**
     * One round bar per row; a visible bar marks the row whose preview is playing, and onClick and
     * the receiver use that visibility as the playing state.
     */
    private RoundProgressBar telegramProgress, alarm_pbDuration, messageProgress;
    private View mView;
    private RelativeLayout telegram_rela;
    /**
     * File paths from the DATA column of the last refresh, passed to the binder for preview; each
     * stays null until its sound is found.
     */
    private String naozhong_url, duanxin_url, laidian_url;
    private ImageView play_telegramimage_id, play_alarmimage_id;
    /**
     * Null until the first onResume, which is how onResume registers the receiver only once.
     */
    private ProgressReceiver progressReceiver;
    private static final String ACTION_RING_UPDATE = "ring_update";
    /**
     * Containers of the three rows; each is hidden when its default URI is null or no title is
     * found.
     */
    private LinearLayout lin_id1, lin_id2, lin_id3;
    private ImageView messageImage;
    @Override
    protected int getPageType() {
        return 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.error("Current_setUserVisibleHint");
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, Header[] headers, String content) {

    }

    @Override
    public void onFailure(int statusCode, int requestCode, Header[] headers, String content) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//重写onConfigurationChanged(Configuration newConfig)方法
        super.onConfigurationChanged(newConfig);
        Logger.error("onConfigurationChanged_currentringtone");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.cuirrentringtone_fragment_layout, container, false);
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

    /**
     * Only the change buttons and the VIP row are wired here; the three preview rows get their
     * listener in refreshRingtones, and only when a title was found. This must run after
     * initViews, which finds these views.
     */
    private void setClickListeners() {
        ringtoneChangeButton.setOnClickListener(this);
        alarmChangeButton.setOnClickListener(this);
        messageChangeButton.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
    }

    /**
     * onPause unbinds what onResume bound. natureBinder is non-null once the service has connected
     * and stays set after the unbind.
     */
    private ServiceConnection serviceConnection = new CurrentRingtoneConnection(this);
    /**
     * Used by onClick and the receiver to stop, start and query preview playback.
     */
    NatureService.NatureBinder natureBinder;

    @Override
    public void onResume() {
        super.onResume();
        Logger.error("onResume");
        MobclickAgent.onPageStart("CurrentRingtone");
        // initViews must come first: refreshRingtones and setClickListeners use the views it
        // finds. It also binds the service on every resume, which onPause undoes. The receiver is
        // registered on the first resume only and stays until onDestroy.
        initViews();
        if (progressReceiver == null) {
            registerProgressReceiver();
        }
        refreshRingtones();
        setClickListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.error("onPause");
        MobclickAgent.onPageEnd("CurrentRingtone");
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error("onDestroy");
        // This removes the receiver that registerProgressReceiver created in the first onResume.
        getActivity().unregisterReceiver(progressReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                return;
        }
    }

    private RelativeLayout vipLayout;

    /**
     * 刷新铃声(设置完毕之后,重新设置TextView显示的内容)
     */
    private void refreshRingtones() {
        // getActualDefaultRingtoneUri returns the stored default for each type and may be null
        // when none is set; a null URI hides its row.
        ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE);
        alarmUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM);
        notificationUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);

        if (null != ringtoneUri) {
            // Only TITLE and DATA are requested; the loop keeps the last row, so with a single
            // matching row its title fills the text and its file path becomes laidian_url.
            Cursor cursor = mcontext.getContentResolver().query(ringtoneUri, new String[]{
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int lidianIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                do {
                    telegramTitle = cursor.getString(titleIndex);
                    laidian_url = cursor.getString(lidianIndex);
                    telegramText.setText(telegramTitle);
                } while (cursor.moveToNext());
            }
            if (null != cursor) {
                cursor.close();
            }
            // The row is shown, and made tappable for preview, only when a title has been read.
            if (telegramTitle.equals("")) {
                lin_id1.setVisibility(View.GONE);
            } else {
                lin_id1.setVisibility(View.VISIBLE);
                telegram_rela.setOnClickListener(this);
            }
        } else {
            lin_id1.setVisibility(View.GONE);
        }

        // Same steps as for the call ringtone, filling alarmTitle and naozhong_url.
        if (null != alarmUri) {
            Cursor cursor = mcontext.getContentResolver().query(alarmUri, new String[]{
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int naozhongIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                do {
                    alarmTitle = cursor.getString(titleIndex);
                    alarmText.setText(alarmTitle);
                    naozhong_url = cursor.getString(naozhongIndex);
                } while (cursor.moveToNext());
            }
            if (null != cursor) {
                cursor.close();
            }
            if (alarmTitle.equals("")) {
                lin_id2.setVisibility(View.GONE);
            } else {
                lin_id2.setVisibility(View.VISIBLE);
                alarmLayout.setOnClickListener(this);
            }
        } else {
            lin_id2.setVisibility(View.GONE);
        }

        // Same steps for the notification sound, filling messageTitle and duanxin_url.
        if (null != notificationUri) {
            Cursor cursor = mcontext.getContentResolver().query(notificationUri, new String[]{
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int duanxinIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                do {
                    messageTitle = cursor.getString(titleIndex);
                    messageText.setText(messageTitle);
                    duanxin_url = cursor.getString(duanxinIndex);

                } while (cursor.moveToNext());
            }
            if (null != cursor) {
                cursor.close();
            }
            if (messageTitle.equals("")) {
                lin_id3.setVisibility(View.GONE);
            } else {
                lin_id3.setVisibility(View.VISIBLE);
                messageLayout.setOnClickListener(this);
            }
        } else {
            lin_id3.setVisibility(View.GONE);
        }

    }

    /**
     * Called on every resume, so the views are looked up again each time; the final
     * bindNatureService is the binding that onPause releases.
     */
    private void initViews() {
        telegramText = (TextView) mView.findViewById(R.id.telegram_id);
        alarmText = (TextView) mView.findViewById(R.id.alarm_id);
        messageText = (TextView) mView.findViewById(R.id.message_id);

        ringtoneChangeButton = (TextView) mView.findViewById(R.id.genghuan1_id);
        alarmChangeButton = (TextView) mView.findViewById(R.id.genghuan2_id);
        messageChangeButton = (TextView) mView.findViewById(R.id.genghuan3_id);
        lin_id1 = (LinearLayout) mView.findViewById(R.id.lin_id1);
        lin_id2 = (LinearLayout) mView.findViewById(R.id.lin_id2);
        lin_id3 = (LinearLayout) mView.findViewById(R.id.lin_id3);
        telegramProgress = (RoundProgressBar) mView.findViewById(R.id.telegram_pbDuration);
        alarm_pbDuration = (RoundProgressBar) mView.findViewById(R.id.alarm_pbDuration);
        messageProgress = (RoundProgressBar) mView.findViewById(R.id.message_pbDuration);
        telegram_rela = (RelativeLayout) mView.findViewById(R.id.telegram_rela);
        alarmLayout = (RelativeLayout) mView.findViewById(R.id.alarm_rela);
        messageLayout = (RelativeLayout) mView.findViewById(R.id.message_rela);
        vipLayout = (RelativeLayout) mView.findViewById(R.id.vip_contact);
        play_telegramimage_id = (ImageView) mView.findViewById(R.id.play_telegramimage_id);
        play_alarmimage_id = (ImageView) mView.findViewById(R.id.play_alarmimage_id);
        messageImage = (ImageView) mView.findViewById(R.id.play_messageimage_id);
        bindNatureService();
    }

    /**
     * Registers on the activity, so the same activity must unregister it; the filter takes
     * ring_update plus three player actions.
     */
    public void registerProgressReceiver() {
        progressReceiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RING_UPDATE);
        filter.addAction("com.example.nature.UPDATE_PROGRESS");
        filter.addAction("com.example.nature.UPDATE_DURATION");
        filter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
        getActivity().registerReceiver(progressReceiver, filter);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch the views
     * directly; ring_update is tested separately from the if/else-if chain for the player actions.
     */
    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("===========");

            String action = intent.getAction();
            if (ACTION_RING_UPDATE.equals(action)) {
                Logger.error("===========RING_UPDATE");
                refreshRingtones();
            }
            if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
                Logger.error("ACTION_UPDATE_CURRENT_MUSIC");
                // Any row still showing its bar is switched back to its play icon, so after the
                // track changes no row looks as if it is playing.
                if (telegramProgress.getVisibility() == View.VISIBLE) {
                    telegramProgress.setVisibility(View.GONE);
                    play_telegramimage_id.setVisibility(View.VISIBLE);
                }
                if (alarm_pbDuration.getVisibility() == View.VISIBLE) {
                    alarm_pbDuration.setVisibility(View.GONE);
                    play_alarmimage_id.setVisibility(View.VISIBLE);
                }
                if (messageProgress.getVisibility() == View.VISIBLE) {
                    messageProgress.setVisibility(View.GONE);
                    messageImage.setVisibility(View.VISIBLE);
                }
            } else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
                // The duration extra is keyed by the action name and defaults to 0; it becomes the
                // max of whichever bar is visible while the binder is playing, e.g. 30000 on the
                // alarm bar when the alarm row is previewing.
                int duration = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
                if (telegramProgress.getVisibility() == View.VISIBLE && natureBinder.isPlaying()) {
                    telegramProgress.setMax(duration);
                }
                if (alarm_pbDuration.getVisibility() == View.VISIBLE && natureBinder.isPlaying()) {
                    alarm_pbDuration.setMax(duration);
                }
                if (messageProgress.getVisibility() == View.VISIBLE && natureBinder.isPlaying()) {
                    messageProgress.setMax(duration);
                }
            }

        }
    }

    /**
     * BIND_AUTO_CREATE starts NatureService if needed; each call adds a binding that onPause
     * removes.
     */
    private void bindNatureService() {
        Intent intent = new Intent(getActivity(), NatureService.class);
        getActivity().bindService(intent, serviceConnection, getActivity().BIND_AUTO_CREATE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Every row tap first stops playback, zeroes all three bars and hides the other two
            // rows' bars, so at most one row previews at a time.
            case R.id.telegram_rela:
                natureBinder.stopPlayback();
                telegramProgress.setProgress(0);
                alarm_pbDuration.setProgress(0);
                messageProgress.setProgress(0);
                alarm_pbDuration.setVisibility(View.GONE);
                messageProgress.setVisibility(View.GONE);
                play_alarmimage_id.setVisibility(View.VISIBLE);
                messageImage.setVisibility(View.VISIBLE);
                // Toggle: a visible bar means this row was previewing, so the tap only leaves it
                // stopped; otherwise the binder is given this row's icon and bar and plays
                // laidian_url. For example, a first tap plays and shows the bar, and a second tap
                // stops and shows the icon.
                if (telegramProgress.getVisibility() == View.VISIBLE) {
                    telegramProgress.setVisibility(View.GONE);
                    play_telegramimage_id.setVisibility(View.VISIBLE);
                } else if (telegramProgress.getVisibility() == View.GONE) {

                    natureBinder.setTelegramImageView(play_telegramimage_id);
                    natureBinder.setProgressBar(telegramProgress);
                    natureBinder.playUrl(laidian_url, 0);
                    telegramProgress.setVisibility(View.VISIBLE);
                    play_telegramimage_id.setVisibility(View.GONE);
                }
                Logger.error("uri_ring::" + ringtoneUri.toString());
                break;
            // Mirrors the call row for the alarm, but starts playback with playUrlAt, index first
            // and naozhong_url second.
            case R.id.alarm_rela:
                natureBinder.stopPlayback();
                telegramProgress.setProgress(0);
                alarm_pbDuration.setProgress(0);
                messageProgress.setProgress(0);
                telegramProgress.setVisibility(View.GONE);

                messageProgress.setVisibility(View.GONE);
                play_telegramimage_id.setVisibility(View.VISIBLE);

                messageImage.setVisibility(View.VISIBLE);
                if (alarm_pbDuration.getVisibility() == View.VISIBLE) {
                    alarm_pbDuration.setVisibility(View.GONE);
                    play_alarmimage_id.setVisibility(View.VISIBLE);
                } else if (alarm_pbDuration.getVisibility() == View.GONE) {
                    natureBinder.setTelegramImageView(play_alarmimage_id);
                    natureBinder.setProgressBar(alarm_pbDuration);
                    natureBinder.playUrlAt(0, naozhong_url);
                    alarm_pbDuration.setVisibility(View.VISIBLE);
                    play_alarmimage_id.setVisibility(View.GONE);
                }


                break;
            // Mirrors the alarm row for the notification sound, playing duanxin_url.
            case R.id.message_rela:
                natureBinder.stopPlayback();
                telegramProgress.setProgress(0);
                alarm_pbDuration.setProgress(0);
                messageProgress.setProgress(0);
                telegramProgress.setVisibility(View.GONE);
                alarm_pbDuration.setVisibility(View.GONE);
                play_telegramimage_id.setVisibility(View.VISIBLE);
                play_alarmimage_id.setVisibility(View.VISIBLE);

                if (messageProgress.getVisibility() == View.VISIBLE) {
                    messageProgress.setVisibility(View.GONE);
                    messageImage.setVisibility(View.VISIBLE);
                } else if (messageProgress.getVisibility() == View.GONE) {
                    natureBinder.setTelegramImageView(messageImage);
                    natureBinder.setProgressBar(messageProgress);
                    natureBinder.playUrlAt(0, duanxin_url);
                    messageProgress.setVisibility(View.VISIBLE);
                    messageImage.setVisibility(View.GONE);
                }


                break;
            // Opens ChangeRingActivity for the call ringtone with type 1 and empty id and name.
            case R.id.genghuan1_id: {
                Intent intent1 = new Intent(getActivity(),
                        ChangeRingActivity.class);
                intent1.putExtra("type", RINGTONE_TYPE);
                intent1.putExtra("id", "");
                intent1.putExtra("name", "");
                startActivityForResult(intent1, RINGTONE_REQUEST);

            }
            break;
            // Alarm uses type 3 with request code 2.
            case R.id.genghuan2_id:

            {
                Intent intent2 = new Intent(getActivity(),
                        ChangeRingActivity.class);
                intent2.putExtra("type", ALARM_TYPE);
                intent2.putExtra("id", "");
                intent2.putExtra("name", "");
                startActivityForResult(intent2, ALARM_REQUEST);
            }
            break;

            // Notification uses type 2 with request code 3.
            case R.id.genghuan3_id:

            {
                Intent intent3 = new Intent(getActivity(),
                        ChangeRingActivity.class);
                intent3.putExtra("type", MESSAGE_TYPE);
                intent3.putExtra("id", "");
                intent3.putExtra("name", "");
                startActivityForResult(intent3, MESSAGE_REQUEST);
            }
            break;
            // ContactsActivity gets an empty path and a type of "0" as a string rather than an
            // int, and is started from the activity without a result.
            case R.id.vip_contact: {

                Intent intent = new Intent(getActivity(),
                        ContactsActivity.class);
                intent.putExtra("path", "");
                intent.putExtra("type", "0");
                getActivity().startActivity(intent);


            }
            break;
            default:
                break;
        }
    }
}
