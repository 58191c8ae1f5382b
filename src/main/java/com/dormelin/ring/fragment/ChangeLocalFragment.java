/*
 * Lists the audio files that MusicLoader finds through the content resolver, so the adapter can
 * offer them for the contact name, type and id passed in the fragment arguments. Each onResume
 * rebuilds the views and the adapter, binds NatureService, and reloads and tidies the music list.
 * onPause ends the page tracking and unbinds. LocalConnection stores the binder and hands it to
 * the adapter only when the service connects, so the adapter has no binder before that callback.
 * The HTTP callbacks from BaseFragment are empty because this fragment sends no request.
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
import com.dormelin.ring.adapter.ChangeLocalAdapter;
import com.dormelin.ring.base.BaseFragment;
import com.dormelin.ring.entity.MusicLoader;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

import java.util.ArrayList;

import org.apache.http.Header;

public class ChangeLocalFragment extends BaseFragment {
	private ListView listView;
	private DbOperate dbOperate;
	ChangeLocalAdapter adapter;
	private ArrayList<Works> listworks = new ArrayList<Works>();
	private Context mcontext;
	private View mView;
	private ArrayList<MusicLoader.MusicInfo> musicList;
	NatureService.NatureBinder natureBinder;
	private String contactname;
	private String targetId;
	private int type;
	private TextView noDataView;
	/**
	 * Created once per fragment, so the same instance is bound in onResume and unbound in onPause;
	 * unbindService only releases the binding made with that same ServiceConnection object.
	 */
	private ServiceConnection serviceConnection = new LocalConnection(this);

	@Override
	public void onSuccess(int reqCode, int statusCode, Header[] headers, String response) {
	}

	@Override
	public void onFailure(int reqCode, int statusCode, Header[] headers, String response) {

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
		MobclickAgent.onPageStart("Local");
		// initViews must run before loadMusicList, because it creates noDataView and the adapter
		// that loadMusicList writes to. Both are created again on every resume.
		initViews();
		loadMusicList();
		initListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e("onPause");
		MobclickAgent.onPageEnd("Local");
		// onResume has bound the service, so this also unbinds a connection that was not reported
		// yet.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.local_fragment_layout, container, false);
		mcontext = getActivity();
		Logger.e("onCreateView");
		return mView;
	}

	private void bindNatureService() {
		Intent intent = new Intent(getActivity(), NatureService.class);
		getActivity().bindService(intent, serviceConnection, getActivity().BIND_AUTO_CREATE);
	}

	private void initListeners() {

	}

	private void loadMusicList() {
		Logger.e("musicList" + musicList);
		// musicList is replaced on every load, so the log line above prints the previous load's
		// list, which is null on the first resume.
		musicList = MusicLoader.instance(getActivity().getContentResolver()).getMusicList();
		// Each title is trimmed in two steps: first from its last dot onward, then up to its last
		// slash. For example, "music/a.b.mp3" becomes "music/a.b" and then "a.b".
		for (int i = 0; i < musicList.size(); i++)
		{
			if (musicList.get(i).getTitle().lastIndexOf(".") != -1) {
				musicList.get(i).setTitle(musicList.get(i).getTitle().substring(0, musicList.get(i).getTitle().lastIndexOf(".")));
			}
			if (musicList.get(i).getTitle().contains("/")) {
				musicList.get(i).setTitle(musicList.get(i).getTitle().substring(musicList.get(i).getTitle().lastIndexOf("/") + 1));
			}
			// The "<unknown>" artist placeholder is replaced with the app's own display label.
			if (musicList.get(i).getArtist().equals("<unknown>")) {
				musicList.get(i).setArtist("未知");
			}
		}
		if (null == musicList || musicList.size() == 0) { // 如果为空则显示无数据图片
			noDataView.setVisibility(View.VISIBLE);
		}
		else {
			noDataView.setVisibility(View.GONE);
		}
	
        // The arguments go to the adapter along with the rows, so each row has the target type, id
        // and contact name.
        adapter.setlist(musicList, type, targetId, contactname);
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		contactname = getArguments().getString("name");
		type = getArguments().getInt("type");
		targetId = getArguments().getString("id");
		noDataView = (TextView) mView.findViewById(R.id.no_data_view);
		listView = (ListView) mView.findViewById(R.id.work_listview);
		adapter = new ChangeLocalAdapter(getActivity());
		listView.setAdapter(adapter);
		// Binding happens on every resume. The binder only arrives later, through
		// LocalConnection.onServiceConnected.
		bindNatureService();
	}

	@Override
	protected int getPageType() {
		return 0;
	}

	@Override
	protected void onInitialize() {

	}
}
