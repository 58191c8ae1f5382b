/*
 * Lists the audio found on the device through MusicLoader, tidying each title and artist before
 * handing the list to a LocalAdapter shown in a ListView with an empty-state view. Every onResume
 * rebuilds the views, binds NatureService and reloads the list. MusicServiceConnection then hands
 * the binder to the fragment and its adapter, and onPause unbinds it.
 */
package com.dormelin.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dormelin.ring.R;
import com.dormelin.ring.adapter.LocalAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.entity.MusicLoader;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

import java.util.ArrayList;

import org.apache.http.Header;

public class LocalFragment extends BaseFragment {
	private View mView;
	private ListView listView;
	/**
	 * Package-private so MusicServiceConnection can pass it the service binder; a new instance
	 * replaces it on each resume.
	 */
	LocalAdapter adapter;
	private TextView emptyView;
	private DbOperate dbOperate;
	private ArrayList<Works> listworks = new ArrayList<Works>();

	private ArrayList<MusicLoader.MusicInfo> musicList;

	/**
	 * Set by MusicServiceConnection once the service connects and null until then, which is what
	 * onPause checks before unbinding.
	 */
	NatureService.NatureBinder natureBinder;

	private ServiceConnection serviceConnection = new MusicServiceConnection(
			LocalFragment.this);
	
	private Context mcontext;

	@Override
	public void onSuccess(int requestId, int statusCode, Header[] headers,
			String result) {
	}

	@Override
	public void onFailure(int requestId, int statusCode, Header[] headers,
			String result) {

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Local");
		// Views and adapter must exist before loadMusicList, which writes to emptyView and
		// adapter.
		initViews();
		loadMusicList();
		initListeners();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.e("onSaveInstanceState");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.e("setUserVisibleHint");

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e("onPause");
		MobclickAgent.onPageEnd("Local");
		// 退出时解绑播放服务
		if (natureBinder != null)
			getActivity().unbindService(serviceConnection);
	}

	@Override
	public void onStop() {
		Logger.e("onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onDestroy");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.e("onActivityCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.local_fragment_layout, container,
				false);
		mcontext= getActivity();
		Logger.e("onCreateView");
		return mView;
	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {

	}

	private void bindNatureService() {
		Intent intent = new Intent(this.getActivity(), NatureService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running, and the binding lasts
		// until onPause unbinds it.
		getActivity().bindService(intent, serviceConnection,
				mcontext.BIND_AUTO_CREATE);
	}

	private void initListeners() {

	}

	private void loadMusicList() {
		// 获取设备中所有的音乐

		Logger.e("musicList" + musicList);

		musicList = MusicLoader.instance(
				getActivity().getContentResolver())
				.getMusicList();

		// Cleans titles in two steps, extension first: "music/song.mp3" loses everything from the
		// last dot to give "music/song", then keeps only what follows the last slash, giving
		// "song".
		for (int i = 0; i < musicList.size(); i++) {
			if (musicList.get(i).getTitle().lastIndexOf(".") != -1) {
				musicList.get(i).setTitle(
						musicList.get(i).getTitle()
								.substring(0, musicList.get(i).getTitle().lastIndexOf(".")));
			}
			if (musicList.get(i).getTitle().contains("/")) {
				musicList.get(i).setTitle(
						musicList.get(i).getTitle().substring(musicList.get(i).getTitle().lastIndexOf("/") + 1));

			}
			// Replaces the media store's "<unknown>" artist marker with a localized label.
			if (musicList.get(i).getArtist().equals("<unknown>")) {
				musicList.get(i).setArtist("未知");

			}
		}
		// 判断是否加载到值 若没有就显示NODATA
		if ((musicList == null) || (musicList.size() == 0)) {
			emptyView.setVisibility(View.VISIBLE);

		} else {
			emptyView.setVisibility(View.GONE);

		}
		
		// The cleaned list goes to the adapter, and a redraw is requested so the rows pick it up.
		adapter.setlist(musicList);
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		listView = (ListView) mView.findViewById(R.id.work_listview);
		emptyView = (TextView) mView.findViewById(R.id.no_data_view);
		adapter=new LocalAdapter(getActivity());
		listView.setAdapter(adapter);
		// Binding happens here, after the adapter is created, because onServiceConnected calls
		// adapter.setNature.
		bindNatureService();

	}
}
